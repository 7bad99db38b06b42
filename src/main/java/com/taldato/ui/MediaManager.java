/*
 * Fills an article card's media area and drives whatever player it adds. inflateArticleMedia may
 * first add a banner for EMBED or LIVE articles, then adds one media view chosen in priority
 * order, or hides the whole view. The inflate methods store the players, article id and Facebook
 * views in fields that the player callbacks, all implemented here, read later, so those callbacks
 * assume the matching inflate has already run. With autoplay on wifi, viewport listeners play and
 * stop videos while scrolling; overlay taps open fullscreen activities with the playback position,
 * and onStop pauses the YouTube player and releases the Facebook one.
 */
package com.taldato.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.jaedongchicken.ytplayer.YoutubePlayerView;
import com.jaedongchicken.ytplayer.model.PlaybackQuality;
import com.jaedongchicken.ytplayer.model.YTParams;
import com.netnuus.android.R;
import com.taldato.analytics.FBAnalytics;
import com.taldato.justnews.FbFullscreen;
import com.taldato.justnews.YtFullscreen;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.Article;
import com.taldato.rest.model.FacebookUrlResponse;
import com.taldato.rest.model.Firebase.FirebaseVideo;
import com.taldato.util.AnimationUtils;
import com.taldato.util.Logger;
import com.taldato.util.NetworkUtils;
import com.taldato.util.StringUtils;
import com.taldato.util.YoutubeUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the listener for the YouTube player, the Facebook EasyVideoPlayer and both viewport
 * trackers; each player field holds the most recently inflated player, which is the one the
 * callbacks act on.
 */
public class MediaManager extends RelativeLayout implements YoutubePlayerView.YouTubeListener, YoutubeVideoPlayer.InViewportListener, EasyVideoCallback, FacebookVideoPlayer.InViewportListener {
    private String TAG = MediaManager.class.getName();
    private SimpleDraweeView simpleDraweeImageView;
    /**
     * True from autoplay start until a pause; onStateChange logs a watch-start event only for a
     * pause that follows playback.
     */
    private boolean isPlaying = false;
    private YoutubeVideoPlayer youtubeVideoPlayer;
    /**
     * Latest YouTube position in seconds, written through handler from onCurrentSecond and turned
     * into milliseconds when fullscreen opens.
     */
    private double currentTime = 0;
    private FacebookVideoPlayer facebookVideoPlayer;
    private SimpleDraweeView videoThumbnail;
    private String streamableUrl;
    /**
     * Becomes "wifi" only when inflateFacebookVideo finds autoplay on and wifi connected; the
     * Facebook response handler reads it to choose between loading the stream and showing a still.
     */
    private String networkState = "3G";
    private ImageView videoAction;
    private boolean replay = false;
    private FrameLayout imageHolder;
    private FBAnalytics mAnalytics = FBAnalytics.getInstance();
    private String articleTitle;
    private String articleId;

