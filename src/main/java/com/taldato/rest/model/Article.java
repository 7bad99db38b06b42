/*
 * Jackson fills the fields from the feed's JSON through their @JsonProperty names and skips
 * unknown keys, while reactions are kept out of the JSON. writeToParcel and the Parcel constructor
 * carry every field in one fixed order, and CREATOR is how Android rebuilds an Article from a
 * Parcel. url, articleType, shortHeading and body have getters but no setters, so they come only
 * from JSON or a Parcel. blurb has a setter but no getter.
 */
package com.taldato.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A feed article as the headlines and search calls return it. It is also cached with Gson and
 * passed between screens as a Parcelable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Article implements Parcelable {
    @JsonProperty("articleId")
    private String articleId;
    @JsonProperty("title")
    private String title;
    @JsonProperty("blurb")
    private String blurb;
    /**
     * Read as "yyyy-MM-dd hh:mm:ss a", for example "2021-04-13 03:07:09 PM".
     */
    @JsonProperty("publishDate")
    private String publishDate;
    @JsonProperty("image")
    private Image image;
    @JsonProperty("videoUrl")
    private String videoUrl;
    /**
     * Starts as an empty map, so JSON without "properties" leaves an empty map rather than null,
     * and the Parcel constructor has a map to read into.
     */
    @JsonProperty("properties")
    private Map<String, String> properties = new HashMap<>();
    /**
     * An Integer, so a missing count reads as null rather than 0.
     */
    @JsonProperty("commentCount")
    private Integer commentCount;
    @JsonProperty("commentStatus")
    private String commentStatus;
    /**
     * A feed item without "sponsored" reads as false.
     */
    @JsonProperty("sponsored")
    private boolean sponsored;
    /**
     * Filled on the client from the article's Reaction, never from the feed.
     */
    @JsonIgnore
    private List<ReactionSummaryItem> reactions = new ArrayList<>();
    @JsonProperty("url")
    private String url;
    @JsonProperty("articleType")
    private String articleType;
    @JsonProperty("shortHeading")
    private String shortHeading;
    @JsonProperty("body")
    private String body;

    public Article() {
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBlurb(String blurb) {
        this.blurb = blurb;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public boolean getSponsored() {
        return sponsored;
    }

    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    /**
     * Returns the live list, so callers add and remove items in place.
     */
    public List<ReactionSummaryItem> getReactions() {
        return reactions;
    }

    public void setReactions(List<ReactionSummaryItem> reactions) {
        this.reactions = reactions;
    }

    public String getUrl() {
        return url;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getShortHeading() {
        return shortHeading;
    }

    public String getBody() {
        return body;
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields are file descriptors.
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(articleId);
        dest.writeString(title);
        dest.writeString(blurb);
        dest.writeString(publishDate);
        // Image is itself Parcelable; a null image is written as null and read back as null.
        dest.writeParcelable(image, flags);
        dest.writeString(videoUrl);
        dest.writeMap(properties);
        // writeValue keeps a null count apart from 0, which writeInt could not.
        dest.writeValue(commentCount);
        dest.writeString(commentStatus);
        // A Parcel has no boolean write here, so true goes as 1 and false as 0.
        dest.writeByte((byte) (sponsored ? 1 : 0));
        // Each item is written through its own writeToParcel, without class names, which is why
        // the read side must name ReactionSummaryItem.CREATOR.
        dest.writeTypedList(reactions);
        dest.writeString(url);
        dest.writeString(articleType);
        dest.writeString(shortHeading);
        dest.writeString(body);
    }

    protected Article(Parcel in) {
        articleId = in.readString();
        title = in.readString();
        blurb = in.readString();
        publishDate = in.readString();
        image = in.readParcelable(Image.class.getClassLoader());
        videoUrl = in.readString();
        // Field initializers run before this body, so properties is already a fresh HashMap that
        // readMap fills in place.
        in.readMap(properties, String.class.getClassLoader());
        // readValue gives back the null or Integer that writeValue stored.
        commentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        commentStatus = in.readString();
        // Any byte other than 0 reads as true, matching the 1 written for true.
        sponsored = in.readByte() != 0;
        // Creates a new list that replaces the one from the field initializer.
        reactions = in.createTypedArrayList(ReactionSummaryItem.CREATOR);
        url = in.readString();
        articleType = in.readString();
        shortHeading = in.readString();
        body = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds Articles from a Parcel;
     * newArray serves arrays of Articles.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
