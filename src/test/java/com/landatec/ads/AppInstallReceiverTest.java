/*
 * Tests that installs and uninstalls of recorded packages send one install and one uninstall
 * report, and that package records match whole names only. Broadcasts are delivered by hand to the
 * manifest receivers the package manager resolves, then settled so their HTTP reports reach the
 * stub server. Updates, which arrive as a removal and an addition both flagged as replacing, must
 * send nothing and keep the record.
 */
package com.landatec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.landatec.ads.okhttp.request.RequestUtil;
import com.landatec.ads.util.InstallRecordStore;

import org.junit.Test;

public class AppInstallReceiverTest extends AdTestSupport {

    /**
     * Delivers the broadcast as the system does, to each receiver that the package manager resolves
     * from the manifest (Robolectric's own delivery drops the manifest filter's data scheme).
     */
    private void broadcast(String action, String packageName, boolean replacing) throws Exception {
        // The data scheme "package:" plus the package name is what the manifest filter matches.
        // EXTRA_REPLACING marks an update.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName)).putExtra(Intent.EXTRA_REPLACING, replacing);
        for (ResolveInfo receiver : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app(), intent);
        }
        // Settling lets any report the receiver sent reach the stub before the next check.
        settle();
    }

    @Test
    public void recordedPackageReportsInstallOnceAndUninstallOnce() throws Exception {
        startServer();
        // Constructing RequestUtil hands the application context to the SDK's stores, which
        // InstallRecordStore needs before its first read or write.
        new RequestUtil(app());
        InstallRecordStore.saveUrls("com.example.game", "https://ads.example/track/install",
                "https://ads.example/track/uninstall", "auction-1", "request-1");
        InstallRecordStore.addPackage("com.example.game");

        // A package with no record sends nothing, so the only report counted next comes from the
        // recorded package.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other", false);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.game", false);
        waitFor(() -> server.received("/track/").size() == 1);
        assertEquals("auction-1", server.received("/track/install").get(0).body.get("action_id").getAsString());
        assertEquals("request-1", server.received("/track/install").get(0).body.get("request_id").getAsString());

        // an update removes and re-adds the package, flagged as replacing
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.game", true);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.game", true);
        // Still one report and the record kept: replacing broadcasts neither report nor forget the
        // package.
        assertEquals(1, server.received("/track/").size());
        assertTrue(InstallRecordStore.containsPackage("com.example.game"));

        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.game", false);
        waitFor(() -> server.received("/track/uninstall").size() == 1);
        assertFalse(InstallRecordStore.containsPackage("com.example.game"));
        // A second removal finds no record and sends nothing, so the total stays at two, one
        // install and one uninstall.
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.game", false);
        assertEquals(2, server.received("/track/").size());
    }

    @Test
    public void recordsMatchWholePackageNamesOnly() {
        new RequestUtil(app());
        InstallRecordStore.addPackage("a.b.c");
        // "b.c" is a suffix of "a.b.c" but not a recorded name, so lookup and removal both miss
        // it.
        assertFalse(InstallRecordStore.containsPackage("b.c"));
        assertFalse(InstallRecordStore.removePackage("b.c"));
        InstallRecordStore.addPackage("b.c");
        InstallRecordStore.addPackage("b.c");
        // After two adds of the same name, one removal already leaves it absent, and the other
        // record stays.
        assertTrue(InstallRecordStore.removePackage("b.c"));
        assertFalse(InstallRecordStore.containsPackage("b.c"));
        assertTrue(InstallRecordStore.containsPackage("a.b.c"));
        assertTrue(InstallRecordStore.removePackage("a.b.c"));
        assertFalse(InstallRecordStore.containsPackage("a.b.c"));
    }
}
