package com.taldato;

import android.app.Activity;
import android.content.Intent;

import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): starts the app on this host against the stand-in server, from the launcher intent
 * of the manifest, and lets the splash hand over. It prints the texts of the splash and of the screen that the splash
 * opens, and saves their screenshots under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class, qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Host.installPlayServices();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Host.start(launcher).get();
        Host.pass(1000);
        see(splash);
        Activity next = Host.start(Host.nextStartedActivity(15000)).get();
        Host.pass(1500);
        see(next);
    }

    /** Prints the screen's texts and saves its screenshot. */
    private static void see(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("\n== " + name);
        for (String text : Host.texts(activity)) {
            System.out.println("   " + text);
        }
        System.out.println("   [screenshot " + Host.screenshot(activity, name) + "]");
    }
}
