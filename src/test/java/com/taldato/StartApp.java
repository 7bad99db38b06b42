package com.taldato;

import static com.taldato.host.Host.nextStartedActivity;
import static com.taldato.host.Host.start;
import static com.taldato.host.Host.waitFor;

import android.app.Activity;
import android.content.Intent;

import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): runs the app on this host as a user would, from the launcher intent, against the
 * stand-in server, printing each screen's texts and saving its screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class StartApp {

    private int screens;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Host.installPlayServices();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());

        // First run: splash, onboarding, main screen
        Activity splash = show(start(launcher), "splash", 1000);
        Activity onboarding = show(start(nextStartedActivity(15000)), "onboarding", 1500);
        onboarding.findViewById(com.taldato.justnews.R.id.next_button).performClick();
        Host.pass(1500);
        see(onboarding, "onboarding step 2");
        onboarding.findViewById(com.taldato.justnews.R.id.onboarding_video_yes_button).performClick();
        Activity main = show(start(nextStartedActivity(5000)), "main", 0);
        waitFor(() -> Host.shows(main, "Reën bring verligting"), 15000);
        see(main, "main with news");

        // Second run: the splash goes straight to the main screen
        splash.finish();
        Activity splash2 = show(start(launcher), "splash again", 0);
        Intent next = nextStartedActivity(15000);
        System.out.println("The second splash opened " + next.getComponent().getShortClassName());
        show(start(next), "main again", 3000);

        System.out.println("\n== The stand-in server's log");
        StandInApp.server().requests.forEach(System.out::println);
    }

    private Activity show(ActivityController<? extends Activity> controller, String name, long settleMillis) throws Exception {
        Activity activity = controller.get();
        Host.pass(settleMillis);
        see(activity, name);
        return activity;
    }

    private void see(Activity activity, String name) throws Exception {
        String file = String.format("%02d-%s", ++screens, name.replace(' ', '-'));
        System.out.println("\n== Screen " + screens + ": " + name + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : Host.texts(activity)) {
            System.out.println("   " + text);
        }
        System.out.println("   [screenshot " + Host.screenshot(activity, file) + "]");
    }
}
