/*
 * Checks how the shared PhonePermissionManager answers callers that ask for the phone-state
 * permission. Each caller records "<name> granted" or "<name> denied" in heard, so the order of
 * callbacks can be compared as a list. When the permission is already held, the grant arrives
 * before requestPhoneState returns. Otherwise callers wait in a queue, and a single answer settles
 * all of them in the order they asked.
 */
package com.landatec.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.landatec.ads.AdTestSupport;
import com.landatec.ads.listener.PermissionCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PhonePermissionManagerTest extends AdTestSupport {
    /**
     * JUnit makes a new test object for each test, so this list starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    private PermissionCallback caller(String name) {
        return new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                heard.add(name + " granted");
            }

            @Override
            public void onPermissionDenied() {
                heard.add(name + " denied");
            }
        };
    }

    private void request(String name) {
        PhonePermissionManager.getInstance().requestPhoneState(hostActivity(), caller(name));
    }

    @Test
    public void heldPermissionGrantsAtOnceElseOneRequestServesTheQueue() throws Exception {
        grantPhoneState();
        request("held");
        assertEquals(List.of("held granted"), heard);

        heard.clear();
        setPhoneState(false);
        request("first");
        request("second");
        answerPermission(true);
        // Nothing is expected to be started after the answer. This is how the test checks that the
        // second caller did not lead to a second request.
        assertNull(nextStarted());
        assertEquals(List.of("first granted", "second granted"), heard);
    }

    @Test
    public void denialReachesEveryQueuedCallerAndEmptiesTheQueue() throws Exception {
        setPhoneState(false);
        request("first");
        request("second");
        answerPermission(false);
        assertEquals(List.of("first denied", "second denied"), heard);

        // After a denial the queue is empty, so the next answer reaches only the third caller and
        // the first two are not called again.
        request("third");
        answerPermission(true);
        assertEquals(List.of("first denied", "second denied", "third granted"), heard);
    }
}