    /**
     * The no-argument Handler uses the looper of the thread that created this view, so currentTime
     * is written there even if onCurrentSecond is called from another thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // message.obj must be a Double; onCurrentSecond boxes its double argument into one.
            currentTime = (Double) message.obj;
        }
    };

    public MediaManager(Context context) {
        super(context);
    }


    public MediaManager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MediaManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void inflateArticleMedia(ArticleViewHolder articleViewHolder, Article article) {
        setVisibility(VISIBLE);
        // isSpecialArticle has already tried valueOf, so the switch below cannot throw for a type
        // that gets this far.
        if (isSpecialArticle(article)) {
            addView(LayoutInflater.from(getContext()).inflate(R.layout.special_article_card, this, false));
            // These lookups search this view's tree, which now includes the banner just added.
            TextView title = findViewById(R.id.title);
            TextView action = findViewById(R.id.action_view);
            // The dot's colour is set according to which Drawable subtype the layout gives it; any
            // other subtype keeps its colour.
            Drawable dot = findViewById(R.id.dot).getBackground();

            // EMBED shows the short heading with a blue dot and opens comments; LIVE shows fixed
            // text with a red dot and opens the live article screen.
            switch (Interfaces.ArticleType.valueOf(article.getArticleType())) {
                case EMBED:
                    title.setText(article.getShortHeading());
                    action.setText(R.string.embed_article_action);
                    if (dot instanceof ShapeDrawable) {
                        ((ShapeDrawable) dot).getPaint().setColor(ContextCompat.getColor(getContext(),R.color.blue));
                    } else if (dot instanceof GradientDrawable) {
                        ((GradientDrawable) dot).setColor(ContextCompat.getColor(getContext(),R.color.blue));
                    } else if (dot instanceof ColorDrawable) {
                        ((ColorDrawable) dot).setColor(ContextCompat.getColor(getContext(),R.color.blue));
                    }
                    action.setOnClickListener(v -> articleViewHolder.startCommentActivity());
                    break;
                case LIVE:
                    title.setText("Regstreeks");
                    action.setText("Tik om te lees");
                    if (dot instanceof ShapeDrawable) {
                        ((ShapeDrawable) dot).getPaint().setColor(ContextCompat.getColor(getContext(),R.color.real_red));
                    } else if (dot instanceof GradientDrawable) {
                        ((GradientDrawable) dot).setColor(ContextCompat.getColor(getContext(),R.color.real_red));
                    } else if (dot instanceof ColorDrawable) {
                        ((ColorDrawable) dot).setColor(ContextCompat.getColor(getContext(),R.color.real_red));
                    }
                    action.setOnClickListener(v -> articleViewHolder.startLiveArticleActivity());
                    break;
            }

        }

        // Priority: videoUrl, then the "vid" property, both through the YouTube player; then the
        // "facebookVideoUrl" property; then the image URL. For example, an article with both a
        // "vid" property and an image gets only the video.
        if (article.getVideoUrl() != null) {
            inflateYoutubeVideo(article.getVideoUrl(), article);
        } else if (article.getProperties() != null && article.getProperties().get("vid") != null) {
            inflateYoutubeVideo(article.getProperties().get("vid"), article);
        } else if (article.getProperties() != null && article.getProperties().get("facebookVideoUrl") != null) {
            inflateFacebookVideo(article.getProperties().get("facebookVideoUrl"), article);
        } else if (article.getImage() != null && article.getImage().getUrl() != null) {
            inflateImageView(article.getImage().getUrl());
        } else {
            // Also reached for special articles without media, which hides the banner just added
            // as well.
            setVisibility(View.GONE);
        }

    }


    /**
     * Shows a FirebaseVideo as a thumbnail that opens playback on tap, never as an inline player.
     */
    public void inflateUserVideo(FirebaseVideo firebaseVideo) {
        setVisibility(VISIBLE);
        inflateUserYoutubeVideo(firebaseVideo);
    }

    /**
     * True only when the type string exactly names an ArticleType constant, e.g. "LIVE"; "live",
     * an unknown name or null make valueOf throw, which gives false.
     */
    private boolean isSpecialArticle(Article article) {
        boolean isSpecialArticle = false;
        try {
            Interfaces.ArticleType articleType = Interfaces.ArticleType.valueOf(article.getArticleType());
            if (articleType != null) {
                isSpecialArticle = true;
            }
        } catch (Exception e) {
            // missing or unknown article type: not a special article
        }
        return isSpecialArticle;
    }

