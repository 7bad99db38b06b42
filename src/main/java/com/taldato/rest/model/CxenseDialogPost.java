/*
 * JSON body for CxenseDialogApi.postInfo, filled entirely in the constructor from the given email,
 * birth date and gender plus values taken from the Context and the Cxense singleton.
 */
package com.taldato.rest.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.netnuus.android.R;
import com.taldato.analytics.Cxense;

/**
 * Null fields, such as an absent gender or birth date, are left out of the JSON, and the rest are
 * written in the listed order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "SiteName",
        "EmailAddress",
        "NewsLetterName",
        "Gender",
        "CxenseUserId",
        "DateOfBirth"
})
public class CxenseDialogPost {
    @JsonProperty("SiteName")
    private String siteName;
    @JsonProperty("EmailAddress")
    private String emailAddress;
    @JsonProperty("NewsLetterName")
    private String newsLetterName;
    @JsonProperty("Gender")
    private String gender;
    @JsonProperty("CxenseUserId")
    private String cxenseUserId;
    @JsonProperty("DateOfBirth")
    private String dateOfBirth;

    public CxenseDialogPost(Context context, String emailAddress, String dob, String gender) {
        siteName = context.getString(R.string.cxense_site_name);
        this.emailAddress = emailAddress;
        //site name is also newsLetterName for app
        newsLetterName = context.getString(R.string.cxense_site_name);
        this.gender = gender;
        // The user id is read at construction, so the post carries whatever id exists when it is
        // built.
        cxenseUserId = Cxense.getInstance().getUserId(context);
        dateOfBirth = dob;
    }
}
