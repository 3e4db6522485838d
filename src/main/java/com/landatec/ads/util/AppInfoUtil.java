/*
 * Reads facts about the host app and the installed packages from PackageManager, and finds which
 * package was most recently in the foreground. The four host-app getters each look up the app's
 * own PackageInfo and fall back to null, -1 or "" when that lookup throws. getUserApps and
 * getSystemApps split the getInstalledPackages list by the system flag. getForegroundPackage uses
 * usage statistics on Lollipop and later, which need usage access, and uses the running task list
 * on earlier versions.
 */
package com.landatec.ads.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AppInfoUtil {

	/**
	 * 获取应用名称
	 */
	public static synchronized String getAppLabel(Context context) {
		PackageInfo packageInfo;
		// The label is read from the app's own resources through labelRes. It stays null when the
		// package lookup fails.
		String applicationName = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			applicationName = context.getResources().getString(
					packageInfo.applicationInfo.labelRes);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return applicationName;
	}
	
	/**
	 * 获取包名
	 */
	public static synchronized String getPackageName(Context context) {
		PackageInfo packageInfo;
		String packageName = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * 获取应用程序版本码
	 */
	public static synchronized int getVersionCode(Context context) {
		PackageInfo packageInfo;
		// -1 is what callers get when the package lookup fails.
		int versionCode = -1;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取应用程序版本名称信息
	 * @return 当前应用的版本名称
	 */
	public static synchronized String getVersionName(Context context) {
		PackageInfo packageInfo;
		// Starts as "" but can still end up null, because the PackageInfo's versionName is null
		// when the app declares none.
		String versionName = "";
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}


    /**
     * 获取安装过应用包列表
     */
    public static List<PackageInfo>  getInstalledPackages(Context context){
        return context.getPackageManager().getInstalledPackages(0);
    }


    /**
     * 获取安装过第三方应用包
     */
    public static List<PackageInfo>  getUserApps(Context context){
        List<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();
        List<PackageInfo> packageInfos =  getInstalledPackages(context);
        for(PackageInfo packageInfo:packageInfos){
               // A package counts as a user app exactly when FLAG_SYSTEM is clear. getSystemApps
               // keeps the opposite test, so the two lists together hold every installed package
               // once.
               if((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)==0){
                   packageInfoList.add(packageInfo);
               }
        }
        return packageInfoList;
    }
    /**
     * 获取安装过系统应用包
     */
    public static List<PackageInfo>  getSystemApps(Context context){
        List<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();
        List<PackageInfo> packageInfos =  getInstalledPackages(context);
        for(PackageInfo packageInfo:packageInfos){
            if((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)!=0){
                packageInfoList.add(packageInfo);
            }
        }
        return packageInfoList;
    }

    @Nullable
    public static String getForegroundPackage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hasUsageAccess(context)) {
                UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                long endTime = System.currentTimeMillis();
                // Looks back two minutes (120000 ms). A package not used within that window cannot
                // be returned.
                long beginTime = endTime - 1000 * 60 * 2;
                List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
                if (stats == null || stats.isEmpty()) {
                    return null;
                } else {
                    UsageStats recentStats = null;
                    for (UsageStats usageStats : stats) {
                        // Keeps the entry with the greatest last-used time. On a tie, the earlier
                        // entry in the list wins because the comparison is strict.
                        if (recentStats == null || recentStats.getLastTimeUsed() < usageStats.getLastTimeUsed()) {
                            recentStats = usageStats;
                        }
                    }

                    return recentStats.getPackageName();
                }
            } else {
                // Without usage access the user is sent to the usage-access settings screen and
                // this call returns null. A later call can succeed once access has been granted.
                context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
        } else {
            // Before Lollipop the first running task is the top one, and the package of its top
            // activity is returned.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
            if (runningTaskInfoList.size() > 0) {
                 return runningTaskInfoList.get(0).topActivity.getPackageName();
            }
        }
        return null;
    }

    private static boolean hasUsageAccess(Context context) {
        long endTime = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
        // Access is judged by whether a query covering all time, from epoch 0 to now, returns any
        // stats. An empty result is taken to mean access was not granted.
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, endTime);
        return stats != null && !stats.isEmpty();
    }
}
