/*
 * A frame that inflates a row of six reaction icons and shows or hides it with a circular reveal.
 * Tapping an icon builds a ReactionData from the icon's tag and passes it to the registered
 * listener, if there is one. It then toggles the popup, which closes it when it was open. The flag
 * reactPopupVisible is the single record of the open state: toggle flips it before any animation
 * runs, and resetPopup clears it and hides the panel at once.
 */
package com.taldato.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netnuus.android.R;
import com.taldato.rest.model.ReactionData;

public class ReactionsPopup extends FrameLayout {

    @BindView(R.id.mainContainer)
    LinearLayout reactionsPopup;

    @BindView(R.id.reactionLike)
    ImageView reactionLike;

    @BindView(R.id.reactionLol)
    ImageView reactionLol;
    
    @BindView(R.id.reactionAngry)
    ImageView reactionAngry;
    
    @BindView(R.id.reactionLove)
    ImageView reactionLove;
    
    @BindView(R.id.reactionSad)
    ImageView reactionSad;
    
    @BindView(R.id.reactionWow)
    ImageView reactionWow;


    private View container;

    /**
     * Starts false, so the first toggle opens the panel.
     */
    private boolean reactPopupVisible = false;
    
    private Interfaces.ReactionListener reactionListener;

    public ReactionsPopup(Context context) { super(context); init(); }
    public ReactionsPopup(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public ReactionsPopup(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); init(); }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReactionsPopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setReactionListener(Interfaces.ReactionListener reactionListener) {
        this.reactionListener = reactionListener;
    }
    
    private void init() {
        // ButterKnife.bind(this) uses this frame as both target and view source, so the inflated
        // layout must be added before binding.
        addView(container = inflate(getContext(), R.layout.reactions_popup, null));
        ButterKnife.bind(this);

        reactionAngry.setOnClickListener(listener);
        reactionLike.setOnClickListener(listener);
        reactionLol.setOnClickListener(listener);
        reactionLove.setOnClickListener(listener);
        reactionSad.setOnClickListener(listener);
        reactionWow.setOnClickListener(listener);

    }

    /**
     * Assigned as a field initializer, which runs after super() and before the constructor body
     * calls init(). It is therefore already non-null when init attaches it to the icons.
     */
    private View.OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(reactionListener != null){
                ReactionData reactionData = new ReactionData();
                // Each icon must carry a tag in the layout; a null tag here throws
                // NullPointerException.
                reactionData.reactionName = view.getTag().toString();
                reactionListener.onReactionSelected(reactionData);
            }
            // Runs whether or not a listener is set, so tapping an icon while the popup is open
            // closes it.
            toggle();
        }
    };

    public void toggle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // get the center for the clipping circle
            int cx = reactionsPopup.getWidth() / 2;
            // With the hypot radius below, the circle drawn from the center reaches every corner.
            // For example, a 200×100 panel gives cx 100, cy 50 and a radius of about 111.8.
            int cy = reactionsPopup.getHeight() / 2;

            // get the final radius for the clipping circle
            float finalRadius = (float) Math.hypot(cx, cy);

            // create the animator for this view (the start radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(reactionsPopup, cx, cy, 0, finalRadius);
            anim.setDuration(200);

            // The view becomes GONE only after the closing reveal ends, unless it was shown again
            // meanwhile.
            Animator anim2 = ViewAnimationUtils.createCircularReveal(reactionsPopup, cx, cy, finalRadius, 0);
            anim2.setDuration(200);
            anim2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!reactPopupVisible) {
                        reactionsPopup.setVisibility(GONE);
                    }
                }
            });

            // make the view visible and start the animation
            if (!reactPopupVisible) {
                // The flag is set before the animation starts, so a second toggle during the
                // opening reveal starts the closing one at once.
                reactPopupVisible = true;
                reactionsPopup.setVisibility(VISIBLE);
                anim.start();
            } else {
                reactPopupVisible = false;
                anim2.start();
            }
        } else {
            // Without circular reveal the panel switches instantly. Closing here uses INVISIBLE,
            // which keeps its layout space, unlike the GONE used by the animated path and
            // resetPopup.
            if (!reactPopupVisible) {
                reactPopupVisible = true;
                reactionsPopup.setVisibility(VISIBLE);
            } else {
                reactPopupVisible = false;
                reactionsPopup.setVisibility(INVISIBLE);
            }
        }

    }

    /**
     * Hides at once without animation and clears the flag, so the next toggle opens the panel.
     */
    public void resetPopup(){
        reactPopupVisible = false;
        reactionsPopup.setVisibility(GONE);
    }

}
