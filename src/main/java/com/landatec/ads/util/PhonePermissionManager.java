/*
 * Asks for READ_PHONE_STATE through AndPermission and reports the outcome to PermissionCallback
 * listeners. A single lazily created instance holds the requesting flag and the queue of pending
 * callbacks. Callers that already hold the permission are answered at once and never queued. Both
 * the grant action and the deny action reset the flag, so a later call can start a new request.
 */
package com.landatec.ads.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.landatec.ads.listener.PermissionCallback;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * While a request is in flight, later callers are queued rather than shown a second dialog, and
 * all queued callbacks get onPermissionGranted, or onPermissionDenied, together.
 */
public class PhonePermissionManager {

  private static PhonePermissionManager instance;
  /**
   * True from the moment a request is started until AndPermission calls back. While it is true,
   * new callers are only queued.
   */
  private boolean requesting = false;

  private List<PermissionCallback> pendingListeners = new ArrayList<>();

  private PhonePermissionManager(){

  }
  public static PhonePermissionManager getInstance(){
         if(instance==null){
           instance = new PhonePermissionManager();
         }
         return instance;
  }

  public void requestPhoneState(Context context ,PermissionCallback callback){
    if(hasPhoneStatePermission(context)){
      callback.onPermissionGranted();
    }else {
      // The callback is queued before any request starts, so it is included when the result
      // arrives.
      pendingListeners.add(callback);
      if(!requesting){
        AndPermission.with(context).permission(Manifest.permission.READ_PHONE_STATE).onGranted(new Action(){
          @Override public void onAction(List<String> data) {
            //成功
            requesting=false;
            // The queue is notified only when the granted list includes READ_PHONE_STATE.
            // Otherwise the callbacks stay queued.
            if(data.contains(Manifest.permission.READ_PHONE_STATE)){
              notifyPending();
            }
          }
        }).onDenied(new Action(){
          @Override public void onAction(List<String> data) {
            //失败
            requesting=false;
            if(data.contains(Manifest.permission.READ_PHONE_STATE)){
              // On denial every queued callback is told, and the queue is emptied.
              for(PermissionCallback permissionCallback:pendingListeners){
                permissionCallback.onPermissionDenied();
              }
              pendingListeners.clear();
            }
          }
        }).start();

        requesting = true;
      }
    }
  }

  private static boolean hasPhoneStatePermission(Context context){
    // A null context counts as not granted.
    if(context ==null){
      return false;
    }
    return checkPermission(context, Manifest.permission.READ_PHONE_STATE);
  }

  /**
   * Public, so other code can also flush the queue as granted. Each queued callback is called once
   * and then removed.
   */
  public void notifyPending(){
    for(PermissionCallback permissionCallback:pendingListeners){
      permissionCallback.onPermissionGranted();
    }
    pendingListeners.clear();
  }

  private static boolean checkPermission(Context context, String permission)
  {
    PackageManager packageManager = context.getPackageManager();
    // Checks the permission against the host package's name, as returned by
    // AppInfoUtil.getPackageName.
    if (PackageManager.PERMISSION_GRANTED == packageManager.checkPermission(permission, AppInfoUtil.getPackageName(context))) {
      return true;
    }
    return false;
  }
}
