/*
 * Starts GcmIDService as the token refresh hook and checks, through the request log of
 * StandInApp.server(), which MRS push calls follow and what device record the Sync stores.
 * refreshToken notes the log size before the start, waits for a POST /v1/push/Sync, and returns
 * only the /v1/push/ calls made since. The migration check flag in AppPreferences decides whether
 * the user lookup runs first. The first test clears the flag to force that lookup again and
 * expects the subscriptions to be read once the device is known. A second test sets the service
 * override to a development address, routes HTTP through the server's host and port as a proxy,
 * and expects the debug platform id.
 */
package com.taldato.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 15, topic sync with the app's server: a new GCM token reaches the MRS push endpoints through MrsHelper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class MrsHelperTest {

    private static final String DEVICE = "3f2b9c7e1a4d6058";
    private static final String MIGRATION_CHECKED = "com.netnuus.androidMIGRATION_HAS_CHECKED_USER_PUSH";

    /** The host hands a new token to GcmIDService, which syncs it; waits for the sync to reach the server. */
    private static List<String> refreshToken() {
        // Only requests logged after this index are returned, so earlier calls in the same test do
        // not get in.
        int before = StandInApp.server().requests.size();
        Robolectric.buildService(GcmIDService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        // contains matches any Sync in the log, so callers clear the log between refreshes;
        // otherwise an old Sync would end the wait at once.
        assertTrue(Host.waitFor(() -> StandInApp.server().requests.contains("POST /v1/push/Sync"), 10000));
        // A short pass after the Sync lets any trailing push calls be logged before the list is
        // cut.
        Host.pass(200);
        List<String> requests = new ArrayList<>();
        for (String request : StandInApp.server().requests.subList(before, StandInApp.server().requests.size())) {
            if (request.contains("/v1/push/")) {
                requests.add(request);
            }
        }
        return requests;
    }

    private static String token() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The token read here must equal the one the Sync stored in the device record.
        return InstanceID.getInstance(context).getToken(context.getString(com.netnuus.android.R.string.gcm_sender_id),
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
    }

    @Test
    public void aNewTokenChecksTheOldRegistrationOnceThenSyncsTheDevice() throws Exception {
        List<String> first = refreshToken();

        assertEquals("GET /v1/push/user/com.netnuus.android/" + DEVICE + "/", first.get(0));
        assertEquals("POST /v1/push/Sync", first.get(first.size() - 1));
        // The flag is set after the first lookup, so a later refresh with the flag left alone
        // sends only a Sync, as the last step checks.
        assertTrue(AppPreferences.getInstance().getBoolean(MIGRATION_CHECKED, false));
        JsonObject device = StandInApp.server().pushDevice("com.netnuus.android", DEVICE);
        assertEquals(token(), device.get("token").getAsString());
        assertEquals("3.4.1", device.get("appVersion").getAsString());
        assertEquals(0, device.getAsJsonArray("topics").size());
        assertTrue(AppPreferences.getInstance().getBoolean(NetnuusNotifierHelper.AWS_UNSUBSCRIBED, false));

        // With the flag and the log cleared, the next refresh repeats the lookup, and since the
        // first Sync made the device known, its subscriptions are read too.
        AppPreferences.getInstance().put(MIGRATION_CHECKED, false);
        StandInApp.server().requests.clear();
        List<String> registered = refreshToken();
        assertEquals("a device the service knows has its topics read too", List.of(
                "GET /v1/push/user/com.netnuus.android/" + DEVICE + "/",
                "GET /v1/push/user/com.netnuus.android/" + DEVICE + "/subscriptions",
                "POST /v1/push/Sync"), registered);

        StandInApp.server().requests.clear();
        // The flag is set again by the second refresh, so this one skips both lookups.
        assertEquals(List.of("POST /v1/push/Sync"), refreshToken());
    }

    @Test
    public void aDevelopmentServiceSyncsUnderTheDebugPlatform() {
        String dev = "http://dev.wsmobile.example/";
        AppPreferences.getInstance().put("com.netnuus.androidMRS_SVC_OVERRIDE", dev);
        AppPreferences.getInstance().put(MIGRATION_CHECKED, true);
        // The development host is reached through the stand-in server as the device's HTTP proxy.
        System.setProperty("http.proxyHost", StandInApp.server().host());
        System.setProperty("http.proxyPort", String.valueOf(StandInApp.server().port()));
        try {
            Robolectric.buildService(GcmIDService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                    .create().startCommand(0, 1);
            // Through an HTTP proxy the request line carries the full URL, so the logged entry
            // includes the development address.
            assertTrue(Host.waitFor(() -> StandInApp.server().requests.contains("POST " + dev + "v1/push/Sync"), 10000));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // The record is filed under the platform id with the .debug suffix, which is what this
        // check proves.
        assertEquals("3f2b9c7e1a4d6058", StandInApp.server().pushDevice("com.netnuus.android.debug", DEVICE)
                .get("deviceId").getAsString());
    }
}
