/*
 * Runs a two-step onboarding screen of animated bubble graphics that ends by asking whether videos
 * should autoplay. onCreate sizes the bubbles from the screen width kept in metrics, starts an
 * entrance animation followed by an endless hover, and wires the three buttons to onClick. Next
 * swaps the texts, reveals the yes/no buttons and springs the graphics to new spots. Yes or no
 * stores the autoplay choice and onboarding completion in AppPreferences, opens MainActivity with
 * this screen's extras and finishes. The hover animator is kept in a field so onDestroy can cancel
 * it.
 */
package com.taldato.justnews;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.viewanimator.ViewAnimator;
import com.taldato.analytics.FBAnalytics;
import com.taldato.preferences.AppPreferences;
import com.taldato.ui.widgets.CustomTextView;
import com.taldato.util.AnimationUtils;

public class OnboardingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Screen name reported to analytics on each onResume.
     */
    private static final String SCREEN_NAME = "onboarding_screen";

    /**
     * Milliseconds for the spring moves; hoverDuration is the length of one hover cycle.
     */
    private int springDuration = 1500;
    private int hoverDuration = 28000;
    private FBAnalytics mAnalytics = FBAnalytics.getInstance();

    @BindView(R.id.big_bubble)
    AppCompatImageView bigBubble;
    @BindView(R.id.light_bubble)
    AppCompatImageView backBubble;
    @BindView(R.id.not_so_light_bubble)
    AppCompatImageView midBubble;
    @BindView(R.id.pretty_bubble)
    AppCompatImageView prettyBubble;
    @BindView(R.id.hash_tag_bubble)
    AppCompatImageView hashTagBubble;
    @BindView(R.id.graphic_notification)
    AppCompatImageView onboardingNotification;
    @BindView(R.id.onboarding_video)
    AppCompatImageView onboardingVideo;

    @BindView(R.id.onboarding_video_buttons)
    LinearLayout videoButtonContainer;
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.onboarding_video_no_button)
    Button noButton;
    @BindView(R.id.onboarding_video_yes_button)
    Button yesButton;
    @BindView(R.id.progress_bar)
    View progressBar;

    @BindView(R.id.onboarding_text_top)
    CustomTextView onboardingTextTop;
    @BindView(R.id.onboarding_text_bottom)
    CustomTextView onboardingTextBottom;

    /**
     * Set in onCreate before any sizing or animation, since every width below is worked out from
     * widthPixels.
     */
    private DisplayMetrics metrics;
    private ViewAnimator hoverAnimator;

    static {
        // Runs once when the class loads, before any layout is inflated, so that vector drawables
        // can be loaded from resources through the compat library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);
        ButterKnife.bind(this);

        // Must come before the init calls, which all read widthPixels.
        metrics = getResources().getDisplayMetrics();

        // The bubble sizes are set before the entrance animation starts, so it moves views that
        // already have their final size.
        initBigBubble();
        initPrettyBubble();
        initBackBubble();
        initMidBubble();

        // Starts the entrance and hover stages and keeps the animator in hoverAnimator for
        // onDestroy.
        initOnCreateAnimation();
        initButtons();
    }

    private void initButtons() {
        nextButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_button:
                onNextButtonClickedAnimation();
                break;
            case R.id.onboarding_video_no_button:
                // No turns autoplay off; the yes branch below differs only in storing true.
                AppPreferences.getInstance().put("com.netnuus.androidSETTING_AUTOPLAY_ENABLED", false);
                // The extras this activity was started with are passed on to MainActivity.
                AnimationUtils.startActivityWithTransition(this, MainActivity.class, getIntent().getExtras());
                AppPreferences.getInstance().put("com.netnuus.androidUSER_HAS_COMPLETED_ONBOARDING", true);
                // Closes onboarding once the shared transition ends, so pressing back from
                // MainActivity does not return here.
                supportFinishAfterTransition();
                break;
            case R.id.onboarding_video_yes_button:
                AppPreferences.getInstance().put("com.netnuus.androidSETTING_AUTOPLAY_ENABLED", true);
                AnimationUtils.startActivityWithTransition(this, MainActivity.class, getIntent().getExtras());
                AppPreferences.getInstance().put("com.netnuus.androidUSER_HAS_COMPLETED_ONBOARDING", true);
                supportFinishAfterTransition();
                break;
            default:
                break;
        }
    }

    private void onNextButtonClickedAnimation() {
        // Turns the screen into the autoplay question: new texts, Next hidden and the yes/no row
        // shown before it fades in.
        onboardingTextTop.setText(getString(R.string.onboarding_video_text_top));
        onboardingTextBottom.setText(getString(R.string.onboarding_video_text_bottom));
        nextButton.setVisibility(View.GONE);
        videoButtonContainer.setVisibility(View.VISIBLE);

        // All views move together in one spring stage of springDuration, from wherever the hover
        // has left them.
        ViewAnimator
                .animate(prettyBubble)
                .translationX(getCenterPosition(prettyBubble.getWidth()))
                .andAnimate(bigBubble)
                .translationX(getCenterPosition(bigBubble.getWidth()))
                .andAnimate(midBubble)
                .dp().translationX(30)
                .andAnimate(hashTagBubble)
                .dp().translationX(-120)
                .andAnimate(onboardingNotification)
                .dp().translationX(-240)
                .andAnimate(onboardingVideo)
                .translationX(getCenterPosition(onboardingVideo.getWidth()))
                .rotation(90, 0)
                .andAnimate(progressBar)
                .width(metrics.widthPixels / 2, metrics.widthPixels)
                .andAnimate(onboardingTextTop)
                .fadeIn()
                .andAnimate(onboardingTextBottom)
                .fadeIn()
                .andAnimate(videoButtonContainer)
                .fadeIn()
                .translationY(50, 0)
                .duration(springDuration)
                .interpolator(new SpringInterpolator())
                .start();
    }

    private void initOnCreateAnimation() {
        // Builds two stages: a spring entrance of springDuration, then, once it ends, a hover that
        // repeats for ever.
        hoverAnimator = ViewAnimator
                .animate(onboardingNotification)
                .dp().translationX(-240, 60)
                .rotation(-90, 0)
                .andAnimate(prettyBubble)
                .dp().translationX(48, 24)
                .andAnimate(bigBubble)
                .dp().translationX(220, 260)
                .andAnimate(midBubble)
                .dp().translationX(48, 96)
                .andAnimate(backBubble)
                .dp().translationX(48, 138)
                .andAnimate(hashTagBubble)
                .dp().translationX(150, 205)
                .dp().translationY(40, -5)
                .scale(0, 0.4f)
                .rotation(-45, 0)
                .andAnimate(progressBar)
                .width(0, metrics.widthPixels / 2)
                .interpolator(new SpringInterpolator())
                .duration(springDuration)
                .thenAnimate(prettyBubble)
                .translationY(0, 60, 0, -60, 0, 60, 0, -60, 0, 60, 0, -60, 0)
                .andAnimate(midBubble)
                .translationY(0, -60, 0, 60, 0, -60, 0, 60, 0)
                .andAnimate(backBubble)
                .translationY(0, 40, 0, -40, 0, 40, 0, -40, 0, 40, 0, -40, 0)
                .andAnimate(bigBubble)
                .translationY(0, -30, 0, 30, 0)
                .repeatCount(ValueAnimator.INFINITE)
                .duration(hoverDuration)
                .start();
    }

    private void initMidBubble() {
        // A square 0.58 of the screen width; on a 1080 px screen that is 626.4, cut to 626 px by
        // the int cast.
        double width = metrics.widthPixels * 0.58;
        int mWidth = (int)(float)width;
        // New params replace those from the layout file, so only the size and vertical centring
        // are kept.
        midBubble.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mWidth, Gravity.CENTER_VERTICAL));
    }

    private void initBackBubble() {
        double width = metrics.widthPixels * 0.58;
        int mWidth = (int)(float)width;
        backBubble.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mWidth, Gravity.CENTER_VERTICAL));
    }

    private void initPrettyBubble() {
        // 0.66 of the width: 712 px on a 1080 px screen.
        double width = metrics.widthPixels * 0.66;
        int mWidth = (int)(float)width;
        prettyBubble.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mWidth, Gravity.CENTER_VERTICAL));
    }

    private void initBigBubble() {
        // Wider than the screen: 1350 px on a 1080 px screen.
        double width = metrics.widthPixels * 1.25;
        int mWidth = (int)(float)width;
        // Tints the drawable white, whatever colours it has in the resource.
        bigBubble.setColorFilter(ContextCompat.getColor(this, R.color.white));
        bigBubble.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mWidth, Gravity.CENTER_VERTICAL));
    }

    private int getCenterPosition(int width) {
        // Left offset that centres a view of the given width; wider views get a negative offset,
        // so a 1350 px bubble on a 1080 px screen sits at -135. Integer division drops any half
        // pixel.
        return (metrics.widthPixels - width) / 2;
    }

    // Damped sine oscillation that overshoots and settles at 1.
    private class SpringInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            // Starts at 0, since sin(-π/2) is -1 when input is 0, swings past 1, and at input 1 is
            // about 1.0009, because 2^-10 shrinks the swing to under a thousandth.
            return (float)(Math.pow(2, -10 * input) * Math.sin((input - 0.175)
                    * (2 * Math.PI) / .7) + 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen each time it comes to the front, not only on first creation.
        mAnalytics.setCurrentScreen(this, SCREEN_NAME);
    }

    @Override
    protected void onDestroy() {
        // The hover repeats for ever, so it ends with the screen.
        hoverAnimator.cancel();
        super.onDestroy();
    }
}
