/*
 * Shared string keys for push bundles, deep links and navigation events; the push and deep link
 * article ID keys hold the same value, "articleId".
 */
package com.taldato.util;

public class Constants {

	public static String PUSH_BUNDLE_MESSAGE_TITLE = "title";
	public static String PUSH_BUNDLE_MESSAGE_BODY = "text";
	public static String PUSH_BUNDLE_ARTICLE_ID = "articleId";
	public static String DEEP_LINK_ARTICLE_ID = "articleId";
	public static String DEEP_LINK_URL_QUERY = "urlquery";
	public static String NETVIDEO_REDIRECT_STRING = "netvideo_redirect";
	public static String EVENT_NAVIGATE_TO_NETVIDEO = "navigatetonetvideo";

}
