// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (the served firebase-config needs a
// configured FirebaseApp this project does not have). The code sets nothing, so it holds nothing.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
