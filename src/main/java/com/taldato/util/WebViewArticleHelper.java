/*
 * Builds one HTML fragment for a live-update item: a time heading, a text heading, embedded HTML
 * and an image, each added only when present and in that order. The fragment is then wrapped in an
 * articleBody div. A single static StringBuilder is shared by all calls and cleared at the start
 * of each one.
 */
package com.taldato.util;

import com.taldato.rest.model.LiveUpdateArticleItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebViewArticleHelper {

    private static StringBuilder htmlBuilder = new StringBuilder();

    public static String liveUpdateSection(LiveUpdateArticleItem articleItem) {
        htmlBuilder.setLength(0); // clears the String Builder for each item
        // Post Date
        if(!StringUtils.isEmptyOrNull(articleItem.getPostDate())) {
            // A time of 09:07:00 in the post date becomes "9:07", giving the heading "9:07-"; when
            // parsing fails, getTime returns an empty string and the heading is just "-".
            String date = String.format("<h2>%s-</h2>", getTime(articleItem.getPostDate()));
            htmlBuilder.append(date);
        }

        // Post Title
        if(!StringUtils.isEmptyOrNull(articleItem.getText())) {
            String title = String.format("<h2>%s</h2>", articleItem.getText());
            htmlBuilder.append(title);
        }

        if(!StringUtils.isEmptyOrNull(articleItem.getEmbedHtml())) {
            htmlBuilder.append(articleItem.getEmbedHtml());
        }

        // Post Image
        if(!StringUtils.isEmptyOrNull(articleItem.getLargeRepositoryItemCdnUrl())) {
            String image = String.format("<img src='%s'/>", articleItem.getLargeRepositoryItemCdnUrl());
            htmlBuilder.append(image);
        }

        // Every protocol-relative Twitter widget script URL is rewritten to its https form; other
        // HTML is left as it is.
        String html = htmlBuilder.toString().contains("//platform.twitter.com/widgets.js")?
                htmlBuilder.toString().replace("//platform.twitter.com/widgets.js", "https://platform.twitter.com/widgets.js"):
                htmlBuilder.toString();
        return wrapInArticleBody(html);
    }

    private static String wrapInArticleBody(String html) {
        return String.format("<div class='post' id='articleBody'>%s</div>", html);
    }

    private static String getTime(String dateString) {
        String finalTime;
        try {
            // MMM month names are parsed in the device's default locale, so a month abbreviation
            // in another language fails to parse.
            Date postDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").parse(dateString);
            finalTime = new SimpleDateFormat("H:mm").format(postDate);
        } catch (ParseException e) {
            // The parse error is sent to Crashlytics through Logger, and the time becomes empty.
            Logger.error("ArticleHelper", e.getMessage(), e);
            finalTime = "";
        }

        return finalTime;
    }

    public static String liveUpdateSectionWithImage(LiveUpdateArticleItem articleItem) {
        return "";
    }

    public static String liveUpdateSectionWithOutImage(LiveUpdateArticleItem articleItem) {
        return "";
    }
}
