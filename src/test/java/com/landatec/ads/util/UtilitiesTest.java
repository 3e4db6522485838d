/*
 * Checks the small helpers in the util package under Robolectric. These are DateUtil's formatting
 * and relative-time text, FullScreenIdReader's read of the full_screen_id meta-data, AppInfoUtil's
 * manifest, package and usage-stats queries, and the DownloadProgress dialog. Packages, meta-data
 * and usage statistics are planted through Robolectric shadows of the app's own PackageManager and
 * UsageStatsManager, so each helper reads them the way it would on a device.
 */
package com.landatec.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.landatec.ads.AdTestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class UtilitiesTest extends AdTestSupport {

    @Test
    public void dateUtilFormatsSecondsAndTellsTimeAgo() {
        long now = DateUtil.nowSeconds();
        // The delta of 1 allows the clock to cross a second boundary between the two reads.
        assertEquals(System.currentTimeMillis() / 1000, now, 1);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(day.format(new Date()), DateUtil.today());
        // 86_400_000 ms is one day, so this is the date 24 hours before now in the default time
        // zone.
        assertEquals(day.format(new Date(System.currentTimeMillis() - 86_400_000L)), DateUtil.yesterday());
        // Fourteen characters is the length of a four-digit year followed by five two-digit
        // fields.
        assertEquals(14, DateUtil.nowCompact().length());
        // The zone is set only after today and yesterday are checked, so those two use the
        // machine's zone. The fixed-second formats below need UTC to give fixed text. setDefault
        // is JVM-wide and stays in effect afterwards.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("2023-11-14 22:13:20", DateUtil.formatDateTime(1_700_000_000L));
        assertEquals("2023-11-14", DateUtil.formatDate(1_700_000_000L));
        assertEquals("22:13:20", DateUtil.formatTime(1_700_000_000L));

        // now is read again so that the offsets below are measured from a fresh clock value.
        now = DateUtil.nowSeconds();
        // A time under 60 seconds in the past gives the same text as a time in the future; the
        // next line shows this for ten minutes ahead.
        assertEquals("刚刚", DateUtil.timeAgo(now - 50));
        assertEquals("刚刚", DateUtil.timeAgo(now + 600));
        assertEquals("1分钟前", DateUtil.timeAgo(now - 60));
        // 5000 s is about 1.39 hours, and the count is cut down to whole hours, giving 1.
        assertEquals("1小时前", DateUtil.timeAgo(now - 5000));
        assertEquals("2天前", DateUtil.timeAgo(now - 2 * 86_400));
        // 359 days still counts in months, giving 11, while 360 days already switches to years. So
        // the year step starts at 360 days rather than 365.
        assertEquals("11个月前", DateUtil.timeAgo(now - 359 * 86_400));
        assertEquals("1年前", DateUtil.timeAgo(now - 360 * 86_400));
        // 179 s is 2.98 minutes, which is truncated to "2". A time 60 s ahead gives "-1", rather
        // than zero or the text for a recent time.
        assertEquals("2", DateUtil.minutesAgo(now - 179));
        assertEquals("-1", DateUtil.minutesAgo(now + 60));
    }

    @Test
    public void fullScreenIdComesFromStringOrNumberMetaData() {
        ApplicationInfo info = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
        assertEquals("", FullScreenIdReader.getFullScreenId(app()));
        info.metaData = new Bundle();
        // An empty Bundle gives "0" while no Bundle at all gives an empty string, so the reader
        // treats these two cases differently.
        assertEquals("0", FullScreenIdReader.getFullScreenId(app()));
        info.metaData.putString("full_screen_id", "splash-7");
        assertEquals("splash-7", FullScreenIdReader.getFullScreenId(app()));
        // putInt replaces the string stored under the same key, and the reader turns the number
        // into its decimal text.
        info.metaData.putInt("full_screen_id", 1234);
        assertEquals("1234", FullScreenIdReader.getFullScreenId(app()));
    }

    /**
     * Registers a package with the given ApplicationInfo flags in the shadow PackageManager. Flags
     * 0 make a user app and FLAG_SYSTEM makes a system app.
     */
    private PackageInfo installed(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(app().getPackageManager()).installPackage(info);
        return info;
    }

    @Test
    public void appInfoReadsManifestSplitsAppsAndFindsForegroundPackage() {
        assertEquals("Landatec Ads", AppInfoUtil.getAppLabel(app()));
        assertEquals("com.landatec.ads", AppInfoUtil.getPackageName(app()));
        assertEquals(1, AppInfoUtil.getVersionCode(app()));
        assertEquals("1.0.0", AppInfoUtil.getVersionName(app()));
        installed("com.example.user", 0);
        installed("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        // At least three packages: the app itself plus the two installed above.
        assertTrue(AppInfoUtil.getInstalledPackages(app()).size() >= 3);
        assertTrue(names(AppInfoUtil.getUserApps(app())).contains("com.example.user"));
        assertFalse(names(AppInfoUtil.getUserApps(app())).contains("com.example.system"));
        assertTrue(names(AppInfoUtil.getSystemApps(app())).contains("com.example.system"));
        assertFalse(names(AppInfoUtil.getSystemApps(app())).contains("com.example.user"));

        Activity activity = hostActivity();
        // With no usage statistics recorded, the call returns null and opens the usage-access
        // settings screen instead.
        assertNull(AppInfoUtil.getForegroundPackage(activity));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());

        long now = System.currentTimeMillis();
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // Each pair is a package name and how many milliseconds ago it was last used: 30 s, 5 s
        // and 10 minutes.
        for (String[] used : new String[][]{{"com.example.user", "30000"}, {"com.example.system", "5000"},
                {"com.example.old", "600000"}}) {
            long at = now - Long.parseLong(used[1]);
            shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                    .setPackageName(used[0]).setFirstTimeStamp(at).setLastTimeStamp(at).setLastTimeUsed(at).build());
        }
        // The most recently used package wins, here the one used 5 s ago, even though it is a
        // system app.
        assertEquals("com.example.system", AppInfoUtil.getForegroundPackage(activity));
    }

    private static java.util.List<String> names(java.util.List<PackageInfo> infos) {
        return infos.stream().map(i -> i.packageName).collect(Collectors.toList());
    }

    @Test
    public void downloadProgressShowsOneDialogThenSetsProgressAndDismisses() {
        Activity activity = hostActivity();
        // The first call shows the dialog at progress 0 whatever value is passed. Only a later
        // call on the showing dialog moves the bar.
        DownloadProgress.getInstance().showProgress(activity, 30);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("下载", shadowOf(dialog).getTitle().toString());
        assertEquals(0, dialog.getProgress());
        DownloadProgress.getInstance().showProgress(activity, 40);
        // A second call while the dialog is showing reuses it instead of opening another.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(40, dialog.getProgress());
        DownloadProgress.getInstance().dismiss();
        assertFalse(dialog.isShowing());
        // After dismiss, a new call shows a dialog again.
        DownloadProgress.getInstance().showProgress(activity, 10);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
