/*
 * Binds one video entry of a sectioned list to a card: configureViewHolder fills the title,
 * description, topic, user name and vote count from the section's FirebaseVideo, hands the video
 * to the MediaManager, and wires the share and vote buttons. A vote toggle swaps the label and
 * icon through updateReaction, adjusts the cached vote count, records the choice with
 * ReactionUtils and posts it asynchronously with submitVoteToFirebase. Sharing snapshots the card
 * to a PNG in the cache directory and opens a chooser in which some apps receive only a text link.
 * The video and context fields are shared state, so configureViewHolder must run before either
 * button is used, and the holder needs a non-null context for the animation, vote and share paths.
 */
package com.taldato.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netnuus.android.R;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.Firebase.FirebaseVideo;
import com.taldato.rest.model.ReactionData;
import com.taldato.rest.model.VideoVotePost;
import com.taldato.rest.model.VideoVoteResponse;
import com.taldato.ui.section.SectionViewHolder;
import com.taldato.util.Logger;
import com.taldato.util.NetworkUtils;
import com.taldato.util.ReactionUtils;
import com.taldato.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoViewHolder extends SectionViewHolder<VideoSection>
{
    /**
     * Log tag for the outcome of the vote request.
     */
    private static String TAG = "VideoViewHolder";

    /**
     * Filled by ButterKnife.bind in the two-argument constructor; each id must exist in the item
     * layout, or binding throws before the holder can be used.
     */
    @BindView(R.id.article_title)       TextView      articleTitle;
    @BindView(R.id.article_blurb)       TextView      articleBlurb;
    @BindView(R.id.media_manager)       MediaManager  mediaManager;
    @BindView(R.id.shareContainer)      LinearLayout  shareContainer;
    @BindView(R.id.footerContainer)     LinearLayout  footerContainer;
    @BindView(R.id.containerShare)      LinearLayout btnShare;
    @BindView(R.id.articleContainer)    CardView cardView;
    @BindView(R.id.containerReactBtn)   LinearLayout btnReact;
    @BindView(R.id.reactions_popup)     ReactionsPopup reactionsPopup;
    @BindView(R.id.reactionDisplayName) TextView reactionDisplayName;
    @BindView(R.id.article_voteCount)   TextView article_voteCount;
    @BindView(R.id.article_username)    TextView articleUsername;
    @BindView(R.id.cmsAdvertFooter)     RelativeLayout cmsAdvertFooter;
    @BindView(R.id.video_topic)         TextView videoTopic;
    @BindView(R.id.reactionIco)         ImageView reactionIco;

    /**
     * Non-null means the user has voted on the bound video; the react button only tests it for
     * null to decide between vote and unvote.
     */
    private ReactionData currentReaction;
    /**
     * Weak so the holder does not keep the context alive; it stays null if the constructor gets a
     * null context, and get() can return null once the context is collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Replaced on every configureViewHolder call; the click handlers read it when clicked, so they
     * act on whichever video was bound last.
     */
    private FirebaseVideo video;

    /**
     * Passes a null item view and binds nothing, so all view fields and contextRef stay null and
     * configureViewHolder cannot run on this instance.
     */
    public VideoViewHolder() {
        super(null);
        System.out.println("VideoViewHolder.VideoViewHolder");
    }

    /**
     * Views are bound before anything else so the fields are set before configureViewHolder is
     * called.
     */
    public VideoViewHolder(Context context, View itemView) {
        super(itemView);


        ButterKnife.bind(this, itemView);

        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
    }

    @Override
    public void configureViewHolder(VideoSection section) {
        video = section.getVideo();
        articleTitle.setText(video.getTitle());
        articleBlurb.setText(video.getDescription());

        mediaManager.inflateUserVideo(video);

        videoTopic.setText(video.getTopic());

        // getVotes must not be null, since toString is called on it; the click handler later does
        // arithmetic on the same value.
        article_voteCount.setText("Stemme " + video.getVotes().toString());

        articleUsername.setText(video.getUserName());

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiateShare();
            }
        });

        // Restores the stored vote for this video id, so a recycled holder shows the right state;
        // updateReaction plays its fade even on this first bind.
        String type = ReactionUtils.getUserReactionForArticle(video.getFirebaseId());

        if (type != null) {
            currentReaction = new ReactionData();
            currentReaction.reactionName = type;
            updateReaction(type);
        } else {
            updateReaction(null);
            currentReaction = null;
        }

        // Toggle example: with 10 votes, a click while voted shows 9 and stores 9, otherwise it
        // shows 11 and stores 11; the label, the stored reaction and the server are each updated,
        // and the server call's outcome never rolls back the local change.
        btnReact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike if already liked
                if (currentReaction != null) {
                    updateReaction(null);
                    currentReaction = null;
                    // The label is written before setVotes, so both use the same old count.
                    article_voteCount.setText("Stemme " + String.valueOf(video.getVotes()-1));
                    video.setVotes(video.getVotes()-1);
                    ReactionUtils.removeUserReaction(video.getFirebaseId());
                    submitVoteToFirebase(false);
                } else {
                    currentReaction = new ReactionData();
                    currentReaction.reactionName = "like";
                    updateReaction("like");
                    article_voteCount.setText("Stemme " + String.valueOf(video.getVotes()+1));
                    video.setVotes(video.getVotes()+1);
                    ReactionUtils.addUserReaction(video.getFirebaseId(), "like");
                    submitVoteToFirebase(true);
                }
            }
        });
        // The circle drawable goes on the right of the vote count only for a non-empty user name;
        // getUserName must not return null here.
        if (video.getUserName().length() > 0) {
            article_voteCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle, 0);
        } else {
            article_voteCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Sends "up" or "unvote" with the video's Firebase id and the device's ANDROID_ID; enqueue
     * runs the request off the main thread, and both success and failure are only logged.
     */
    private void submitVoteToFirebase(boolean votedUp) {
        final String voteType = votedUp ? "up" : "unvote";

        // contextRef must hold a live context here, or this throws before any request is built.
        final String androidId = Settings.Secure.getString(contextRef.get().getContentResolver(),Settings.Secure.ANDROID_ID);

        VideoVotePost activePost = new VideoVotePost(video.getFirebaseId(), voteType, androidId);

        Call<VideoVoteResponse> call = ApiImpl.getFirebaseArticleInstance().videoVote(activePost);
        call.enqueue(new Callback<VideoVoteResponse>() {
            @Override
            public void onResponse(Call<VideoVoteResponse> call, Response<VideoVoteResponse> response) {
                Logger.debug(TAG, "Voting succces");
            }

            @Override
            public void onFailure(Call<VideoVoteResponse> call, Throwable t) {
                Logger.error(TAG, "firebase voting call failed", t);
            }
        });
    }

    /**
     * Cross-fades the label and icon: each fades out over 200 ms, its end listener swaps text or
     * colour, then it fades back in over 200 ms; a non-empty name gives the voted string in gray
     * and a gray icon filter, null or empty gives the not-voted string in black and a black
     * filter.
     */
    private void updateReaction(final String reactionName) {

        // Fade reactionDisplayName out and back in with the new text
        Animation fadeOutAnim = AnimationUtils.loadAnimation(contextRef.get(),  android.R.anim.fade_out);
        fadeOutAnim.setDuration(200);
        final Animation fadeInText = AnimationUtils.loadAnimation(contextRef.get(), android.R.anim.fade_in);
        fadeInText.setDuration(200);

        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!StringUtils.isEmptyOrNull(reactionName)) {
                    reactionDisplayName.setText(contextRef.get().getResources().getString(R.string.uservideo_voted));
                    reactionDisplayName.setTextColor(Color.GRAY);
                } else {
                    reactionDisplayName.setTextColor(Color.BLACK);
                    reactionDisplayName.setText(contextRef.get().getResources().getString(R.string.uservideo_not_voted));
                }
                reactionDisplayName.startAnimation(fadeInText);
            }
        });

        // Do the same thing to the icon
        Animation fadeOutAnim2 = AnimationUtils.loadAnimation(contextRef.get(),  android.R.anim.fade_out);
        fadeOutAnim2.setDuration(200);
        // Fill-after keeps the icon at each animation's end state, so it stays hidden between the
        // fade-out and fade-in and stays visible after the fade-in.
        fadeOutAnim2.setFillAfter(true);
        final Animation fadeInIco = AnimationUtils.loadAnimation(contextRef.get(), android.R.anim.fade_in);
        fadeInIco.setDuration(200);
        fadeInIco.setFillAfter(true);

        fadeOutAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!StringUtils.isEmptyOrNull(reactionName)) {

                    reactionIco.setColorFilter(Color.argb(255, 136, 136, 136));
                } else {
                    reactionIco.setColorFilter(Color.argb(255, 0, 0, 0));
                }
                reactionIco.startAnimation(fadeInIco);

            }
        });

        // Both start together, so the label and icon change in step about 200 ms after the call.
        reactionDisplayName.startAnimation(fadeOutAnim);
        reactionIco.startAnimation(fadeOutAnim2);


    }


    /**
     * Captures the card as an image and opens a chooser; every step is inside the try so any
     * failure ends in the catch, which puts the footer back.
     */
    private void initiateShare() {
        try
        {
            // The share container replaces the footer only for the snapshot; the two lines after
            // the capture swap them back.
            footerContainer.setVisibility(View.GONE);
            shareContainer.setVisibility(View.VISIBLE);
            // Laid out again at its own size, so the snapshot shows the share container in place.
            cardView.measure(View.MeasureSpec.makeMeasureSpec(cardView.getWidth(), View.MeasureSpec.EXACTLY),
                  View.MeasureSpec.makeMeasureSpec(cardView.getHeight(), View.MeasureSpec.EXACTLY));
            cardView.layout(cardView.getLeft(), cardView.getTop(), cardView.getRight(), cardView.getBottom());

            // The cached drawing is copied to an immutable ARGB_8888 bitmap before the cache is
            // destroyed, so the copy keeps the pixels.
            cardView.buildDrawingCache();
            Bitmap bitmap = cardView.getDrawingCache().copy(Bitmap.Config.ARGB_8888,false);
            cardView.destroyDrawingCache();

            footerContainer.setVisibility(View.VISIBLE);
            shareContainer.setVisibility(View.GONE);

            // The first message is the share text plus share URL; the second adds the video
            // message and a YouTube watch URL built from video.getId().
            String strShareMessage1 = contextRef.get().getString(R.string.articleShareMessage) + " " + contextRef.get().getString(R.string.articleShareUrl);
            String strShareMessage2 = strShareMessage1 + " "+contextRef.get().getString(R.string.articleShareVideoMessage)+" https://www.youtube.com/watch?v=" + video.getId();


            // Naming the file by the current time in milliseconds gives each share a new file
            // under the cache directory's images folder; mkdirs makes the folder when missing and
            // its result is ignored.
            String tempFilesDirectoryPath = String.format("%s/images", contextRef.get().getCacheDir().getPath());
            String imageFilePath = String.format(Locale.getDefault(), "%s/image_%d.png", tempFilesDirectoryPath, System.currentTimeMillis());
            // Create the "temporary" images & files directory, if it doesn't exist yet
            (new File(tempFilesDirectoryPath)).mkdirs();
            FileOutputStream out = new FileOutputStream(imageFilePath);
            // PNG is lossless, so the quality value 50 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.close();
            File imageFile = new File(imageFilePath);
            // The authority must match a FileProvider the app declares, or getUriForFile throws
            // IllegalArgumentException and the catch runs.
            Uri uri = FileProvider.getUriForFile(contextRef.get(), "com.netnuus.android.fileprovider", imageFile);


            // Init main share intent
            Intent intentShare = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets startActivity work from a non-activity context; the read grant lets
            // the receiving app open the content URI.
            intentShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentShare.setDataAndType(uri, contextRef.get().getContentResolver().getType(uri));
            intentShare.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            intentShare.putExtra(android.content.Intent.EXTRA_TEXT, strShareMessage2);
            intentShare.putExtra(android.content.Intent.EXTRA_SUBJECT, contextRef.get().getString(R.string.articleShareSubject));
            // setType clears the data URI set two lines above, so the image reaches the target
            // only through EXTRA_STREAM.
            intentShare.setType("image/png");

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            PackageManager packageManager = contextRef.get().getPackageManager();
            // Querying with a plain-text send intent lists every activity that accepts text sends.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(sendIntent, 0);
            List<LabeledIntent> targetedShareIntents = new ArrayList<>();

            for (int i = 0; i < resolveInfos.size(); i++) {
                ResolveInfo resolveInfo = resolveInfos.get(i);

                String packagename = resolveInfo.activityInfo.packageName;

                // Matched by substring of the package name; these targets receive the site link
                // built from the root domain, the Firebase id and "?ref=fb" instead of the image.
                if (packagename.contains("whatsapp") || packagename.contains("twitter") ) {
                    // These apps only get a text link to the video
                    String referrer = "?ref=fb";
                    String rootDomain = contextRef.get().getString(R.string.articleShareRootDomain);
                    String rootUrl = rootDomain.concat(video.getFirebaseId()).concat(referrer);

                    Intent sharingIntent = new Intent();

                    sharingIntent.setComponent(new ComponentName(packagename, resolveInfo.activityInfo.name));
                    sharingIntent.setAction(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, rootUrl);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, contextRef.get().getString(R.string.articleShareSubject));
                    targetedShareIntents.add(new LabeledIntent(sharingIntent, packagename, resolveInfo.loadLabel(packageManager), resolveInfo.icon));
                } else {
                    // All other targets get the image intent, pointed at this package and
                    // activity.
                    intentShare.setPackage(packagename);

                    intentShare.setComponent(new ComponentName(packagename, resolveInfo.activityInfo.name));
                    targetedShareIntents.add(new LabeledIntent(intentShare, packagename, resolveInfo.loadLabel(packageManager), resolveInfo.icon));
                }

            }

            Intent chooserIntent = new Intent();
            chooserIntent.setPackage("my.package.name");
            chooserIntent.setClassName("my.package.name", "FakeActivity");

            // The first collected intent becomes the chooser's main target and the rest its
            // initial intents; if no activity matched, remove(0) throws IndexOutOfBoundsException
            // and the catch runs.
            Intent openInChooser = Intent.createChooser(targetedShareIntents.remove(0), contextRef.get().getString(R.string.articleShareSubject));
            LabeledIntent[] extraIntents = targetedShareIntents.toArray(new LabeledIntent[targetedShareIntents.size()]);
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            contextRef.get().startActivity(openInChooser);
        }
        catch(Exception ex)
        {
            ex.getMessage();
            // Puts the footer back so a failure after the swap does not leave the share container
            // showing.
            footerContainer.setVisibility(View.VISIBLE);
            shareContainer.setVisibility(View.GONE);
        }
    }

    public static VideoViewHolder createViewHolder(Context context, View itemView)
    {
        return new VideoViewHolder(context, itemView);
    }


    /**
     * Returns true when the device is offline, after a long toast shown on the given context with
     * text read through contextRef; returns false when online.
     */
    private boolean checkInternetConnection(Context context) {
        boolean isOnline = NetworkUtils.getInstance().isOnline();
        if (!isOnline) {
            Toast.makeText(
                    context,
                    contextRef.get().getResources().getString(R.string.user_offline),
                    Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }


}
