/*
 * Loads key-value parameters from netlab_config.xml into a static map and serves them by key. The
 * file path defaults to the NetlabConfigManager config directory plus the file name and is cached
 * after the first lookup. Loading happens in readData, which the constructor calls, so getInstance
 * reads the file once. setReload resets the flags so a later readData can load again.
 */
package jp.ac.gardavan.astro.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.welrono.i3.config.ConfigReader;

import org.apache.log4j.Category;
import org.xml.sax.SAXException;

public class NetlabConfigReader {
    static Category log =
        Category.getInstance(NetlabConfigReader.class.getName()); 
    private final static String sp = File.separator;
    private final static String CONFIG_FILE = "netlab_config.xml";
    private static NetlabConfigReader instance = null;
    /**
     * Shared by all instances; loads merge into it with putAll, so keys missing from a reloaded
     * file keep their old values.
     */
    private static Map paramMap = new HashMap();
    private static boolean initialized = false;
    private static ConfigReader config = null;
    private static String configPath = null;

    public NetlabConfigReader(){
	
        synchronized(NetlabConfigReader.class){
            readData();
        }
    }
    
    /**
     * 情報を読込えなおすかどうかの設定をします。
     */
    public void setReload(boolean re) {
        if(re){
            initialized = false;
        } else{
            initialized = true;
        }
        // Clearing config is needed because readData loads only when config is null; after
        // setReload(false) no load happens until setReload(true).
        config = null;
    }
    public void setConfigFile (String configPath) {
        NetlabConfigReader.configPath = configPath;
    }
    private String getConfigFile() {
        // setConfigFile supplies another path; it only affects reads made after it is set.
        if(configPath == null){
            configPath 
                = NetlabConfigManager.getInstance().getConfigPath();
            configPath = configPath + sp+CONFIG_FILE;
        }
        return configPath;
    }
    /**
     * データーを取得する
    */
    protected void readData(){
        // A failed load leaves initialized false and, if the ConfigReader constructor threw,
        // config null, so the next readData tries again.
        if(!initialized && config == null){
            try {
                config  = new ConfigReader(getConfigFile());
                paramMap.putAll(config.getParameters());
                initialized = true;
            } catch(IOException e) {
                log.error("IOException :"+e);
            } catch(SAXException e) {
                log.error("SAXException :"+e);
            }
        }
    }


  /**
   * 指定キーのコンフィグレーションパラメータ値を取得する。
   * @param key キー
   * @return コンフィグレーションパラメータ値
   */
  public String getConfigParameter(String key) {
    // Missing keys and values that are blank after trimming both give null; other values come back
    // trimmed.
    if(paramMap.containsKey(key)) {
      String param = (String)paramMap.get(key);
      param = param.trim();
      if(param == null || param.equals("")) {
        return null;
      }
      return param;
    } else {
      return null;
    }
  }


    public static synchronized NetlabConfigReader getInstance(){
        if(instance == null){
            instance =  new NetlabConfigReader();
        }
        return instance;
    }
}
