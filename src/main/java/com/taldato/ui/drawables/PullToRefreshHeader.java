package com.taldato.ui.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.indicator.PtrTensionIndicator;

/**
 * Pull-to-refresh header that shows a PullToRefreshDrawable. The pull position moves and turns the
 * drawable, and it spins while the frame refreshes. setUp must run before the first pull.
 */
public class PullToRefreshHeader extends View implements PtrUIHandler {

    private PullToRefreshDrawable mDrawable;
    private PtrTensionIndicator mPtrTensionIndicator;

    public PullToRefreshHeader(Context context) {
        super(context);
        mDrawable = new PullToRefreshDrawable(context, this);
    }

    /**
     * Gives the frame a tension indicator, so the pull slows down past the header height and its
     * over-drag percent drives the drawable.
     */
    public void setUp(PtrFrameLayout ptrFrameLayout) {
        mPtrTensionIndicator = new PtrTensionIndicator();
        ptrFrameLayout.setPtrIndicator(mPtrTensionIndicator);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header is as tall as the drawable's drag distance plus its padding.
        int height = mDrawable.getTotalDragDistance() + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawable.draw(canvas);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mDrawable.resetOriginals();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mDrawable.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mDrawable.stop();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        mDrawable.offsetTopAndBottom(mPtrTensionIndicator.getCurrentPosY());
        mDrawable.setPercent(mPtrTensionIndicator.getOverDragPercent());
        invalidate();
    }
}
