package com.taldato.tour;

import static com.taldato.host.Host.nextStartedActivity;

import android.app.Activity;
import android.content.Intent;

import com.taldato.host.Host;
import com.taldato.justnews.R;
import com.taldato.preferences.AppPreferences;

/** Jobs 1-3: the splash, onboarding on the first run, the main screen; the second run goes straight to it. */
public final class FirstRunTour {

    private FirstRunTour() {
    }

    public static void run(Tour tour, Intent launcher) throws Exception {
        tour.say("First run: the launcher intent");
        Activity splash = tour.show(launcher, "splash", 1000);
        Activity onboarding = tour.show(nextStartedActivity(15000), "onboarding", 1500);
        onboarding.findViewById(R.id.next_button).performClick();
        Host.pass(1500);
        tour.see(onboarding, "onboarding step 2");
        onboarding.findViewById(R.id.onboarding_video_yes_button).performClick();
        tour.say("Autoplay stored: " + AppPreferences.getInstance().getBoolean("com.netnuus.androidSETTING_AUTOPLAY_ENABLED", false));
        tour.main = tour.show(nextStartedActivity(5000), "main", 0);
        Activity main = tour.main;
        Host.waitFor(() -> Host.shows(main, "Reën bring verligting"), 15000);
        tour.see(main, "main with news");

        tour.say("Second run: the splash goes straight to the main screen");
        splash.finish();
        onboarding.finish();
        tour.show(launcher, "splash again", 0);
        Intent next = nextStartedActivity(15000);
        tour.say("The second splash opened " + next.getComponent().getShortClassName());
        main.finish();
        tour.main = tour.show(next, "main again", 3000);
    }
}
