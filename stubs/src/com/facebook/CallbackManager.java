// Stand-in for com.facebook.CallbackManager: Facebook sign-in is a service that is not rebuilt here. The stand-in
// LoginButton signs in without starting an activity, so no activity result belongs to it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
