/*
 * When the instance ID token is refreshed, logs the event and passes the application context to
 * MrsHelper.syncTopics so the new token gets registered.
 */
package com.taldato.messaging;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.taldato.util.Logger;

public class GcmIDService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Logger.debug("GcmIDService", "onTokenRefresh");
        MrsHelper.syncTopics(getApplicationContext());
    }
}
