/*
 * Holds an article record in an older JSON shape and converts it with getArticle into the current
 * Article model. The conversion copies the id, title, synopsis (as blurb), publish date with
 * dashes, video URL and comment count. It picks one image URL from a three-step fallback and
 * flattens the extendedProperties Key/Value entries into a map. Comment status, sponsorship and
 * reactions get fixed values rather than being read from the record.
 */
package com.taldato.rest.model.Legacy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.taldato.rest.model.Article;
import com.taldato.rest.model.Image;
import com.taldato.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LegacyArticle
{
    @JsonProperty("articleId")
    private String _articleId;

    @JsonProperty("title")
    private String _title;

    @JsonProperty("publishedDate")
    private String _publishedDate;

    @JsonProperty("synopsis")
    private String _synopsis;

    @JsonProperty("thumbnailURL")
    private String _thumbnailURL;

    @JsonProperty("articleURL")
    private String _articleURL;

    @JsonProperty("commentStatus")
    private Integer _commentStatus;

    @JsonProperty("commentCount")
    private Integer _commentCount;

    @JsonProperty("displayDate")
    private String _displayDate;

    @JsonProperty("displayName")
    private String _displayName;

    @JsonProperty("videoURL")
    private String _videoURL;

    @JsonProperty("thumbnailMediumURL")
    private String _thumbnailMediumURL;

    /**
     * Each entry is a map that holds a "Key" and a "Value" entry, which getProperties merges into
     * one map.
     */
    @JsonProperty("extendedProperties")
    private List<HashMap<String, String>> _extendedProperties;

    /**
     * getArticle reads only the first entry, and only its "Url" key.
     */
    @JsonProperty("images")
    private List<HashMap<String, String>> _images;

    public void setArticleId(String articleId) { _articleId = articleId; }
    public String getArticleId() { return _articleId; }

    public void setTitle(String title) { _title = title; }
    public String getTitle() { return _title; }

    public void setPublishedDate(String publishedDate) { _publishedDate = publishedDate; }
    public String getPublishedDate() { return _publishedDate; }

    public void setSynopsis(String synopsis) { _synopsis = synopsis; }
    public String getSynopsis() { return _synopsis; }

    public void setThumbnailURL(String thumbnailURL) { _thumbnailURL = thumbnailURL; }
    public String getThumbnailURL() { return _thumbnailURL; }

    public void setArticleURL(String articleURL) { _articleURL = articleURL; }
    public String getArticleURL() { return _articleURL; }

    public void setCommentStatus(Integer commentStatus) { _commentStatus = commentStatus; }
    public Integer getCommentStatus() { return _commentStatus; }

    public void setCommentCount(Integer commentCount) { _commentCount = commentCount; }
    public Integer getCommentCount() { return _commentCount; }

    public void setDisplayDate(String displayDate) { _displayDate = displayDate; }
    public String getDisplayDate() { return _displayDate; }

    public void setDisplayName(String displayName) { _displayName = displayName; }
    public String getDisplayName() { return _displayName; }

    public void setVideoURL(String videoURL) { _videoURL = videoURL; }
    public String getVideoURL() { return _videoURL; }

    public String getThumbnailMediumURL() { return _thumbnailMediumURL; }
    public void setThumbnailMediumURL(String thumbnailMediumURL) { _thumbnailMediumURL = thumbnailMediumURL; }

    public void setExtendedProperties(List<HashMap<String, String>> extendedProperties)
    {
        _extendedProperties = extendedProperties;
    }
    public List<HashMap<String, String>> getExtendedProperties() { return _extendedProperties; }

    public void setImages(List<HashMap<String, String>> images)
    {
        _images = images;
    }
    public List<HashMap<String, String>> getImages() { return _images; }

    /**
     * Builds a new Article on every call. publishedDate must be set, while every other field may
     * be null.
     */
    public Article getArticle()
    {
        Article a= new Article();

        a.setArticleId(getArticleId());
        a.setTitle(getTitle());

        a.setBlurb(getSynopsis());

        // Every slash becomes a dash, so "x/y/z" becomes "x-y-z". A null publishedDate throws
        // NullPointerException here.
        String dateFormatted = getPublishedDate().replace('/', '-');
        a.setPublishDate(dateFormatted);

        Image img = new Image();

        // Uses the first image's Url when present. If the first entry lacks "Url", later entries
        // are not checked and the thumbnail fallbacks apply.
        if (null != getImages() && getImages().size() > 0 && getImages().get(0).containsKey("Url"))
        {
            img.setUrl(getImages().get(0).get("Url"));
        }
        else if (! StringUtils.isEmptyOrNull(getThumbnailURL()))
        {
            img.setUrl(getThumbnailURL());
        }
        else
        {
            // Reached when there is no usable image and thumbnailURL is null or empty. The value
            // is set even when it is null, so the Article always gets an Image, though its url may
            // be null.
            img.setUrl(getThumbnailMediumURL());
        }

        a.setImage(img);

        a.setVideoUrl(getVideoURL());

        a.setProperties(getProperties(getExtendedProperties()));

        a.setCommentCount(getCommentCount());
        // Always "Unmoderated"; the integer commentStatus from the record is not consulted.
        a.setCommentStatus("Unmoderated");

        a.setSponsored(false);

        // An empty mutable list rather than null, so callers can iterate or add to it without a
        // null check.
        a.setReactions(new ArrayList<>());

        return a;
    }

    /**
     * Returns an empty map for a null list. A repeated Key keeps the last Value:
     * [{Key:a,Value:1},{Key:a,Value:2}] gives {a=2}. An entry with no "Key" is stored under a null
     * key, which HashMap allows.
     */
    private Map<String, String> getProperties(List<HashMap<String, String>> props)
    {
        Map<String, String> retMap = new HashMap<>();
        if (null != props)
        {
            for (Map<String, String> map : props)
            {
                retMap.put(map.get("Key"), map.get("Value"));
            }
        }

        return retMap;
    }
}
