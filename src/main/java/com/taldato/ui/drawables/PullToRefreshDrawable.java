/*
 * Draws a pull-to-refresh indicator from two bitmaps, a bubble with a smaller logo centred over
 * it, placed and rotated by how far the user has pulled. The owner passes drag progress through
 * setPercent and the content's top offset through offsetTopAndBottom. Each draw builds one reused
 * matrix per bitmap from those values. start attaches an endlessly repeating linear Animation to
 * the parent view, whose callback drives setRotate from 0 to 1 every two seconds. stop clears that
 * animation and sets percent and rotation back to zero.
 */
package com.taldato.ui.drawables;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.netnuus.android.R;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class PullToRefreshDrawable extends Drawable implements Animatable {

    /**
     * Length of one rotation cycle of the refresh animation, in milliseconds.
     */
    private static final int ANIMATION_DURATION = 2000;
    /**
     * Drag percent beyond which drawBitmap takes its scaling branch; e.g. percent 0.65 gives
     * percentScale (0.65 - 0.3) / 0.7 = 0.5.
     */
    private static final float SCALE_START_PERCENT = 0.3f;
    /**
     * rotateGrowth runs from 1.2 at percentScale 0 up to 1.5 at percentScale 1; e.g. percentScale
     * 0.5 gives 1.2 + 0.5 * 0.3 = 1.35.
     */
    private static final float SUN_INITIAL_ROTATE_GROWTH = 1.2f;
    private static final float SUN_FINAL_ROTATE_GROWTH = 1.5f;
    /**
     * With a final scale of 1.0 the factor (1 - SUN_FINAL_SCALE) is zero, so scalePrecent stays 1
     * whatever percentScale is.
     */
    private static final float SUN_FINAL_SCALE = 1.0f;
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private Context mContext;
    /**
     * A single matrix, reset at the start of each drawBitmap call, so the bubble and the logo take
     * turns using it within one draw.
     */
    private Matrix mMatrix;
    private Bitmap bubble;
    private float bubbleTopOffset;
    private float bubbleLeftOffset;
    private Bitmap logo;
    private float logoTopOffset;
    private float logoLeftOffset;
    /**
     * Pixel sizes the bitmaps are scaled to; they also set the horizontal centring and the logo's
     * offset inside the bubble.
     */
    private int bubbleSize = 140;
    private int logoSize = 70;
    /**
     * Drag distance of 120dp converted to pixels, used both for the canvas shift in draw and for
     * vertical placement in drawBitmap.
     */
    private int mTotalDragDistance;
    private int mScreenWidth;
    private View mParent;
    private int mTop;
    /**
     * Drag progress, where 1 means a full drag; drawBitmap compresses values above 1.
     */
    private float mPercent = 0.0f;
    /**
     * Fraction of a turn, taken from the drag percent while pulling and from the animation time
     * while refreshing.
     */
    private float mRotate = 0.0f;
    private boolean isRefreshing = false;
    private Animation mAnimation;

    public PullToRefreshDrawable(Context context, View parent) {
        mContext = context;
        mParent = parent;
        mMatrix = new Matrix();
        initiateDimens();
        createBitmaps();
        setupAnimations();
    }

    private Context getContext() {
        return mContext;
    }

    private void initiateDimens() {
        // The display helper is initialised with this context before dp2px converts 120dp to
        // pixels.
        PtrLocalDisplay.init(mContext);
        mTotalDragDistance = PtrLocalDisplay.dp2px(120.0f);
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Both images start half a drag distance above the origin and are centred on the screen;
        // e.g. a 1080px-wide screen gives bubble left 540 - 70 = 470 and logo left 540 - 35 = 505.
        bubbleTopOffset = -0.5f * mTotalDragDistance;
        bubbleLeftOffset = 0.5f * mScreenWidth - bubbleSize / 2;
        // Moving the logo down by half its size centres it in the bubble; e.g. with a drag
        // distance of 360 the bubble spans -180..-40 and the logo spans -145..-75, both centred at
        // -110.
        logoTopOffset = -0.5f * mTotalDragDistance + logoSize / 2;
        logoLeftOffset = 0.5f * mScreenWidth - logoSize / 2;
        mTop = 0;
    }

    private void createBitmaps() {
        // Each resource is decoded and then resized to its fixed square size before use.
        bubble = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.refresh_bubble);
        bubble = Bitmap.createScaledBitmap(bubble, bubbleSize, bubbleSize, true);

        logo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.refresh_logo);
        logo = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);
    }

    public void offsetTopAndBottom(int top) {
        mTop = top;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        final int saveCount = canvas.save();
        // Shifts the origin down by the drag distance minus the current top; e.g. drag distance
        // 360 and top 100 give a shift of 260.
        canvas.translate(0, mTotalDragDistance - mTop);
        drawBitmap(canvas, bubble, "bubble", bubbleSize, bubbleLeftOffset, bubbleTopOffset);
        drawBitmap(canvas, logo, "logo", logoSize, logoLeftOffset, logoTopOffset);
        canvas.restoreToCount(saveCount);
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap, String bitmapType, int imageSize, float translateLeft, float translateTop) {
        Matrix matrix = mMatrix;
        matrix.reset();
        float percent = mPercent;
        // Overscroll past a full drag is slowed to a tenth; e.g. percent 2 becomes 1.1.
        if (percent > 1) {
            percent = (percent + 9) / 10;
        }
        float imageLeft = translateLeft;
        // Uses integer halving of the drag distance; e.g. distance 360, percent 0.5 and bubble top
        // -180 give 180 * 2.0 - 180 = 180.
        float imageTop = mTotalDragDistance / 2 * (SUN_FINAL_ROTATE_GROWTH + percent) + translateTop;
        float centerX = imageLeft + imageSize / 2f;
        float centerY = imageTop + imageSize / 2f;

        float percentScale = 0f;
        float imageScaledSize = imageSize;
        float rotateGrowth = SUN_INITIAL_ROTATE_GROWTH;
        if ((percent - SCALE_START_PERCENT) > 0) {
            percentScale = (percent - SCALE_START_PERCENT) / (1.0f - SCALE_START_PERCENT);
            float scalePrecent = 1.0f - (percentScale) * (1 - SUN_FINAL_SCALE);
            rotateGrowth += (percentScale) * (SUN_FINAL_ROTATE_GROWTH - SUN_INITIAL_ROTATE_GROWTH);
            imageScaledSize *= scalePrecent;

            // Pushes the image lower by the fraction it has shrunk; when scalePrecent is 1,
            // imageTop is unchanged.
            imageTop *= (1 + (1.0f - scalePrecent));
            centerY = imageTop + imageScaledSize / 2f;

            // The pre-ops make the bitmap scale first and then move to the centred position, so
            // the rotation pivot below matches the scaled image.
            matrix.preTranslate(centerX - imageScaledSize / 2f, imageTop);
            matrix.preScale(scalePrecent, scalePrecent);
        } else {
            matrix.postTranslate(imageLeft, imageTop);
            centerX = imageLeft + imageSize / 2f;
            centerY = imageTop + imageSize / 2f;
        }

        int degrees;
        // The bubble turns only while pulling, since it gets 0 degrees during refresh. The logo
        // turns in both states, with its growth fixed at 1 while refreshing.
        if (TextUtils.equals(bitmapType, "bubble")) {
            degrees = isRefreshing ? 0 : 360;
            rotateGrowth = isRefreshing ? 1.0f : rotateGrowth;
        } else {
            degrees = isRefreshing ? 360 : 360;
            rotateGrowth = isRefreshing ? 1.0f : rotateGrowth;
        }

        // Rotates about the image centre, capped at one turn; e.g. mRotate 0.9 with growth 1.35
        // gives 437.4, which is drawn as 360.
        matrix.postRotate(Math.min(degrees * mRotate * rotateGrowth, 360f), centerX, centerY);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * While dragging, rotation follows the drag percent directly.
     */
    public void setPercent(float percent) {
        mPercent = percent;
        setRotate(percent);
    }

    public void setRotate(float rotate) {
        mRotate = rotate;
        // Invalidates both the parent view and the drawable so each new rotation value is redrawn.
        mParent.invalidate();
        invalidateSelf();
    }

    public void resetOriginals() {
        setPercent(0);
        setRotate(0);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reports translucent, so the drawable is not treated as fully covering what lies behind
        // it.
        return PixelFormat.TRANSLUCENT;
    }

    private void setupAnimations() {
        // The animation uses applyTransformation only to feed the 0..1 interpolated time into
        // setRotate. Linear interpolation and RESTART repeats make each cycle a steady 0 to 1
        // sweep.
        mAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setRotate(interpolatedTime);
            }
        };
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setInterpolator(LINEAR_INTERPOLATOR);
        mAnimation.setDuration(ANIMATION_DURATION);
    }

    public int getTotalDragDistance() {
        return mTotalDragDistance;
    }

    @Override
    public void start() {
        // Reset makes a restarted animation begin from time zero. isRefreshing is set before the
        // parent starts the animation, so the first frames already use the refreshing rotation
        // rules.
        mAnimation.reset();
        isRefreshing = true;
        mParent.startAnimation(mAnimation);
    }

    @Override
    public void stop() {
        // The animation is cleared before the reset, so no later frame overwrites the zeroed
        // rotation.
        mParent.clearAnimation();
        isRefreshing = false;
        resetOriginals();
    }

    @Override
    public boolean isRunning() {
        return false;
    }
}
