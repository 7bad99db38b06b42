/*
 * Holds a sponsored header (text, image URL, link URL, a show flag and a last-checked time) and
 * stores it as five separate entries in the AppPreferences singleton. saveToPrefs writes the
 * entries and getfromPrefs rebuilds an instance from them. purgeOldHeader deletes all five keys,
 * after which getfromPrefs returns null.
 */
package com.taldato.rest.model;

import com.taldato.preferences.AppPreferences;
import com.taldato.util.StringUtils;

import java.util.Date;

/**
 * Sponsored header, persisted in the app preferences.
 */
public class SponsoredHeader
{
    private String text;
    private String imageUrl;
    private String url;

    private boolean shouldShow;
    /**
     * Saved to preferences as epoch milliseconds via getTime.
     */
    private Date lastChecked;

    public SponsoredHeader() {}

    public SponsoredHeader(String text, String imageURL, String url, boolean shouldShow, Date lastChecked)
    {
        this.text = text;
        this.imageUrl = imageURL;
        this.url = url;
        this.shouldShow = shouldShow;
        this.lastChecked = lastChecked;
    }

    /**
     * lastChecked must be non-null, because getTime is called on it. The no-arg constructor leaves
     * it null, so set it before saving.
     */
    public void saveToPrefs()
    {
        AppPreferences.getInstance().put("com.netnuus.androidSPONSORED_HEADER_TEXT", text);
        AppPreferences.getInstance().put("com.netnuus.androidSPONSORED_HEADER_IMAGEURL", imageUrl);
        AppPreferences.getInstance().put("com.netnuus.androidSPONSORED_HEADER_SHOULDSHOW", shouldShow);
        AppPreferences.getInstance().put("com.netnuus.androidSPONSORED_HEADER_LASTCHECKED", lastChecked.getTime());
        AppPreferences.getInstance().put("com.netnuus.androidSPONSORED_HEADER_URL", url);
    }

    /**
     * Removes the same five keys that saveToPrefs writes.
     */
    public static void purgeOldHeader()
    {
        AppPreferences.getInstance().remove("com.netnuus.androidSPONSORED_HEADER_IMAGEURL");
        AppPreferences.getInstance().remove("com.netnuus.androidSPONSORED_HEADER_LASTCHECKED");
        AppPreferences.getInstance().remove("com.netnuus.androidSPONSORED_HEADER_SHOULDSHOW");
        AppPreferences.getInstance().remove("com.netnuus.androidSPONSORED_HEADER_TEXT");
        AppPreferences.getInstance().remove("com.netnuus.androidSPONSORED_HEADER_URL");
    }

    /**
     * The text key marks whether a header exists: missing or empty text returns null, even if the
     * other keys are present. Missing URLs read as "", a missing shouldShow as false, and a
     * missing lastChecked as the current time.
     */
    public static SponsoredHeader getfromPrefs()
    {
        String text = AppPreferences.getInstance().getString("com.netnuus.androidSPONSORED_HEADER_TEXT", "");
        if (StringUtils.isEmptyOrNull(text)) return null;

        return new SponsoredHeader(text,
                                   AppPreferences.getInstance().getString("com.netnuus.androidSPONSORED_HEADER_IMAGEURL", ""),
                                   AppPreferences.getInstance().getString("com.netnuus.androidSPONSORED_HEADER_URL", ""),
                                   AppPreferences.getInstance().getBoolean("com.netnuus.androidSPONSORED_HEADER_SHOULDSHOW", false),
                                   new Date(AppPreferences.getInstance().getLong("com.netnuus.androidSPONSORED_HEADER_LASTCHECKED",
                                                                                 System.currentTimeMillis())));
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public String getImageURL() { return imageUrl; }
    public void setImageURL(String imageUrl) { this.imageUrl = imageUrl; }

    public boolean isShouldShow() { return shouldShow; }
    public void setShouldShow(boolean shouldShow) { this.shouldShow = shouldShow; }

    public Date getLastChecked() { return lastChecked; }
    public void setLastChecked(Date lastChecked) { this.lastChecked = lastChecked; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
