/*
 * Wraps a HashMap as a string-keyed bag of objects; set replaces an earlier value and get returns
 * null for unknown keys.
 */
package jp.ac.gardavan.astro.etc;

import java.util.HashMap;

/**
 * ouput pageからtemplate(class)へ
 * 受け渡すためにhmを使う。
 */
public class OutputPageParam {
    HashMap hm = null;
    public OutputPageParam() {
        hm = new HashMap();
    }
    public void set(String key,Object obj) {
        hm.put(key,obj);
    }
    public Object get(String key) {
        return hm.get(key);
    }
}
