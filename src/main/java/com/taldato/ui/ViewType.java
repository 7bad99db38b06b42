/*
 * Integer tags for the kinds of list rows, 0 through 8; ARTICLE_VIEW has no initializer and so is
 * 0 by Java's default.
 */
package com.taldato.ui;

public class ViewType
{
    public static int ARTICLE_VIEW;
    public static int ADVERT_VIEW = 1;
    public static int FOOTER_VIEW = 2;
    public static int UPGRADE_VIEW = 3;
    public static int PUSH_VIEW = 4;
    public static int WEATHER_VIEW = 5;
    public static int LOADING_VIEW = 6;
    public static int VIDEO_VIEW = 7;
    public static int TOPIC_COMPONENT_VIEW = 8;
}
