/*
 * Base for RecyclerView holders that bind one item of type T in configureViewHolder.
 * SectionAdapter calls a static createViewHolder on each registered subclass through reflection.
 */
package com.taldato.ui.section;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionViewHolder<T> extends RecyclerView.ViewHolder {

    public SectionViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void configureViewHolder(T creator);

    public static SectionViewHolder createViewHolder(Context context, View view) {
        return null;
    }
}
