// Stand-in for com.github.florent37.viewanimator.AnimationBuilder (the library is not served): the animations of
// some views, made with ObjectAnimator/ValueAnimator. Values are pixels, or dp for the one call after dp().
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Each property call adds one animator per view to this builder's own list, and ViewAnimator.start
 * gathers these lists into its set. Duration, interpolator and repeat count are stored on the
 * shared ViewAnimator, so they reach every builder of that group. Because getValues clears the dp
 * flag, only the next value call is scaled by the density of the first view.
 */
public class AnimationBuilder {

    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animatorList = new ArrayList<>();
    private boolean nextValueWillBeDp = false;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    List<Animator> getAnimators() {
        return animatorList;
    }

    public AnimationBuilder dp() {
        nextValueWillBeDp = true;
        return this;
    }

    private float[] getValues(float... values) {
        if (!nextValueWillBeDp) {
            return values;
        }
        nextValueWillBeDp = false;
        float density = views[0].getContext().getResources().getDisplayMetrics().density;
        float[] pixels = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            pixels[i] = values[i] * density;
        }
        return pixels;
    }

    private AnimationBuilder property(String propertyName, float[] pixels) {
        for (View view : views) {
            animatorList.add(ObjectAnimator.ofFloat(view, propertyName, pixels));
        }
        return this;
    }

    public AnimationBuilder translationX(float... x) {
        return property("translationX", getValues(x));
    }

    public AnimationBuilder translationY(float... y) {
        return property("translationY", getValues(y));
    }

    public AnimationBuilder rotation(float... rotation) {
        return property("rotation", getValues(rotation));
    }

    public AnimationBuilder scale(float... scale) {
        float[] values = getValues(scale);
        property("scaleX", values);
        return property("scaleY", values);
    }

    public AnimationBuilder fadeIn() {
        return property("alpha", getValues(0, 0.25f, 0.5f, 0.75f, 1));
    }

    /** Animates LayoutParams.width. */
    public AnimationBuilder width(float... width) {
        float[] pixels = getValues(width);
        for (final View view : views) {
            ValueAnimator animator = ValueAnimator.ofFloat(pixels);
            animator.addUpdateListener(animation -> {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = (int) (float) (Float) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            });
            animatorList.add(animator);
        }
        return this;
    }

    public AnimationBuilder andAnimate(View... views) {
        return viewAnimator.addAnimationBuilder(views);
    }

    public AnimationBuilder thenAnimate(View... views) {
        return viewAnimator.thenAnimate(views);
    }

    public AnimationBuilder duration(long duration) {
        viewAnimator.duration(duration);
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        viewAnimator.interpolator(interpolator);
        return this;
    }

    public AnimationBuilder repeatCount(int repeatCount) {
        viewAnimator.repeatCount(repeatCount);
        return this;
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }
}