    /**
     * Loads the image through Fresco and hides its holder when the URI is empty or when a failed
     * load is not handled by the listener.
     */
    public void inflateImageView(String uri) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.image_view,
                this, false);
        addView(view);
        Uri imageUri = Uri.parse(uri);
        simpleDraweeImageView = findViewById(R.id.article_image);
        imageHolder = findViewById(R.id.imageHolder);
        // An empty or null URI, or a layout without the image view, hides the holder instead of
        // loading anything.
        if (!StringUtils.isEmptyOrNull(uri) && simpleDraweeImageView != null) {

            // isErrorHandled comes from ControllerListenerWithView; the holder is hidden only when
            // that listener has not dealt with the failure itself.
            ControllerListenerWithView controllerListenerWithView = new ControllerListenerWithView(simpleDraweeImageView, uri) {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    if (!isErrorHandled) {
                        imageHolder.setVisibility(View.GONE);
                    }
                }
            };
            // Animated images start playing on their own once loaded.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(imageUri).setControllerListener(controllerListenerWithView).build();
            simpleDraweeImageView.setController(controller);
            // Resources.getSystem gives the device's screen metrics regardless of this view's
            // context, so the height is 90 percent of the screen width: a 1080-pixel-wide screen
            // gives 972.
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            if (displayMetrics != null) {
                ViewGroup.LayoutParams params = simpleDraweeImageView.getLayoutParams();
                params.height = (int) (displayMetrics.widthPixels * .9);
            }

        } else {
            if (imageHolder != null) {
                imageHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up an inline Facebook video whose stream URL is fetched asynchronously; until the
     * response arrives, streamableUrl is null and overlay taps do nothing.
     */
    public void inflateFacebookVideo(String url, Article article) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.facebook_view,
                this, false);
        addView(view);
        facebookVideoPlayer = findViewById(R.id.fbVideoPlayer);
        videoThumbnail = findViewById(R.id.video_thumbnail);
        videoAction = findViewById(R.id.videoAction);
        articleTitle = article.getTitle();
        articleId = article.getArticleId();


        View overlay = findViewById(R.id.overlay);
        // Autoplay needs both the setting, which defaults to on, and a wifi connection; only then
        // is the viewport listener attached, so scrolling starts and stops playback.
        boolean autoplay = AppPreferences.getInstance().getBoolean("com.netnuus.androidSETTING_AUTOPLAY_ENABLED", true);
        if (autoplay && NetworkUtils.getInstance().isWifiConnected()) {
            facebookVideoPlayer.setInViewportListener(this);
            networkState = "wifi";
        }
        // Callbacks come here whether or not autoplay applies, so onPreparing, onPrepared and
        // onCompletion drive the action icon and thumbnail in every case.
        facebookVideoPlayer.setCallback(this);
        facebookVideoPlayer.disableControls();
        // Sends the app name with spaces removed and the last path segment of the video URL; a URL
        // ending in "/videos/123" gives "123".
        ApiImpl.getArticleInstance().getFacebookUrls(getContext().getString(R.string.app_name).replace(" ", ""), getFbIdFromUrl(url)).enqueue(new retrofit2.Callback<FacebookUrlResponse>() {
            @Override
            public void onResponse(Call<FacebookUrlResponse> call, Response<FacebookUrlResponse> response) {
                if (response.body() != null) {
                    streamableUrl = response.body().getSource("");
                    Log.e("StreamableUrl", streamableUrl);
                    // Without an article image the server's picture alone stands for the still.
                    String thumbnailImageUrl = article.getImage() != null ? article.getImage().getUrl() : null;
                    String hdPictureUrl = response.body().getPicture(thumbnailImageUrl);
                    // On wifi with autoplay, the stream goes into the player, which prepares and
                    // then calls onPrepared; otherwise only the still is shown and the inline
                    // player gets no source.
                    if (TextUtils.equals(networkState, "wifi")) {
                        facebookVideoPlayer.setSource(Uri.parse(streamableUrl));
                    } else {
                        videoThumbnail.setImageURI(hdPictureUrl);
                    }

                }
            }

            @Override
            public void onFailure(Call<FacebookUrlResponse> call, Throwable t) {

            }
        });


        // Before the fullscreen activity starts, the current position is read, then the inline
        // player is stopped and released and the thumbnail is restored. The position is handed
        // over. The cast requires the context to be an Activity.
        overlay.setOnClickListener(v -> {
            // Does nothing until the URL request has succeeded and set streamableUrl.
            if (streamableUrl != null) {
                if (!NetworkUtils.getInstance().isOnline()) {
                    Toast.makeText(getContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentTime", facebookVideoPlayer.getCurrentPosition());
                    // Only a playing player is stopped and released here; one that is not playing
                    // is left as it is.
                    if (facebookVideoPlayer.isPlaying()) {
                        facebookVideoPlayer.stop();
                        facebookVideoPlayer.release();
                    }
                    setVisibiltyOfVideoActionAndThumbnail(VISIBLE);
                    bundle.putString("url", streamableUrl);
                    AnimationUtils.startActivityWithTransition((Activity) getContext(), FbFullscreen.class, bundle);
                }
            }
        });
    }

    /**
     * Embeds a YouTube player for the id taken from url; the player reports onReady, onStateChange
     * and onCurrentSecond back to this class.
     */
    public void inflateYoutubeVideo(String url, Article article) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.youtube_view,
                this, false);
        addView(view);
        articleTitle = article.getTitle();
        articleId = article.getArticleId();
        youtubeVideoPlayer = findViewById(R.id.youtubePlayerView);
        View overlay = findViewById(R.id.overlay);
        youtubeVideoPlayer.setAutoPlayerHeight(getContext());
        String idFromUrl = getIdFromUrl(url);
        YTParams yt = new YTParams();
        // With autoplay on wifi, the player is muted and driven by scrolling; otherwise it gets
        // volume 80 and onReady does not start it.
        boolean autoplay = AppPreferences.getInstance().getBoolean("com.netnuus.androidSETTING_AUTOPLAY_ENABLED", true);
        if (autoplay && NetworkUtils.getInstance().isWifiConnected()) {
            youtubeVideoPlayer.setInViewportListener(this);
            yt.setVolume(0);
        } else {
            yt.setVolume(80);
        }
        // Controls are hidden at small quality; taps are handled by the overlay below instead.
        yt.setPlaybackQuality(PlaybackQuality.small);
        yt.setControls(0);
        youtubeVideoPlayer.initialize(idFromUrl, yt, this);
        overlay.setOnClickListener(v -> {
            // Without the YouTube app, the video goes to YoutubeUtils.watchYoutubeVideo; with it,
            // the inline player is paused and fullscreen starts at the last reported position,
            // e.g. 12.5 seconds becomes 12500 ms.
            if (!isYouTubeInstalled(getContext())) {
                YoutubeUtils.watchYoutubeVideo(getContext(), getIdFromUrl(url));
            } else {
                youtubeVideoPlayer.pause();
                // Cleared here so that a PAUSED callback arriving after this pause does not log a
                // watch-start event.
                isPlaying = false;
                Bundle bundle = new Bundle();
                bundle.putInt("currentTime", (int) (currentTime * 1000));
                bundle.putString("id", idFromUrl);
                AnimationUtils.startActivityWithTransition((Activity) getContext(), YtFullscreen.class, bundle);
            }
        });
    }

    /**
     * Shows only a thumbnail and a play button; playback always happens outside this view.
     */
    public void inflateUserYoutubeVideo(FirebaseVideo firebaseVideo) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.youtube_thumbnail_view,
                this, false);
        addView(view);
        ImageView playButton = findViewById(R.id.play_button);
        View overlay = findViewById(R.id.overlay);
        // Without the YouTube app, the still is loaded from YouTube's image host as a plain image
        // and taps go to watchYoutubeVideo; with the app, the YouTube thumbnail view loads the
        // still and taps open the fullscreen activity.
        if (!isYouTubeInstalled(getContext())) {
            SimpleDraweeView huaweiImage = findViewById(R.id.huawei_video_preview);
            huaweiImage.setVisibility(View.VISIBLE);
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    // The play button appears only after the still has loaded, so a failed load
                    // leaves it hidden.
                    playButton.setVisibility(View.VISIBLE);
                }
            };
            huaweiImage.setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                    .setUri("https://img.youtube.com/vi/" + firebaseVideo.getId() + "/0.jpg").setControllerListener(controllerListener).build());
            overlay.setOnClickListener(v -> YoutubeUtils.watchYoutubeVideo(getContext(), firebaseVideo.getId()));
        } else {
            YoutubePFPThumbnailView youtubePlayerView = findViewById(R.id.youtube_pfp);
            youtubePlayerView.setAutoPlayerHeight(getContext());
            youtubePlayerView.init(new YouTubeThumbnailView.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                    youTubeThumbnailLoader.setVideo(firebaseVideo.getId());
                    youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                        @Override
                        public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                            playButton.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) { }
                    });
                }

                @Override
                public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) { }
            });

            // Unlike the article player, no start position is passed.
            overlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", firebaseVideo.getId());
                    AnimationUtils.startActivityWithTransition((Activity) getContext(), YtFullscreen.class, bundle);
                }
            });
        }
    }


    /**
     * Returns the text after the first known YouTube marker, up to '#', '&', '?' or a newline; the
     * lookbehind keeps the marker out of the match. "watch?v=abc123&t=5" gives "abc123", and a
     * string with no marker gives null.
     */
    private String getIdFromUrl(String url) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * String.split drops trailing empty strings, so both ".../123" and ".../123/" give "123".
     */
    private String getFbIdFromUrl(String url) {
        String[] split = url.split("/");
        return split[split.length - 1];

    }

    /**
     * Plays only under the same autoplay and wifi conditions used at setup; posting to the player
     * runs play on the UI thread.
     */
    @Override
    public void onReady() {
        boolean autoplay = AppPreferences.getInstance().getBoolean("com.netnuus.androidSETTING_AUTOPLAY_ENABLED", true);
        if (autoplay && NetworkUtils.getInstance().isWifiConnected()) {
            youtubeVideoPlayer.post(new Runnable() {
                @Override
                public void run() {
                    youtubeVideoPlayer.play();
                    isPlaying = true;
                }
            });

        }
    }

    /**
     * A pause after playback logs watch-start, so a video that plays through without pausing logs
     * no start event here; ENDED logs watch-end every time, without checking articleId.
     */
    @Override
    public void onStateChange(YoutubePlayerView.STATE state) {
        switch (state) {
            case PAUSED:
                if (isPlaying) {
                    trackVideoPlaying();
                }
                isPlaying = false;
                break;
            case ENDED:
                replay = true;
                mAnalytics.logEvent("video_watch_end", new FBAnalytics.AnalyticsBuilder().addTrackingParam("item_id", articleId).bundle());
                break;
        }
    }


    @Override
    public void onError(String errorCode) {
        Log.e("Youtube error", errorCode);
    }

    @Override
    public void onCurrentSecond(double second) {
        Message message = new Message();
        message.obj = second;
        handler.sendMessage(message);
    }

    @Override
    public void logs(String msg) {
        Log.e("Youtube logs", msg);
    }


    /**
     * Called only when setInViewportListener was used, that is, for autoplay on wifi.
     */
    @Override
    public void onViewportEnter(YoutubeVideoPlayer player) {
        player.play();
    }

    @Override
    public void onViewportExit(YoutubeVideoPlayer player) {
        player.pause();
    }

    /**
     * Logs watch-start each time the Facebook player reports a start, including restarts after
     * coming back into view.
     */
    @Override
    public void onStarted(EasyVideoPlayer player) {
        Logger.debug("Facebook video", "started");
        trackVideoPlaying();
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
        Log.e("Facebook video", "paused");
    }

    /**
     * Hides the action icon while the stream prepares; onCompletion and onStop show it again.
     */
    @Override
    public void onPreparing(EasyVideoPlayer player) {
        videoAction.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts the player 150 ms after preparation, whatever the settings, then mutes it only if
     * autoplay on wifi still holds and both player references report prepared.
     */
    @Override
    public void onPrepared(EasyVideoPlayer player) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                facebookVideoPlayer.start();
                boolean autoplay = AppPreferences.getInstance().getBoolean("com.netnuus.androidSETTING_AUTOPLAY_ENABLED", true);
                if (autoplay && NetworkUtils.getInstance().isWifiConnected() && player.isPrepared() && facebookVideoPlayer.isPrepared()) {
                    facebookVideoPlayer.setVolume(0.0f, 0.0f);
                }
            }
        }, 150);

    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        Log.e("FacebookPlayer", e.getMessage());

    }

    /**
     * Switches the action icon to replay and brings the thumbnail back over the finished video.
     */
    @Override
    public void onCompletion(EasyVideoPlayer player) {
        videoAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_thumbnail_replay));
        setVisibiltyOfVideoActionAndThumbnail(VISIBLE);
        replay = true;
        mAnalytics.logEvent("video_watch_end", new FBAnalytics.AnalyticsBuilder().addTrackingParam("item_id", articleId).bundle());

    }


    @Override
    public void onClickVideoFrame(EasyVideoPlayer player) {
    }

    /**
     * Every caller runs after inflateFacebookVideo has assigned videoAction and videoThumbnail.
     */
    private void setVisibiltyOfVideoActionAndThumbnail(int visibility) {
        videoAction.setVisibility(visibility);
        videoThumbnail.setVisibility(visibility);
    }

    /**
     * An unprepared player is left alone here; onPrepared starts it once it is ready.
     */
    @Override
    public void onViewportEnter(FacebookVideoPlayer player) {
        if (player.isPrepared()) {
            player.start();
        }
    }

    /**
     * Unlike the YouTube player, which only pauses, the Facebook player is stopped and released
     * when it leaves the viewport.
     */
    @Override
    public void onViewportExit(FacebookVideoPlayer player) {
        if (player.isPrepared()) {
            player.stop();
            player.release();
        }
    }

    /**
     * Pauses YouTube and frees the Facebook player, restoring its thumbnail; each player is
     * null-checked, so a kind that was never inflated is skipped.
     */
    public void onStop() {
        if (youtubeVideoPlayer != null) {
            youtubeVideoPlayer.pause();
        }
        if (facebookVideoPlayer != null) {
            facebookVideoPlayer.stop();
            facebookVideoPlayer.release();
            setVisibiltyOfVideoActionAndThumbnail(VISIBLE);
        }
    }

    /**
     * Skips logging when articleId is null or empty.
     */
    private void trackVideoPlaying() {
        if (!StringUtils.isEmptyOrNull(articleId)) {
            mAnalytics.logEvent("video_watch_start", new FBAnalytics.AnalyticsBuilder().addTrackingParam("item_id", articleId).bundle());
        }
    }

    @Override
    public void onApiChange(String s) {
    }

    @Override
    public void onPlaybackQualityChange(String s) {
    }

    @Override
    public void onPlaybackRateChange(String s) {
    }

    @Override
    public void onDuration(double v) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
    }

    /**
     * Caches the installed check; a null context returns false without caching, so a later call
     * checks again.
     */
    private Boolean isYouTubeInstalled = null;

    private boolean isYouTubeInstalled(Context context) {
        if (isYouTubeInstalled == null) {
            if (context != null) {
                isYouTubeInstalled = YoutubeUtils.isAppInstalled("com.google.android.youtube", context);
            } else {
                return false;
            }
        }
        return isYouTubeInstalled;
    }
}
