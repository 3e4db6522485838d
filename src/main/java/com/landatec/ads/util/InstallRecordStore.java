/*
 * Keeps, in PrefsStore, a list of package names stored as "name-" entries under the key
 * packageNames. Each package also has values stored under its name followed by url, unurl, aid or
 * rid. addPackage appends an entry only when it is absent, containsPackage matches whole entries,
 * and removePackage cuts one entry out. The per-package values are written by saveUrls and are not
 * deleted on removal.
 */
package com.landatec.ads.util;

import android.text.TextUtils;

public class InstallRecordStore {
    private static  String defaultValue = "";

    /**
     * Suffixes appended to a package name to form its PrefsStore keys. For example, "com.a" stores
     * its install URL under "com.aurl".
     */
    public static class ConfigKeys{
        public static final String urlKey = "url";
        public static final String unUrlKey = "unurl";
        public static final String aidKey = "aid";
        public static final String ridKey = "rid";
    }

    public static void saveUrls(String packageName, String url, String unUrl,String aid,String rid) {
        PrefsStore.getInstance().put(packageName+ConfigKeys.urlKey,url);
        PrefsStore.getInstance().put(packageName+ConfigKeys.unUrlKey,unUrl);
        PrefsStore.getInstance().put(packageName+ConfigKeys.aidKey,aid);
        PrefsStore.getInstance().put(packageName+ConfigKeys.ridKey,rid);
    }

    public static void addPackage(String packageName) {
        if(TextUtils.isEmpty(packageName)){
           return;
        }
        String configs = PrefsStore.getInstance().get("packageNames", defaultValue, String.class);
        if(!containsPackage(packageName)){
          // For example, with "com.a-" stored, adding com.b gives "com.a-com.b-". Adding com.b
          // again changes nothing.
          if(!TextUtils.isEmpty(configs)){
            PrefsStore.getInstance().put("packageNames",configs+packageName+"-");
          }else {
            PrefsStore.getInstance().put("packageNames",packageName+"-");
          }
        }
    }

    public static boolean removePackage(String packageName){
        if(TextUtils.isEmpty(packageName)){
            return false;
        }
        String configs = PrefsStore.getInstance().get("packageNames", defaultValue, String.class);
        if(containsPackage(packageName)){
            String packageNameFormat = packageName+"-";
            // match only a whole entry, not the tail of a longer package name
            int index = ("-" + configs).indexOf("-" + packageNameFormat);
            int size =  packageNameFormat.length();
            int length = configs.length();

            // For example, removing com.b from "com.a-com.b-" finds "-com.b-" at index 6 of
            // "-com.a-com.b-". The added leading dash offsets the matched dash, so 6 is where
            // "com.b-" starts in configs. "com.a-" plus the empty rest leaves "com.a-".
            String newValue =  configs.substring(0,index) + configs.substring(index+size,length);
            PrefsStore.getInstance().put("packageNames",newValue);
            return true;
        }
        return false;
    }

    public static boolean containsPackage(String packageName){
        if(TextUtils.isEmpty(packageName)){
            AdLog.log("packageName is Null");
           return false;
        }
        String configs = PrefsStore.getInstance().get("packageNames", defaultValue, String.class);
        // entries are stored as "name-", so compare whole entries only
        return ("-" + configs).contains("-" + packageName + "-");
    }

}
