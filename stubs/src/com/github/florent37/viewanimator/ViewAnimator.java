// Stand-in for com.github.florent37.viewanimator.ViewAnimator (the library is not served). A ViewAnimator plays its
// builders' animations together as one AnimatorSet; thenAnimate chains another ViewAnimator that starts when this
// one ends. Duration, interpolator and repeat count apply to the whole group.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * start climbs the prev links to the head of the chain and builds that head's set. When a set
 * ends, it clears the next ViewAnimator's prev link before starting it. Without that step,
 * next.start would climb back to the finished head and replay it.
 */
public class ViewAnimator {

    private final List<AnimationBuilder> animationList = new ArrayList<>();
    private long duration = 3000;
    private Interpolator interpolator;
    private int repeatCount = 0;
    private ViewAnimator prev;
    private ViewAnimator next;
    private AnimatorSet animatorSet;

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().addAnimationBuilder(views);
    }

    AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder animationBuilder = new AnimationBuilder(this, views);
        animationList.add(animationBuilder);
        return animationBuilder;
    }

    AnimationBuilder thenAnimate(View... views) {
        ViewAnimator nextAnimator = new ViewAnimator();
        this.next = nextAnimator;
        nextAnimator.prev = this;
        return nextAnimator.addAnimationBuilder(views);
    }

    ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    ViewAnimator interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    ViewAnimator repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    /** Starts the first ViewAnimator of the chain. */
    public ViewAnimator start() {
        if (prev != null) {
            prev.start();
            return this;
        }
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder animationBuilder : animationList) {
            animators.addAll(animationBuilder.getAnimators());
        }
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
            }
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (next != null) {
                    next.prev = null;
                    next.start();
                }
            }
        });
        animatorSet.start();
        return this;
    }

    /** Cancels this ViewAnimator's animations and those chained after it, which then do not start. */
    public void cancel() {
        ViewAnimator chained = next;
        next = null;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (chained != null) {
            chained.cancel();
        }
    }
}
