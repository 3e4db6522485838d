/*
 * Sends the stored install or uninstall URL, with that package's aid and rid values, through
 * RequestUtil.listenerReq when a package recorded in InstallRecordStore is installed or removed.
 * Only packages already in the record produce a request. On removal the entry is dropped from the
 * package list before the request goes out, so one uninstall report is sent per recorded package.
 * The package's URL, aid and rid values stay in PrefsStore after removal.
 */
package com.landatec.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landatec.ads.okhttp.request.RequestUtil;
import com.landatec.ads.util.InstallRecordStore;
import com.landatec.ads.util.PrefsStore;

public class AppInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RequestUtil requestUtil = new RequestUtil(context);
        // Fallback for every PrefsStore lookup below, so a missing key yields "" rather than null.
        String empty = "";
        // An update sends PACKAGE_REMOVED and PACKAGE_ADDED flagged as replacing: the app stays
        // installed, so neither is reported and the record is kept.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !replacing){
            String packageName = intent.getData().getSchemeSpecificPart();
            // Only packages added through InstallRecordStore.addPackage produce an install report.
            // Their record is kept, so a later removal can still be reported.
            if(InstallRecordStore.containsPackage(packageName)){
                requestUtil.listenerReq(
                        PrefsStore.getInstance().get(packageName+ InstallRecordStore.ConfigKeys.urlKey,empty,String.class),
                        PrefsStore.getInstance().get(packageName+InstallRecordStore.ConfigKeys.aidKey,empty,String.class),
                        PrefsStore.getInstance().get(packageName+InstallRecordStore.ConfigKeys.ridKey,empty,String.class)
                );

            }
        }
        if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !replacing){
            String packageName = intent.getData().getSchemeSpecificPart();
            // removePackage both checks and deletes, returning false for a package that was never
            // recorded, so no uninstall request is sent for it.
            boolean found = InstallRecordStore.removePackage(packageName);
            if(found){
                requestUtil.listenerReq(
                        PrefsStore.getInstance().get(packageName+InstallRecordStore.ConfigKeys.unUrlKey,empty,String.class),
                        PrefsStore.getInstance().get(packageName+InstallRecordStore.ConfigKeys.aidKey,empty,String.class),
                        PrefsStore.getInstance().get(packageName+InstallRecordStore.ConfigKeys.ridKey,empty,String.class)
                );
            }

        }
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
            String packageName = intent.getData().getSchemeSpecificPart();
        }
    }

}
