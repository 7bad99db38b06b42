// Stand-in for com.flurry.android.FlurryAgentListener (the served Flurry 12.x/13.x lack calls the code makes).
package com.flurry.android;

public interface FlurryAgentListener {

    void onSessionStarted();
}
