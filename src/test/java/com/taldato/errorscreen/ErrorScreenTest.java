/*
 * Shows errors through ErrorScreen's builder on a running MainActivity and checks the fragment
 * that appears under ErrorUtils.ERROR_FRAGMENT_TAG. The first test checks its place in the window
 * content, its texts, its background and that it goes after dismissError. The second shows that a
 * new error replaces the one before it, and that the button calls the given IGenericError. Each
 * test waits briefly with Host.pass after show or dismiss, so the fragment transaction has run
 * before anything is looked up.
 */
package com.taldato.errorscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taldato.errorscreen.interfaces.IGenericError;
import com.taldato.errorscreen.utils.ErrorUtils;
import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.justnews.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 18: the error screen shows its error over the screen and takes it away again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class ErrorScreenTest {

    /**
     * Static, because Retry is a static class that holds no reference to the test; being shared
     * across tests, it is reset at the start of the test that counts it.
     */
    private static int retries;

    /** A retry the error screen's button calls; Serializable, as the screen is parcelled. */
    private static class Retry implements IGenericError {
        @Override
        public void onRetry() {
            // Counts each button press.
            retries++;
        }
    }

    @Test
    public void showsItsErrorOverTheScreenAndRemovesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();

        ErrorScreen screen = new ErrorScreen.ErrorScreenBuilder(fragments)
                .setTitle("IETS HET FOUT GEGAAN")
                .setMessage("Probeer asseblief weer.")
                .show();
        // Lets the main looper run the fragment commit that show queued.
        Host.pass(100);
        Fragment error = fragments.findFragmentByTag(ErrorUtils.ERROR_FRAGMENT_TAG);
        // The fragment's view is placed directly in the activity's content container, so it covers
        // the whole screen.
        assertEquals(android.R.id.content, ((View) error.getView().getParent()).getId());
        assertTrue(Host.shows(main, "IETS HET FOUT GEGAAN"));
        assertTrue(Host.shows(main, "Probeer asseblief weer."));
        // The cast fails if the background is anything but a plain colour drawable.
        assertEquals(ContextCompat.getColor(main, R.color.colorHuffTeal),
                ((ColorDrawable) error.getView().getBackground()).getColor());
        assertEquals("without a retry there is no button", View.GONE,
                error.getView().findViewById(R.id.error_button).getVisibility());

        screen.dismissError();
        // Gives the removal time to commit; after it, neither the tagged fragment nor its title
        // remains.
        Host.pass(100);
        assertNull(fragments.findFragmentByTag(ErrorUtils.ERROR_FRAGMENT_TAG));
        assertFalse(Host.shows(main, "IETS HET FOUT GEGAAN"));
    }

    @Test
    public void theButtonCallsTheRetryAndANewErrorReplacesTheLast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        // Reset, since a count left over from an earlier test in the same JVM would spoil the
        // check below.
        retries = 0;

        new ErrorScreen.ErrorScreenBuilder(fragments).setTitle("EERSTE").show();
        // Shown right after the first, with no time passing between them, so the assertion that
        // follows proves one error replaces the other.
        new ErrorScreen.ErrorScreenBuilder(fragments).setTitle("TWEEDE").setBtnText("Probeer weer")
                .setiGenericError(new Retry()).show();
        Host.pass(100);
        assertEquals(1, fragments.getFragments().stream()
                .filter(f -> ErrorUtils.ERROR_FRAGMENT_TAG.equals(f.getTag())).count());
        assertFalse(Host.shows(main, "EERSTE"));
        assertTrue(Host.shows(main, "Probeer weer"));

        // performClick runs the listener synchronously, so the count can be checked at once
        // without waiting.
        fragments.findFragmentByTag(ErrorUtils.ERROR_FRAGMENT_TAG).getView().findViewById(R.id.error_button).performClick();
        assertEquals(1, retries);
    }
}
