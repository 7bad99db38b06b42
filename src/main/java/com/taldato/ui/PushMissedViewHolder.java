/*
 * Binds a list row holding a container and a dismiss icon. Tapping the icon fades the container
 * out over 500 ms and then collapses it to zero size. The view constructor binds the fields
 * through ButterKnife, and configureViewHolder needs that done first because it dereferences
 * dismissIco.
 */
package com.taldato.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldato.ugc.R;
import com.taldato.ui.section.SectionViewHolder;

import java.lang.ref.WeakReference;

public class PushMissedViewHolder extends SectionViewHolder<PushMissedSection> {

    private static String TAG = "PushMissedViewHolder";

    @BindView(R.id.container)
    RelativeLayout container;
    
    @BindView(com.netnuus.android.R.id.ico)
    ImageView dismissIco;

    /**
     * Held weakly so the holder does not keep the Context alive; it stays null if the constructor
     * gets a null context.
     */
    private WeakReference<Context> contextRef;

    public PushMissedViewHolder() {
        super(null);

        System.out.println("PushMissedViewHolder.PushMissedViewHolder");
    }

    public PushMissedViewHolder(Context context, View v) {
        super(v);

        //Bind view
        ButterKnife.bind(this, v);

        if (context != null) {
            contextRef = new WeakReference<Context>(context);
        }
    }

	@Override
	public void configureViewHolder(PushMissedSection objectData) {

		// Each call replaces any earlier listener on the icon, so rebinding a recycled holder does
		// not stack handlers.
		this.dismissIco.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
				fadeOutAnimation.setDuration(500L);
				fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						// Hiding waits for the fade to end. The animation does not keep its final
						// alpha, so without this the view would return to full opacity.
						visibility(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {

					}
				});
				
				container.startAnimation(fadeOutAnimation);
			}
		});

	}
	
	/**
	 * Pairs GONE with 0×0 layout params so the row takes no height. The cast needs the container's
	 * params to be RecyclerView.LayoutParams, as for a row's root view, or it throws
	 * ClassCastException.
	 */
	private void visibility(boolean visible) {
    	
    	if(visible) {
    		container.setVisibility(View.VISIBLE);
    		
    		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
    		params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
    		params.width = RecyclerView.LayoutParams.MATCH_PARENT;
    		container.setLayoutParams(params);
    	}
    	else {
    		container.setVisibility(View.GONE);
    		
    		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
    		params.height = 0;
    		params.width = 0;
    		container.setLayoutParams(params);
    	}
    }

	public static SectionViewHolder createViewHolder(Context context, View v) {
		return new PushMissedViewHolder(context, v);
	}

}
