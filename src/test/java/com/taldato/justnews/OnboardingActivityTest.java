/*
 * Builds OnboardingActivity with Robolectric and checks four things: the two-step flow ending in
 * MainActivity, the autoplay and completion flags it stores, that the bubble's hover stops moving
 * after destroy, and the white tint on the big bubble. The first test passes an articleId extra to
 * check that it reaches the main screen.
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.preferences.AppPreferences;
import com.taldato.ui.widgets.CustomTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 2: two steps, then the autoplay choice is stored and the main screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class OnboardingActivityTest {

    @Test
    public void secondStepAsksForAutoplayAndStoresTheAnswer() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnboardingActivity.class).putExtra("articleId", "push-0101"))
                .setup().get();
        assertTrue(Host.shows(activity, "Welkom by"));

        activity.findViewById(R.id.next_button).performClick();
        // The pass lets the change of step settle before the visibility of the buttons is read.
        Host.pass(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.onboarding_video_buttons).getVisibility());
        // Answering no turns autoplay off.
        activity.findViewById(R.id.onboarding_video_no_button).performClick();

        Intent next = Host.nextStartedActivity(2000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push-0101", next.getStringExtra("articleId"));
        // The read defaults to true, so false means the answer was written.
        assertFalse(AppPreferences.getInstance().getBoolean("com.netnuus.androidSETTING_AUTOPLAY_ENABLED", true));
        // The read defaults to false, so true means completion was stored.
        assertTrue(AppPreferences.getInstance().getBoolean("com.netnuus.androidUSER_HAS_COMPLETED_ONBOARDING", false));
    }

    @Test
    public void theHoverEndsWithTheScreen() {
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        // The hover runs for 2000 ms first, so the bubble has moved before the screen ends.
        Host.pass(2000);
        View bubble = controller.get().findViewById(R.id.pretty_bubble);
        // The full teardown runs through pause, stop and destroy.
        controller.pause().stop().destroy();

        float y = bubble.getTranslationY();
        Host.pass(500);
        // A delta of 0 demands the same translationY exactly; a hover still running after destroy
        // would change it during the 500 ms.
        assertEquals(y, bubble.getTranslationY(), 0f);
    }

    @Test
    public void theOnboardingTextTakesEditableAndPlainText() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // The attribute set gives an editable buffer type with the starting text "Welkom" to
        // CustomTextView's constructor.
        CustomTextView text = new CustomTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.bufferType, "editable").addAttribute(android.R.attr.text, "Welkom").build());

        // setText on an editable buffer must still give back the plain text.
        text.setText("Hallo");
        assertEquals("Hallo", text.getText().toString());
    }

    @Test
    public void bigBubbleIsTintedWhite() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();

        ImageView bigBubble = activity.findViewById(R.id.big_bubble);
        // The big bubble is tinted white with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), bigBubble.getColorFilter());
    }
}
