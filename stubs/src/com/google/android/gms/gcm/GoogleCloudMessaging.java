// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm is long removed and not served).
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
