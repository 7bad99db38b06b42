/*
 * Wires the onboarding activity's view fields to views of its layout and clears them again. The
 * constructor looks up each view by id in the source view, the activity's decor view by default,
 * and stores it into the matching field of the target. unbind nulls the same fields, and may be
 * called only once per binding.
 */
package com.taldato.justnews;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldato.ui.widgets.CustomTextView;

public class OnboardingActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the binding as cleared.
     */
    private OnboardingActivity target;

    public OnboardingActivity_ViewBinding(OnboardingActivity target) {
        // Looks views up in the whole window, so the content view must be set first, as onCreate
        // does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    public OnboardingActivity_ViewBinding(OnboardingActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is absent from the layout or
        // the view has another type.
        target.bigBubble = Utils.findRequiredViewAsType(source, R.id.big_bubble, "field 'bigBubble'", AppCompatImageView.class);
        target.backBubble = Utils.findRequiredViewAsType(source, R.id.light_bubble, "field 'backBubble'", AppCompatImageView.class);
        target.midBubble = Utils.findRequiredViewAsType(source, R.id.not_so_light_bubble, "field 'midBubble'", AppCompatImageView.class);
        target.prettyBubble = Utils.findRequiredViewAsType(source, R.id.pretty_bubble, "field 'prettyBubble'", AppCompatImageView.class);
        target.hashTagBubble = Utils.findRequiredViewAsType(source, R.id.hash_tag_bubble, "field 'hashTagBubble'", AppCompatImageView.class);
        target.onboardingNotification = Utils.findRequiredViewAsType(source, R.id.graphic_notification, "field 'onboardingNotification'", AppCompatImageView.class);
        target.onboardingVideo = Utils.findRequiredViewAsType(source, R.id.onboarding_video, "field 'onboardingVideo'", AppCompatImageView.class);
        target.videoButtonContainer = Utils.findRequiredViewAsType(source, R.id.onboarding_video_buttons, "field 'videoButtonContainer'", LinearLayout.class);
        target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
        target.noButton = Utils.findRequiredViewAsType(source, R.id.onboarding_video_no_button, "field 'noButton'", Button.class);
        target.yesButton = Utils.findRequiredViewAsType(source, R.id.onboarding_video_yes_button, "field 'yesButton'", Button.class);
        // Bound without a type check because the field is a plain View.
        target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
        target.onboardingTextTop = Utils.findRequiredViewAsType(source, R.id.onboarding_text_top, "field 'onboardingTextTop'", CustomTextView.class);
        target.onboardingTextBottom = Utils.findRequiredViewAsType(source, R.id.onboarding_text_bottom, "field 'onboardingTextBottom'", CustomTextView.class);
    }

    @Override
    public void unbind() {
        OnboardingActivity target = this.target;
        // A second unbind fails here instead of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding drops its own reference to the activity too.
        this.target = null;

        target.bigBubble = null;
        target.backBubble = null;
        target.midBubble = null;
        target.prettyBubble = null;
        target.hashTagBubble = null;
        target.onboardingNotification = null;
        target.onboardingVideo = null;
        target.videoButtonContainer = null;
        target.nextButton = null;
        target.noButton = null;
        target.yesButton = null;
        target.progressBar = null;
        target.onboardingTextTop = null;
        target.onboardingTextBottom = null;
    }
}
