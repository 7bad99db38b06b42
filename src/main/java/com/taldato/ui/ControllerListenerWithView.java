/*
 * A Fresco controller listener tied to one SimpleDraweeView and an image URL. When a request is
 * submitted it makes the view visible, and when the final or an intermediate image fails it logs
 * the throwable under the class name. Callers share one static instance through getInstance.
 */
package com.taldato.ui;

import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.taldato.util.Logger;

public class ControllerListenerWithView extends BaseControllerListener {

    private String url;
    private final String TAG = ControllerListenerWithView.class.getName();
    /**
     * Shared by all callers. The arguments to getInstance are used only when this is first
     * created; later calls return the same object with its first view and URL, and setUrl is the
     * only way to change the URL.
     */
    private static ControllerListenerWithView instance;
    /**
     * Protected so subclasses can read it; each final failure sets it back to false.
     */
    protected boolean isErrorHandled = false;
    private SimpleDraweeView simpleDraweeView;

    ControllerListenerWithView(SimpleDraweeView simpleDraweeView, String url) {
        this.simpleDraweeView = simpleDraweeView;
        this.url = url;
    }

    public static ControllerListenerWithView getInstance(SimpleDraweeView simpleDraweeView, String url) {
        if (instance == null) {
            instance = new ControllerListenerWithView(simpleDraweeView, url);
        }
        return instance;
    }

    protected SimpleDraweeView getView() {
        // A null view makes onSubmit return without doing anything.
        if (this.simpleDraweeView == null) {
            return null;
        }
        return this.simpleDraweeView;
    }

    protected String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        super.onSubmit(id, callerContext);
        // handle image request
        SimpleDraweeView view = this.getView();
        if (view == null) return;
        // Shows the view as soon as a request starts, before any image arrives.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        super.onIntermediateImageFailed(id, throwable);
        Logger.error(TAG, throwable.getMessage(), throwable);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        // Intermediate failures only log; this final failure also clears the flag.
        isErrorHandled = false;
        Logger.error(TAG, throwable.getMessage(), throwable);
    }

    private ControllerListenerWithView getControllerListenerWithView() {
        return this;
    }

    private void onImageLoadFailure(Throwable throwable) {
        SimpleDraweeView view = this.getView();
        if (view == null) return;
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {

            @Override
            public void run() {
                parent.setVisibility(View.GONE);
            }
        });
    }
}
