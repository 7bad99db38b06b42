package com.taldato;

import android.content.Intent;

import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.ShadowVideoRetriever;
import com.taldato.host.StandInApp;
import com.taldato.tour.CommentsTour;
import com.taldato.tour.FeedTour;
import com.taldato.tour.FirstRunTour;
import com.taldato.tour.PushTour;
import com.taldato.tour.SearchAndSettingsTour;
import com.taldato.tour.Tour;
import com.taldato.tour.WeatherTour;
import com.taldato.tour.VideoTour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): runs the app on this host as a user would, from the launcher intent, against the
 * stand-in server, printing each screen's texts and saving its screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApp.class, shadows = {ShadowGoogleApiAvailability.class, ShadowVideoRetriever.class},
        qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Host.installPlayServices();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Tour tour = new Tour();

        FirstRunTour.run(tour, launcher);
        CommentsTour.run(tour);
        WeatherTour.run(tour);
        SearchAndSettingsTour.run(tour);
        VideoTour.run(tour);
        FeedTour.run(tour);
        PushTour.run(tour);

        System.out.println("\n== The stand-in server's log");
        StandInApp.server().requests.forEach(System.out::println);
    }
}
