/*
 * Checks the JSON that RequestUtil builds for an ad request and the exposure report it posts. The
 * first test parses the request body and compares its request, device, app, network and ext
 * sections with values read from the running app, so it needs no server. The second test starts
 * the ad server, sends one report with a null URL and one with a real URL, and counts the posts
 * that arrive.
 */
package com.landatec.ads.okhttp.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landatec.ads.AdTestSupport;
import com.landatec.ads.config.SdkConfig;
import com.landatec.ads.util.ScreenUtil;

import org.junit.Test;

public class RequestUtilTest extends AdTestSupport {

    @Test
    public void adRequestBodyCarriesDeviceAppNetworkAndExt() {
        RequestUtil requestUtil = new RequestUtil(app());
        // The two-argument form leaves app.full_screen as an empty string, which is the same text
        // FullScreenIdReader gives for an app without meta-data. The three-argument call below
        // passes its third argument through unchanged.
        JsonObject body = JsonParser.parseString(requestUtil.getAdInfoReqParam("r-1", "fixed")).getAsJsonObject();
        assertEquals("r-1", body.get("request_id").getAsString());
        assertEquals("fixed", body.get("ad_id").getAsString());
        JsonObject device = body.getAsJsonObject("device");
        assertEquals("Android", device.get("os").getAsString());
        assertEquals(String.valueOf(ScreenUtil.getScreenWidth(app())), device.get("screen_width").getAsString());
        assertEquals(android.os.Build.MODEL, device.get("model").getAsString());
        // The emulator flag is sent as the text "0" or "1", not as a JSON boolean, so the test
        // accepts either digit.
        assertTrue(device.get("is_emulator").getAsString().matches("[01]"));
        JsonObject appPart = body.getAsJsonObject("app");
        assertEquals("Landatec Ads", appPart.get("app_name").getAsString());
        assertEquals("com.landatec.ads", appPart.get("package_name").getAsString());
        assertEquals("", appPart.get("full_screen").getAsString());
        assertTrue(body.getAsJsonObject("net").has("network_type"));
        assertEquals(SdkConfig.channel, body.getAsJsonObject("ext").get("channel").getAsString());
        JsonObject fullScreen = JsonParser.parseString(requestUtil.getAdInfoReqParam("r-1", "splash", "0")).getAsJsonObject();
        assertEquals("0", fullScreen.getAsJsonObject("app").get("full_screen").getAsString());
    }

    @Test
    public void listenerReqPostsExposureAndNullUrlSendsNothing() throws Exception {
        startServer();
        RequestUtil requestUtil = new RequestUtil(app());
        // The null-URL call comes first, so if it sent anything the count below would be two
        // rather than one.
        requestUtil.listenerReq(null, "a-0", "r-0");
        requestUtil.listenerReq("https://ads.example/track/pv", "a-1", "r-1");
        waitFor(() -> !server.received("/track/").isEmpty());
        // After the first report arrives, settle gives any late second post time to show up, so
        // the exact count of one means something.
        settle();
        assertEquals(1, server.received("/track/").size());
        // The report is a JSON POST to the given URL. It carries the action and request ids plus
        // the same device section as the ad request.
        JsonObject body = server.received("/track/pv").get(0).body;
        assertEquals("a-1", body.get("action_id").getAsString());
        assertEquals("r-1", body.get("request_id").getAsString());
        assertEquals("Android", body.getAsJsonObject("device").get("os").getAsString());
    }
}
