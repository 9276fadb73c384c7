/*
 * Derives the application's directory paths from the "ContextPath" setting of ConfigManager,
 * defaulting to ".". The paths live in static fields filled by the constructor, so every
 * construction recomputes them and getInstance hands out one lazily created shared instance.
 * Example: "/srv/app/" gives contextPath "/srv/app", configPath "/srv/app/WEB-INF/conf",
 * templatePath "/srv/app/templates" and vtlVTemplatePath "app/vtemplates".
 */
package jp.ac.gardavan.astro.ui;

import java.io.File;

import jp.co.welrono.i3.ui.ConfigManager;

import org.apache.log4j.Category;

public class NetlabConfigManager { 
    static Category log =
        Category.getInstance(NetlabConfigManager.class.getName()); 
    private final static String sp = File.separator;
    private static NetlabConfigManager instance = null;
    private static String contextPath = null;
    private static String configPath = null;
    private static String templatePath = null;
    private static String vTemplatePath = null;
    private static String vtlVTemplatePath = null;
    public NetlabConfigManager(){
        synchronized(NetlabConfigManager.class){
            setConfigPath();
        }
    }
    private void setConfigPath() {
            String tmp 
                = ConfigManager.getInstance().getString("ContextPath","."); 
            // Only one trailing separator is removed, so the joins below do not double it.
            if (tmp.endsWith(sp)) {
                tmp = tmp.substring(0,tmp.length()-1);
            }            
            contextPath = tmp;
            configPath = tmp+sp+"WEB-INF"+sp+"conf";
            templatePath = tmp+sp+"templates";
            vTemplatePath = tmp+sp+"vtemplates";
            // With no separator, lastIndexOf gives -1 and the whole string is kept, so the default
            // "." yields "./vtemplates".
            String subPath = tmp.substring(tmp.lastIndexOf(sp) + 1, tmp.length());
            vtlVTemplatePath = subPath + sp + "vtemplates";
    }

    public String getContextPath() {
    	return contextPath;
    }
    public String getConfigPath() {
    	return configPath;
    }
    public String getTemplatePath() {
    	return templatePath;
    }
    public String getVTemplatePath() {
    	return vTemplatePath;
    }
    public String getVTLVTemplatePath() {
    	return vtlVTemplatePath;
    }
    /**
     * The lock on the class also covers the constructor's block, so two first calls cannot build
     * two instances.
     */
    public static synchronized NetlabConfigManager getInstance(){
        if(instance == null){
            instance = new NetlabConfigManager();
        }
        return instance;
    }
}
