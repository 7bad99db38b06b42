/*
 * A frame that renders reaction counts for an item in one of two forms, chosen by isExpanded when
 * setReactions runs. Expanded, it lists every reaction as an icon followed by its count, highest
 * count first. Collapsed, it shows up to three overlapping circular icons for the largest counts,
 * followed by one number. Each setReactions call clears the container and rebuilds it from
 * scratch, and it sorts the list it is given in place.
 */
package com.taldato.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netnuus.android.R;
import com.taldato.rest.model.ReactionSummaryItem;
import com.taldato.util.ReactionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReactionsSummary extends FrameLayout {

    @BindView(R.id.mainContainer)
    LinearLayout reactionsContainer;

    private View container;
    /**
     * Read only inside setReactions, so it must be set before that call. Changing it afterwards
     * has no effect until the reactions are set again.
     */
    private boolean isExpanded = false;
    /**
     * Keeps a reference to the caller's list, which the sorts below reorder.
     */
    private List<ReactionSummaryItem> articleReactions;

    public ReactionsSummary(Context context) { super(context); init(); }
    public ReactionsSummary(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public ReactionsSummary(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); init(); }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReactionsSummary(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        addView(container = inflate(getContext(), R.layout.reactions_summary, null));
        ButterKnife.bind(this);
    }

    public void setIsExpanded(boolean isExpanded){
        this.isExpanded = isExpanded;
    }
    
    public void setReactions(List<ReactionSummaryItem> articleReactions){
        // Clearing comes before the checks, so passing null or an empty list leaves the container
        // empty rather than showing earlier reactions.
        reactionsContainer.removeAllViews();
    	if(articleReactions != null && articleReactions.size() < 1 || articleReactions == null){
    		return;
    	}

        this.articleReactions = articleReactions;
        if(isExpanded) {
            // descending by count
            Collections.sort(articleReactions, new Comparator<ReactionSummaryItem>() {
                // Collections.sort is stable, so reactions with equal counts keep their incoming
                // order.
                public int compare(ReactionSummaryItem obj1, ReactionSummaryItem obj2){
                    if(obj1.reactionCount > obj2.reactionCount){
                        return -1;
                    }
                    else if(obj1.reactionCount < obj2.reactionCount){
                        return 1;
                    }
                    else    {
                        return 0;
                    }
                }
            });
            for(ReactionSummaryItem r : articleReactions){
                ImageView iconView = new ImageView(getContext());
                iconView.setImageResource(ReactionUtils.getIconForReaction(r.reactionName, getContext()));
                // Width and height both come from reactions_icon_size. getDimension returns
                // pixels, and the cast truncates any fraction.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.reactions_icon_size), (int) getResources().getDimension(R.dimen.reactions_icon_size));
                iconView.setLayoutParams(params);

                reactionsContainer.addView(iconView);

                TextView countView = new TextView(getContext());
                countView.setText(String.valueOf(r.reactionCount));
                // These padding values are raw pixels, not dp.
                countView.setPadding(5,5,15,5);
                countView.setTextColor(Color.parseColor("#cccccc"));
                reactionsContainer.addView(countView);
            }

        }
        else{
            // ascending by count, so the largest three are at the end
            Collections.sort(articleReactions, new Comparator<ReactionSummaryItem>() {
                public int compare(ReactionSummaryItem obj1, ReactionSummaryItem obj2){
                    if(obj1.reactionCount > obj2.reactionCount){
                        return 1;
                    }
                    else if(obj1.reactionCount < obj2.reactionCount){
                        return -1;
                    }
                    else    {
                        return 0;
                    }
                }
            });

            int count = 0;
            int index = 0;
            // Example: counts 1, 4, 2, 7, 5 sort to 1, 2, 4, 5, 7, so last3 is 4, 5, 7. With three
            // or fewer reactions, the whole sorted list is used.
            List<ReactionSummaryItem> last3 = articleReactions.size() > 3 ?
                    articleReactions.subList(articleReactions.size() - 3, articleReactions.size())
                    : articleReactions;
            for(ReactionSummaryItem r : last3){
                if(index<3) {

                    SimpleDraweeView iconView = new SimpleDraweeView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.reactions_icon_size),
                            (int) getResources().getDimension(R.dimen.reactions_icon_size));

                    // Fresco's res scheme loads a drawable by its numeric resource id, so the path
                    // is the id returned by ReactionUtils.
                    iconView.setImageURI(new Uri.Builder().scheme("res")
                            .path(
                                    String.valueOf(ReactionUtils.getIconForReaction(r.reactionName, getContext())))
                            .build());
                    // Every icon after the first takes reactions_icon_negative_margin as its left
                    // margin; the first keeps zero.
                    if (index > 0) {
                        params.setMargins((int) getResources().getDimension(R.dimen.reactions_icon_negative_margin), 0, 0, 0);
                    }
                    iconView.setLayoutParams(params);

                    // setRoundAsCircle makes the corner radius irrelevant, and the 3.5-pixel white
                    // border rings each circle.
                    RoundingParams roundingParams = RoundingParams.fromCornersRadius(0.5f);
                    roundingParams.setBorder(getResources().getColor(android.R.color.white), 3.5f);
                    roundingParams.setRoundAsCircle(true);
                    iconView.getHierarchy().setRoundingParams(roundingParams);

                    reactionsContainer.addView(iconView);
                }
                // The total covers only the icons shown. In the example, 4 + 5 + 7 gives 16, and
                // the 1 and 2 are not counted.
                count += r.reactionCount;
                index++;
            }
            TextView countView = new TextView(getContext());
            countView.setText(String.valueOf(count));
            countView.setPadding(10,5,5,5);
            reactionsContainer.addView(countView);
        }

        invalidate();
    }
}
