// Stand-in for com.afollestad.easyvideoplayer.EasyVideoCallback (EasyVideoPlayer is not served).
package com.afollestad.easyvideoplayer;

import android.net.Uri;

/**
 * The stub player in this package calls only onPreparing, onPrepared, onStarted, onPaused and
 * onCompletion.
 */
public interface EasyVideoCallback {

    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    void onRetry(EasyVideoPlayer player, Uri source);

    void onSubmit(EasyVideoPlayer player, Uri source);

    void onClickVideoFrame(EasyVideoPlayer player);
}
