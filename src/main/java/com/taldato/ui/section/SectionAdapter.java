/*
 * RecyclerView adapter that shows a list of Section items, each choosing its row kind by view
 * type. registerLayouts fills two tables keyed by that type: a layout resource and a view holder
 * class name. onCreateViewHolder inflates the layout and calls the class's static
 * createViewHolder(Context, View) through reflection, passing the weakly held context.
 * onBindViewHolder hands the section to configureViewHolder and fades the row in. The list can be
 * appended to, replaced, or stripped of a trailing loading row, each followed by the matching
 * notify call.
 */
package com.taldato.ui.section;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.netnuus.android.R;
import com.taldato.ui.AdvertViewHolder;
import com.taldato.ui.ArticleViewHolder;
import com.taldato.ui.FooterViewHolder;
import com.taldato.ui.LoadingSection;
import com.taldato.ui.LoadingViewHolder;
import com.taldato.ui.MediaManager;
import com.taldato.ui.PushMissedViewHolder;
import com.taldato.ui.TopicComponentViewHolder;
import com.taldato.ui.UpgradeViewHolder;
import com.taldato.ui.VideoViewHolder;
import com.taldato.ui.ViewType;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    private List<Section> sections = new ArrayList<>();
    /**
     * Held weakly, so the adapter does not keep the context alive; get() can return null, and that
     * value is passed on to createViewHolder.
     */
    private WeakReference<Context> contextRef;

    /**
     * Layout resource per view type; viewHolderTypes holds the fully qualified class name per view
     * type for Class.forName.
     */
    private SparseIntArray viewTypes = new SparseIntArray();
    private Map<Integer, String> viewHolderTypes = new HashMap<>();
    /**
     * Grows by at most one per bind, and only when the bound position is past it.
     */
    private int lastPosition = 0;

    public SectionAdapter(Context context) {
        contextRef = new WeakReference<>(context);
        registerLayouts(null);
    }

    public SectionAdapter(Context context, List<Section> sectionList) {
        // The caller's list is stored as is, so later adds and removals here also change that
        // list.
        sections = sectionList;
        contextRef = new WeakReference<>(context);
        registerLayouts(null);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the creators view based on the viewType provided.
        View creatorView = inflater.inflate(viewTypes.get(viewType), parent, false);
        SectionViewHolder sectionViewHolder = null;
        // Any reflection failure is caught and only logged, leaving the returned holder null.
        try {
            // Each registered view holder class provides a static createViewHolder factory.
            sectionViewHolder = createViewTypeViewHolder(viewType, creatorView);
        } catch (Exception e) {
            Log.d("SectionAdapter", e.getMessage() == null ? "help" : e.getMessage());
        }

        return sectionViewHolder;
    }

    private SectionViewHolder createViewTypeViewHolder(int viewType, View creatorView) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ClassNotFoundException {
        String viewHolderName = viewHolderTypes.get(viewType);
        // getDeclaredMethod finds only a method declared on that exact class, not one inherited
        // from SectionViewHolder. invoke gets null as its target because the method is static.
        Class<?> viewHolderType = Class.forName(viewHolderName);

        Object viewHolder = viewHolderType.getDeclaredMethod("createViewHolder", Context.class, View.class).invoke(null, contextRef.get() ,creatorView);

        return (SectionViewHolder) viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The section decides its row kind, which must be a key registered in both lookup tables.
        return sections.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.configureViewHolder(sections.get(position));

        // Each bind restarts a 500ms fade from transparent to opaque.
        setFadeAnimation(holder.itemView);
        // E.g. lastPosition 3 with a bind at position 7 becomes 4.
        if (lastPosition < position) ++lastPosition;
    }

    public void addSection(List<Section> sectionList) {
        // New items go after the old end; e.g. 10 existing plus 5 new notifies an insert of 5
        // starting at 10.
        int positionStart = sections.size();
        sections.addAll(sectionList);
        notifyItemRangeInserted(positionStart, sectionList.size());
    }

    public void addInitSections(List<Section> sectionList) {
        // The list object is kept and refilled, then the whole view is refreshed.
        sections.clear();
        sections.addAll(sectionList);
        notifyDataSetChanged();
    }

    public void addSection(Section section) {
        sections.add(sections.size(), section);
        notifyItemInserted(sections.size() - 1);
    }

    public void removeLoadingSection() {
        // Precondition: the list is not empty, since index size - 1 is read. After the removal the
        // size equals the removed index, which is why size() is passed to notifyItemRemoved.
        if (sections.get(sections.size() - 1) instanceof LoadingSection) {
            sections.remove(sections.size() - 1);
            notifyItemRemoved(sections.size());
        }
    }

    @Override
    public void onViewRecycled(SectionViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled row's media container is emptied so a reused row does not show old media.
        MediaManager mediaManager = holder.itemView.findViewById(R.id.media_manager);
        if (mediaManager != null) mediaManager.removeAllViews();
    }

    @Override
    public void onViewDetachedFromWindow(SectionViewHolder holder) {
        // The fade is stopped when a row leaves the window.
        holder.itemView.clearAnimation();
        super.onViewDetachedFromWindow(holder);
    }

    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return sections != null ? sections.size() : 0;
    }

    public int getLastPosition() {
        // Returns one more than lastPosition; e.g. 4 gives 5.
        return lastPosition + 1;
    }

    public void registerLayouts(Map<Integer, Integer> mappings) {
        viewTypes.put(ViewType.ARTICLE_VIEW, R.layout.article_layout);
        viewHolderTypes.put(ViewType.ARTICLE_VIEW, ArticleViewHolder.class.getName());

        viewTypes.put(ViewType.ADVERT_VIEW, R.layout.ad_layout);
        viewHolderTypes.put(ViewType.ADVERT_VIEW, AdvertViewHolder.class.getName());

        viewTypes.put(ViewType.FOOTER_VIEW, R.layout.footer_layout);
        viewHolderTypes.put(ViewType.FOOTER_VIEW, FooterViewHolder.class.getName());

        viewTypes.put(ViewType.UPGRADE_VIEW, R.layout.upgrade_layout);
        viewHolderTypes.put(ViewType.UPGRADE_VIEW, UpgradeViewHolder.class.getName());

        viewTypes.put(ViewType.PUSH_VIEW, R.layout.push_missed_layout);
        viewHolderTypes.put(ViewType.PUSH_VIEW, PushMissedViewHolder.class.getName());

        viewTypes.put(ViewType.LOADING_VIEW, R.layout.layout_loading_item);
        viewHolderTypes.put(ViewType.LOADING_VIEW, LoadingViewHolder.class.getName());

        viewTypes.put(ViewType.VIDEO_VIEW, R.layout.video_layout);
        viewHolderTypes.put(ViewType.VIDEO_VIEW, VideoViewHolder.class.getName());

        viewTypes.put(ViewType.TOPIC_COMPONENT_VIEW, R.layout.netvideo_topic_component);
        viewHolderTypes.put(ViewType.TOPIC_COMPONENT_VIEW, TopicComponentViewHolder.class.getName());
    }
}
