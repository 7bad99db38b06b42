/*
 * Video preview that shows one of three things: a thumbnail of a local file, a file player for a
 * path or URL, or a YouTube player when the URL yields a YouTube id, along with duration and size
 * labels. setVideoUrl is the usual entry point: it hides whatever was shown, tests the URL with
 * getIdFromUrl and picks the YouTube or file path. The thumbnail, player and YouTube views are
 * looked up on first use, so methods null-check them before touching them. isYoutube records the
 * outcome of the latest URL test.
 */
package com.taldato.ugc.ui.views;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.jaedongchicken.ytplayer.YoutubePlayerView;
import com.taldato.ugc.R;
import com.taldato.ugc.utils.UGCPreferences;
import com.taldato.ugc.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

public class VideoView extends LinearLayout {

    private ImageView thumbnail;
    private EasyVideoPlayer player;
    private YoutubePlayerView youtubePlayerView;
    private TextView fileLength;
    private TextView fileSize;
    private ProgressBar pbCompress;
    /**
     * Set only by getIdFromUrl, so setVideoId leaves it unchanged.
     */
    private boolean isYoutube = false;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.video_view, this);
    }

    /**
     * The labels are looked up on every call, which is why other methods can use fileLength after
     * calling this. While compressing, the spinner takes the size label's place; otherwise the
     * size comes from Utils.getFormattedVideoSize.
     */
    public void setVideoDetails(String path, boolean isCompressing) {
        fileLength = findViewById(R.id.file_length);
        fileSize = findViewById(R.id.file_size);
        pbCompress = findViewById(R.id.pb_compress);
        fileLength.setText(getLengthText(path));
        if (isCompressing) {
            fileSize.setVisibility(GONE);
            pbCompress.setVisibility(VISIBLE);
        } else {
            fileSize.setText(Utils.getFormattedVideoSize(path));
            fileSize.setVisibility(VISIBLE);
            pbCompress.setVisibility(GONE);
        }
    }

    public void initThumbnail(String path) {

        // Called first so the label fields exist before the visibility changes below.
        setVideoDetails(path, true);

        if (thumbnail == null) {
            thumbnail = findViewById(R.id.thumbnail);
        }

        Bitmap bmThumbnail;
        // The result may be null for an unreadable file, which leaves the image view empty.
        bmThumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        thumbnail.setImageBitmap(bmThumbnail);
        thumbnail.setVisibility(VISIBLE);
        if (player != null) {
            player.setVisibility(GONE);
        }
        // Restates the compressing state: length shown, size hidden, spinner visible.
        fileLength.setVisibility(VISIBLE);
        fileSize.setVisibility(GONE);
        pbCompress.setVisibility(VISIBLE);
    }

    private void initVideoPlayer(String path) {

        setVideoDetails(path, true);

        // The lookup, hidden controls and callback are set up only on the first call; the callback
        // methods do nothing.
        if (player == null) {
            player = findViewById(R.id.video_player);
            player.hideControls();
            player.setCallback(new EasyVideoCallback() {
                    @Override
                    public void onStarted(EasyVideoPlayer player) {

                    }

                    @Override
                    public void onPaused(EasyVideoPlayer player) {

                    }

                    @Override
                    public void onPreparing(EasyVideoPlayer player) {

                    }

                    @Override
                    public void onPrepared(EasyVideoPlayer player) {

                    }

                    @Override
                    public void onBuffering(int percent) {

                    }

                    @Override
                    public void onError(EasyVideoPlayer player, Exception e) {

                    }

                    @Override
                    public void onCompletion(EasyVideoPlayer player) {

                    }

                    @Override
                    public void onRetry(EasyVideoPlayer player, Uri source) {

                    }

                    @Override
                    public void onSubmit(EasyVideoPlayer player, Uri source) {

                    }

                    @Override
                    public void onClickVideoFrame(EasyVideoPlayer player) {

                    }
                });
        }
        player.setVisibility(VISIBLE);
        if (thumbnail != null) {
            thumbnail.setVisibility(GONE);
        }
        fileLength.setVisibility(VISIBLE);
        fileSize.setVisibility(GONE);
        pbCompress.setVisibility(VISIBLE);
        // The source is set last, after the player is visible and the thumbnail hidden.
        player.setSource(Uri.parse(path));
    }

    @SneakyThrows
    private String getLengthText(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String length = "--";
        try {
            retriever.setDataSource(path);
            if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) != null) {
                // Duration metadata is in milliseconds and integer division truncates, so 65,432
                // ms gives "65". Without the key, the text stays "--".
                length = String.valueOf(Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
            }
        } finally {
            // release runs even when setDataSource or the parsing throws.
            retriever.release();
        }
        // The limit comes from the preferences key UPLOAD_LIMIT. A length of 65 with a limit of 30
        // reads "65s (maks. 30s)".
        return String.format("%ss (maks. %ss)", length, UGCPreferences.getInstance().getInt("UPLOAD_LIMIT"));
    }

    private long getFileSize(String uri) {
        long length = 0;
        // A null or empty uri returns 0 without any query.
        if (uri != null && uri.length() > 0) {
            Uri returnUri = Uri.parse(uri);
            String[] proj = {MediaStore.Video.VideoColumns.SIZE};
            // Reads the SIZE column of the first row, then divides the byte count down to whole
            // megabytes, so 5,500,000 bytes gives 5. If the query returns no cursor, the result is
            // 0.
            Cursor cursor = getContext().getContentResolver().query(returnUri, proj, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int sizeIndex = cursor.getColumnIndex(proj[0]);
                length = cursor.getLong(sizeIndex);
                cursor.close();
            }
            // bytes to megabytes
            length = length / 1048576L;
        }

        return length;
    }

    private void initYoutubeView(String ytVideoId) {
        if (youtubePlayerView == null) {
            // The auto height is applied once, on first lookup. initialize below runs on every
            // call, with a listener whose methods do nothing.
            youtubePlayerView = findViewById(R.id.youtube);
            youtubePlayerView.setAutoPlayerHeight(getContext());
        }

        youtubePlayerView.setVisibility(VISIBLE);

        youtubePlayerView.initialize(ytVideoId, new YoutubePlayerView.YouTubeListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onStateChange(YoutubePlayerView.STATE state) {

            }

            @Override
            public void onPlaybackQualityChange(String s) {

            }

            @Override
            public void onPlaybackRateChange(String s) {

            }

            @Override
            public void onError(String s) {

            }

            @Override
            public void onApiChange(String s) {

            }

            @Override
            public void onCurrentSecond(double v) {

            }

            @Override
            public void onDuration(double v) {

            }

            @Override
            public void logs(String s) {

            }
        });
    }

    /**
     * Hides each view that already exists before choosing which one to show. Views not yet looked
     * up are still null and are skipped.
     */
    public void setVideoUrl(String url) {
        if (player != null) {
            player.setVisibility(GONE);
        }
        if (youtubePlayerView != null) {
            youtubePlayerView.setVisibility(GONE);
        }
        if (fileLength != null) {
            fileLength.setVisibility(GONE);
        }
        if (fileSize != null) {
            fileSize.setVisibility(GONE);
        }
        // getIdFromUrl runs twice here and sets isYoutube each time. A non-null id, even an empty
        // one, takes the YouTube path.
        if (getIdFromUrl(url) != null) {
            initYoutubeView(getIdFromUrl(url));
            // The length label and spinner are refreshed with the URL itself as the path.
            setVideoDetails(url, true);
        } else {
            initVideoPlayer(url);
        }
    }

    public boolean isYoutubeUrl() {
        return isYoutube;
    }

    public void setVideoId(String id) {
        initYoutubeView(id);
    }

    // Returns the YouTube video id found in the url, or null if it is not a YouTube link
    private String getIdFromUrl(String url) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);

        // find takes the first match anywhere in the string, and a zero-length match still counts
        // as YouTube.
        if (matcher.find()) {
            isYoutube = true;
            return matcher.group();
        } else {
            isYoutube = false;
            return null;
        }
    }
}
