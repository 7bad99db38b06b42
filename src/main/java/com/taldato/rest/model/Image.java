/*
 * Holds an image address that is read from JSON under url, and carries it across a Parcel by
 * writing and reading that one string. The Parcel constructor has to read fields in the order
 * writeToParcel writes them; with only url, that order is trivial.
 */
package com.taldato.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An article's main image. Parcelable so that it travels inside Article.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Image implements Parcelable {
    @JsonProperty("url")
    private String url;

    public Image() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    protected Image(Parcel in) {
        url = in.readString();
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
