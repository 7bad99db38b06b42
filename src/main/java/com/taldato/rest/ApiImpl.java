/*
 * Hands out lazily created, process-wide Retrofit proxies, one per service interface, each built
 * by RestApi on its first request and cached in a static field. Every getter is static
 * synchronized, so they all share the class lock and two threads cannot both build the same proxy.
 * Most proxies use the default service URL, while getFirebaseArticleInstance builds a second
 * ArticleApi against the URL from getFirebaseDbUrl.
 */
package com.taldato.rest;

import com.taldato.util.AppConfig;

public class ApiImpl {


    private static ArticleApi articleApi;
    private static AppVersionApi appversionApi;
    private static ReactionsApi reactionsApi;
    private static AuthApi authApi;
    private static ComponentApi componentApi;
    /**
     * Second ArticleApi proxy, kept apart from articleApi because it points at a different base
     * URL.
     */
    private static ArticleApi firebaseApi;
    private static PushApi pushApi;
    private static CxenseDialogApi cxenseDialogApi;
    private static FeedbackFormApi feedbackFormApi;




    /**
     * The base URL is read once, when the proxy is first built, so later changes in AppConfig do
     * not reach a cached proxy.
     */
    public synchronized static ArticleApi getArticleInstance() {
        if (articleApi == null) {
            articleApi = RestApi.getInstance().getApi(ArticleApi.class);
        }
        return articleApi;
    }

    public synchronized static AppVersionApi getVersionInstance() {
        if (appversionApi == null) {
            appversionApi = RestApi.getInstance().getApi(AppVersionApi.class);
        }
        return appversionApi;
    }

    public synchronized static ReactionsApi getReactionsApiInstance() {
        if (reactionsApi == null) {
            reactionsApi = RestApi.getInstance().getApi(ReactionsApi.class);
        }
        return reactionsApi;
    }


    public static synchronized AuthApi getAuthApi() {
        if (authApi == null) {
            authApi = RestApi.getInstance().getApi(AuthApi.class);
        }
        return authApi;
    }
    public static synchronized ComponentApi getComponentApi() {
        if (componentApi == null) {
            componentApi = RestApi.getInstance().getApi(ComponentApi.class);
        }
        return componentApi;
    }
    public static synchronized PushApi getPushApi() {
        if (pushApi == null) {
            // Passes the service URL explicitly, which matches what the one-argument getApi would
            // use anyway.
            pushApi = RestApi.getInstance().getApi(PushApi.class, AppConfig.getInstance().getSvcUrl());
        }
        return pushApi;
    }

    public static synchronized CxenseDialogApi getCxenseDialogApi(){
        if (cxenseDialogApi == null) {
            cxenseDialogApi = RestApi.getInstance().getApi(CxenseDialogApi.class);
        }
        return cxenseDialogApi;
    }

    public static synchronized FeedbackFormApi getFeedbackFormApi() {
        if (feedbackFormApi == null) {
            feedbackFormApi = RestApi.getInstance().getApi(FeedbackFormApi.class);
        }
        return feedbackFormApi;
    }

    public synchronized static ArticleApi getFirebaseArticleInstance(){
        if (firebaseApi == null) {
            firebaseApi = RestApi.getInstance().getApi(ArticleApi.class, AppConfig.getInstance().getFirebaseDbUrl());
        }
        return firebaseApi;
    }

}
