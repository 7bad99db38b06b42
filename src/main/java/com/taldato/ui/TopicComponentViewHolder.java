/*
 * Shows a promotional card in a section list when a remote record enables it. configureViewHolder
 * first checks a local preference flag. If the flag is set, it reads components/topic-component
 * once from the Firebase Realtime Database, then shows the card, loads its image with Fresco and
 * fills in the text. The upload button opens MainActivity. The close button hides the card and
 * clears the flag, so later binds skip the read. visibility collapses or restores the list item.
 */
package com.taldato.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.netnuus.android.R;
import com.taldato.analytics.FBAnalytics;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.model.Firebase.TopicComponent;
import com.taldato.ugc.MainActivity;
import com.taldato.ui.section.SectionViewHolder;
import com.taldato.util.AnimationUtils;
import com.taldato.util.Logger;

import java.lang.ref.WeakReference;

public class TopicComponentViewHolder extends SectionViewHolder<TopicComponentSection> {
    @BindView(R.id.topic_component_container)
    LinearLayout topicComponentContainer;
    @BindView(R.id.imageHolder)
    FrameLayout imageHolder;
    @BindView(R.id.topic_image)
    SimpleDraweeView topicImage;
    @BindView(butterknife.R.id.title)
    TextView title;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.upload)
    Button uploadButton;
    @BindView(R.id.close)
    ImageButton closeButton;
    public static boolean hasCheckedStatus = false;
    /**
     * Static, so all instances share one value: true after an enabled record is shown, false after
     * a hide or a close.
     */
    public static boolean shouldShow = false;
    /**
     * Held weakly so a recycled holder does not keep the Activity alive. It stays null when the
     * constructor gets a null context, which makes configureViewHolder return early.
     */
    private WeakReference<Context> contextRef;
    private static String TAG = TopicComponentViewHolder.class.getSimpleName();
    private FBAnalytics mAnalytics = FBAnalytics.getInstance();

    public TopicComponentViewHolder() {
        super(null);
    }

    public TopicComponentViewHolder(Context context, View itemView) {
        super(itemView);
        // Fills the @BindView fields from itemView; configureViewHolder and visibility dereference
        // them.
        ButterKnife.bind(this, itemView);
        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
    }

    @Override
    public void configureViewHolder(TopicComponentSection topicComponentSection) {
        // The default is false, so the card stays hidden until true is stored under
        // showTopicComponent; the close button writes false back.
        if (AppPreferences.getInstance().getBoolean("showTopicComponent", false)) {
            // If the Activity has been collected, this returns without touching visibility, so a
            // recycled view keeps whatever state it had.
            if (contextRef == null || contextRef.get() == null) {
                Log.d(TAG, "Context is null!?");
                return;
            }
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            final DatabaseReference topicComponentRef = firebaseDatabase.getReference("components/topic-component");
            // The data is fetched once per bind, not observed, so database changes appear only on
            // the next bind. The callback runs after configureViewHolder has returned.
            topicComponentRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    TopicComponent topicComponent = dataSnapshot.getValue(TopicComponent.class);
                    // A missing node makes getValue return null, which is treated the same as a
                    // disabled record.
                    if (topicComponent != null && topicComponent.getEnabled()) {
                        Logger.debug(TAG, "Show topic component");
                        shouldShow = true;
                        visibility(true);
                        AbstractDraweeController contollerImage = Fresco.newDraweeControllerBuilder()
                                .setAutoPlayAnimations(true)
                                .setUri(topicComponent.getImageUrl())
                                .build();
                        topicImage.setController(contollerImage);
                        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
                        if (null != displayMetrics) {
                            ViewGroup.LayoutParams layoutParams = imageHolder.getLayoutParams();
                            // The height comes from the full system screen width, not this view's
                            // width, and is truncated by the int cast: a 1080 px wide screen gives
                            // 712.8, stored as 712. The params object is changed in place.
                            layoutParams.height = (int) (displayMetrics.widthPixels * 0.66);
                        }

                        title.setText(topicComponent.getTitle());
                        description.setText(topicComponent.getDescription());
                        uploadButton.setText(topicComponent.getButtonTitle());
                        uploadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The stored context is cast to AppCompatActivity, so the holder
                                // must be built with one.
                                AnimationUtils.startActivityWithTransition((AppCompatActivity) contextRef.get(), MainActivity.class, null);
                                mAnalytics.logEvent("select_content", new FBAnalytics.AnalyticsBuilder()
                                        .addTrackingParam("item_name", "Topic Component Upload button tapped")
                                        .bundle());
                            }
                        });
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                visibility(false);
                                shouldShow = false;
                                // Persisting false makes every later bind take the outer else
                                // branch and hide the card without a database read.
                                AppPreferences.getInstance().put("showTopicComponent", false);
                                mAnalytics.logEvent("select_content", new FBAnalytics.AnalyticsBuilder()
                                        .addTrackingParam("item_name", "Topic Component Close")
                                        .bundle());
                            }
                        });
                    } else {
                        Logger.debug(TAG, "Hide topic component");
                        visibility(false);
                        shouldShow = false;
                    }
                }

                // A cancelled read only logs an error; visibility and shouldShow keep their
                // previous values.
                @Override public void onCancelled(DatabaseError databaseError) {
                    Log.e("fetchListings", "FB error occured");
                }
            });
        } else {
            visibility(false);
        }
    }

    /**
     * Hiding sets GONE and also zero width and height, so the RecyclerView item takes no space.
     * Showing restores WRAP_CONTENT height and MATCH_PARENT width. The cast requires the
     * container's params to be RecyclerView.LayoutParams.
     */
    private void visibility(boolean visible) {
        if (visible) {
            topicComponentContainer.setVisibility(View.VISIBLE);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) topicComponentContainer.getLayoutParams(); //cast the layoutparams as (RecyclerView.LayoutParams)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topicComponentContainer.setLayoutParams(params);
        } else {
            topicComponentContainer.setVisibility(View.GONE);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) topicComponentContainer.getLayoutParams(); //cast the layoutparams as (RecyclerView.LayoutParams)
            params.height = 0;
            params.width = 0;
            topicComponentContainer.setLayoutParams(params);
        }
    }

    /**
     * Static factory with the (Context, View) shape used to create section holders; it passes the
     * context through to be held weakly.
     */
    public static SectionViewHolder createViewHolder(Context context, View view) {
        return new TopicComponentViewHolder(context, view);
    }
}
