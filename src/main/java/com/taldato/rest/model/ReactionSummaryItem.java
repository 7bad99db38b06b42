/*
 * Pairs a reaction name with its count and implements Parcelable so it can be passed between
 * Android components; CREATOR rebuilds it through the protected Parcel constructor.
 */
package com.taldato.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReactionSummaryItem implements Parcelable {
    public String reactionName;
    public int reactionCount;

    public ReactionSummaryItem(String reactionName, int reactionCount) {
        this.reactionName = reactionName;
        this.reactionCount = reactionCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the name and then the count; the Parcel constructor must read them back in exactly
     * this order, or the values are misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reactionName);
        dest.writeInt(reactionCount);
    }

    protected ReactionSummaryItem(Parcel in) {
        reactionName = in.readString();
        reactionCount = in.readInt();
    }

    public static final Parcelable.Creator<ReactionSummaryItem> CREATOR = new Parcelable.Creator<ReactionSummaryItem>() {
        @Override
        public ReactionSummaryItem createFromParcel(Parcel in) {
            return new ReactionSummaryItem(in);
        }

        @Override
        public ReactionSummaryItem[] newArray(int size) {
            return new ReactionSummaryItem[size];
        }
    };
}
