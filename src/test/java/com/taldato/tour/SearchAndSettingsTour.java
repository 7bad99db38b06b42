package com.taldato.tour;

import static com.taldato.host.Host.nextStartedActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.tabs.TabLayout;
import com.taldato.host.Host;
import com.taldato.host.StandInApp;
import com.taldato.justnews.CxenseDialogFragment;
import com.taldato.justnews.CxenseDialogHandler;
import com.taldato.justnews.CxenseWebViewDialogFragment;
import com.taldato.justnews.MainActivity;
import com.taldato.justnews.R;
import com.taldato.justnews.SettingsActivity;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.ApiImpl;
import com.taldato.ui.widgets.SwitchWithText;
import com.taldato.util.AppConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.function.Predicate;

/**
 * Jobs 8, 12, 13 and 14: search from the news feed; the More tab (autoplay, push and topics, the info pages, share,
 * feedback, the version) and the older settings screen; the environment screen behind 20 taps on the toolbar; the
 * profile prompt, step by step.
 */
public final class SearchAndSettingsTour {

    private static final String AUTOPLAY = "com.netnuus.androidSETTING_AUTOPLAY_ENABLED";
    private static final String PUSH = "com.netnuus.androidSETTING_PUSH_ENABLED";
    private static final String SVC_OVERRIDE = "com.netnuus.androidMRS_SVC_OVERRIDE";

    private static long lastToolbarTaps;

    private SearchAndSettingsTour() {
    }

    public static void run(Tour tour) throws Exception {
        search(tour);
        moreTab(tour);
        oldSettings(tour);
        ActivityController<MainActivity> main = environment(tour);
        profilePrompt(tour, main);
    }

    private static void search(Tour tour) throws Exception {
        tour.say("Search: the search action of the news feed");
        shadowOf(tour.main).clickMenuItem(R.id.action_search);
        Activity search = open(tour, nextStartedActivity(5000), "search");
        SearchView searchView = search.findViewById(R.id.action_search);
        searchView.setQuery("reën", true);
        Host.waitFor(() -> Host.shows(search, "Reën bring verligting"), 10000);
        look(tour, search, "search results");
        RecyclerView list = search.findViewById(R.id.recycler_view);
        int firstPage = list.getAdapter().getItemCount();
        list.scrollToPosition(firstPage - 1);
        Host.waitFor(() -> list.getAdapter().getItemCount() > firstPage, 10000);
        int bothPages = list.getAdapter().getItemCount();
        list.scrollToPosition(bothPages - 1);
        tour.say("Scrolled to the end of the " + firstPage + " results: the next page made it " + bothPages);
        look(tour, search, "search more results");
        // Scrolled to the end again, the list asked for a third page, which has nothing: the list stays.
        Host.waitFor(() -> count("GET /v2/articles/search/headlines/netnuus/home/?keyword=re%C3%ABn&pageNo=3") > 0, 5000);
        Host.pass(1000);
        searchView.setQuery("olifant", true);
        Host.waitFor(() -> Host.shows(search, "olifant"), 10000);
        look(tour, search, "search no results");
        searchView.setQuery("", false);
        look(tour, search, "search cleared");
        search.finish();
        Host.returnTo(tour.main);
    }

    private static void moreTab(Tour tour) throws Exception {
        Activity main = tour.main;
        tour.say("The More tab");
        selectTab(main, R.string.more);
        look(tour, main, "more tab");

        SwitchWithText autoplay = switchRow(main, s -> AUTOPLAY.equals(s.getKey()));
        tap(autoplay);
        tour.say("Autoplay switched off; stored: " + AppPreferences.getInstance().getBoolean(AUTOPLAY, true));
        selectTab(main, R.string.news);
        selectTab(main, R.string.more);
        tour.say("The More tab opened again: autoplay shows "
                + (switchRow(main, s -> AUTOPLAY.equals(s.getKey())).getChecked() ? "on" : "off"));
        tap(switchRow(main, s -> AUTOPLAY.equals(s.getKey())));

        int syncs = count("POST /v1/push/Sync");
        tap(switchRow(main, s -> "Humor".equals(s.getValue())));
        Host.waitFor(() -> count("POST /v1/push/Sync") > syncs, 10000);
        tour.say("Humor topic off. Pushwoosh tags: " + pushwoosh("tags") + "; the push service has " + pushDevice());
        tap(switchRow(main, s -> PUSH.equals(s.getKey())));
        Host.waitFor(() -> count("POST /v1/push/Sync") > syncs + 1, 10000);
        tour.say("Push off. Pushwoosh registered: " + pushwoosh("registered") + "; syncs sent: " + (count("POST /v1/push/Sync") - syncs));
        look(tour, main, "more tab push off");
        tap(switchRow(main, s -> PUSH.equals(s.getKey())));
        tap(switchRow(main, s -> "Humor".equals(s.getValue())));
        Host.waitFor(() -> count("POST /v1/push/Sync") > syncs + 3, 10000);
        tour.say("Push and Humor on again. Pushwoosh registered: " + pushwoosh("registered") + ", tags: " + pushwoosh("tags"));

        tap(text(main, "Inligting en privaatheid"));
        Activity info = open(tour, nextStartedActivity(5000), "info");
        tour.say("Info tab page: " + page(info));
        info.finish();
        Host.returnTo(main);
        tap(text(main, "Gereelde vrae"));
        Activity faq = open(tour, nextStartedActivity(5000), "info faq");
        tour.say("FAQ tab page: " + page(faq));
        TabLayout infoTabs = faq.findViewById(R.id.info_tabs);
        tap(infoTabs.getTabAt(1).view);
        look(tour, faq, "info terms");
        tour.say("Terms tab page: " + page(faq));
        faq.finish();
        Host.returnTo(main);

        tap(text(main, "Deel die app"));
        Intent share = nextStartedActivity(5000);
        tour.say("Share the app: " + share.getAction() + " " + share.getType() + " \"" + share.getStringExtra(Intent.EXTRA_TEXT) + "\"");

        tap(text(main, "Stuur terugvoer"));
        Activity feedback = open(tour, nextStartedActivity(5000), "feedback");
        EditText email = feedback.findViewById(R.id.feedback_email);
        EditText message = feedback.findViewById(R.id.feedback_message);
        tap(feedback.findViewById(R.id.feedback_send));
        tour.say("Send with empty fields: \"" + email.getError() + "\", \"" + message.getError() + "\"");
        email.setText("leser@example.com");
        ((Spinner) feedback.findViewById(R.id.feedback_category)).setSelection(1);
        message.setText("Die weerblad is baie handig, dankie!");
        look(tour, feedback, "feedback filled in");
        tap(feedback.findViewById(R.id.feedback_send));
        Host.waitFor(feedback::isFinishing, 10000);
        tour.say("Feedback sent (\"" + ShadowToast.getTextOfLatestToast() + "\"); the server holds "
                + StandInApp.server().posted.get("feedback"));
        Host.returnTo(main);
        selectTab(main, R.string.news);
    }

    private static void oldSettings(Tour tour) throws Exception {
        tour.say("The older settings screen (nothing in the app opens it)");
        Intent intent = new Intent(tour.main, SettingsActivity.class);
        Activity settings = open(tour, intent, "old settings");
        String humor = "com.netnuus.androidSETTING_HUMOR_ENABLED";
        tap(switchRow(settings, s -> humor.equals(s.getKey())));
        settings.finish();
        Activity again = open(tour, intent, "old settings again");
        tour.say("Humor switch after reopening: " + (switchRow(again, s -> humor.equals(s.getKey())).getChecked() ? "on" : "off"));
        tap(switchRow(again, s -> humor.equals(s.getKey())));
        again.finish();
    }

    private static ActivityController<MainActivity> environment(Tour tour) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        tour.say("20 quick taps on the main toolbar");
        tapToolbar(tour.main);
        Activity env = open(tour, nextStartedActivity(5000), "environment");
        tap(env.findViewById(R.id.test_topic_toggle));
        tap(env.findViewById(R.id.test_zone_toggle));
        tap(env.findViewById(R.id.user_profile_reset));
        tour.say("Test topic and test ad zone on, profile reset. Pushwoosh tags: " + pushwoosh("tags")
                + "; profile prompt: email \"" + AppPreferences.getInstance().getString("email") + "\", step "
                + AppPreferences.getInstance().getString("activeDialog"));
        Spinner environments = env.findViewById(R.id.spinner);
        environments.setSelection(1);
        look(tour, env, "environment beta chosen");
        tap(env.findViewById(R.id.btnSave));
        tour.say("Saved: \"" + ShadowToast.getTextOfLatestToast() + "\"");

        tapToolbar(tour.main);
        Activity reopened = open(tour, nextStartedActivity(5000), "environment reopened");
        tour.say("Reopened: test topic " + onOff(reopened, R.id.test_topic_toggle) + ", test ad zone "
                + onOff(reopened, R.id.test_zone_toggle));
        reopened.finish();

        // The configured environments' hosts are not on this machine: the stand-in server answers for them too, as
        // the device's HTTP proxy (requests to the stand-in's own address go to it directly).
        System.setProperty("http.proxyHost", StandInApp.server().host());
        System.setProperty("http.proxyPort", String.valueOf(StandInApp.server().port()));
        tour.say("The app is closed and started again from the launcher, as the screen asks");
        restart();
        tour.main.finish();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int before = StandInApp.server().requests.size();
        Activity splash = tour.show(launcher, "splash on beta", 1000);
        tour.say("The splash banner's ad unit: " + adUnit(splash));
        ActivityController<MainActivity> main = Host.start(nextStartedActivity(15000));
        Host.waitFor(() -> Host.shows(main.get(), "Reën bring verligting"), 15000);
        look(tour, main.get(), "main on beta");
        tour.say("The calls since the restart: " + StandInApp.server().requests.subList(before, StandInApp.server().requests.size()));
        splash.finish();
        tour.main = main.get();

        tour.say("Back to the stand-in's own address, test topic and test ad zone off");
        tapToolbar(tour.main);
        Activity restore = Host.start(nextStartedActivity(5000)).get();
        settle(restore);
        tap(restore.findViewById(R.id.test_topic_toggle));
        tap(restore.findViewById(R.id.test_zone_toggle));
        look(tour, restore, "environment restore");
        tap(restore.findViewById(R.id.btnReset));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        tour.say("Reset: the service URL is the default again: " + AppConfig.getInstance().getSvcUrl());
        AppPreferences.getInstance().put(SVC_OVERRIDE, StandInApp.server().url());
        restart();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        return main;
    }

    private static void profilePrompt(Tour tour, ActivityController<MainActivity> main) throws Exception {
        tour.say("The profile prompt: the main screen is left and opened again until its counters show it");
        if (CxenseDialogHandler.getInstance().isShowing() && fragment(main.get(), CxenseDialogFragment.class) == null) {
            tour.say("The prompt is still up on a screen that an earlier part of the tour left");
            return;
        }
        if (!resumeUntilPrompt(main)) {
            tour.say("The prompt did not show");
            return;
        }
        Activity activity = main.get();
        tour.say("The prompt starts at the email step again, as the environment screen reset the profile");
        look(tour, activity, "profile prompt email");
        CxenseDialogFragment prompt = fragment(activity, CxenseDialogFragment.class);
        TextView label = prompt.getView().findViewById(R.id.label);
        Spanned terms = (Spanned) label.getText();
        int privacy = terms.toString().indexOf(activity.getString(R.string.cxense_dialog_privacy_policy));
        terms.getSpans(privacy, privacy + 1, ClickableSpan.class)[0].onClick(label);
        Host.pass(500);
        look(tour, activity, "profile prompt privacy page");
        CxenseWebViewDialogFragment page = fragment(activity, CxenseWebViewDialogFragment.class);
        tour.say("The privacy page opened: " + shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        tap(page.getView().findViewById(R.id.close_dialog));
        tap(prompt.getView().findViewById(R.id.close_dialog));
        Host.waitFor(() -> !prompt.isAdded(), 5000);
        tour.say("Closed with X: times closed " + AppPreferences.getInstance().getInt("timesClosed", 0));

        resumeUntilPrompt(main);
        CxenseDialogFragment email = fragment(activity, CxenseDialogFragment.class);
        ((EditText) email.getView().findViewById(R.id.email)).setText("leser@example.com");
        tap(email.getView().findViewById(R.id.checkBox));
        look(tour, activity, "profile prompt email filled in");
        send(tour, email);

        resumeUntilPrompt(main);
        CxenseDialogFragment birthday = fragment(activity, CxenseDialogFragment.class);
        look(tour, activity, "profile prompt birthday");
        EditText day = birthday.getView().findViewById(R.id.day);
        EditText month = birthday.getView().findViewById(R.id.month);
        EditText year = birthday.getView().findViewById(R.id.year);
        day.requestFocus();
        day.setText("14");
        month.setText("11");
        year.setText("1990");
        year.onEditorAction(EditorInfo.IME_ACTION_DONE);
        look(tour, activity, "profile prompt birthday filled in");
        send(tour, birthday);

        resumeUntilPrompt(main);
        CxenseDialogFragment gender = fragment(activity, CxenseDialogFragment.class);
        tap(gender.getView().findViewById(R.id.gender_female));
        look(tour, activity, "profile prompt gender");
        send(tour, gender);
        tour.say("All three given: the prompt shows no more (another 30 resumes: "
                + (resumeUntilPrompt(main) ? "shown" : "not shown") + ")");
    }

    // ---------------------------------------------------------------------------------------------- helpers

    private static void send(Tour tour, CxenseDialogFragment prompt) throws Exception {
        int posted = StandInApp.server().posted.getOrDefault("newsletter", new ArrayList<>()).size();
        tap(prompt.getView().findViewById(R.id.send_button));
        Host.waitFor(() -> !prompt.isAdded(), 10000);
        tour.say("Sent (\"" + ShadowToast.getTextOfLatestToast() + "\"); the Newsletter API got "
                + StandInApp.server().posted.get("newsletter").subList(posted, StandInApp.server().posted.get("newsletter").size()));
    }

    /** Starts the activity that the intent names and looks at it once it has settled. */
    private static Activity open(Tour tour, Intent intent, String name) throws Exception {
        Activity activity = Host.start(intent).get();
        look(tour, activity, name);
        return activity;
    }

    /** Looks at the screen once it has settled. */
    private static void look(Tour tour, Activity activity, String name) throws Exception {
        settle(activity);
        tour.see(activity, name);
    }

    /**
     * Lets time pass until the screen is laid out and the animations of what shows are over, at most 20 s (the
     * settings rows fade in for 3 s of the main looper's clock, which runs slower than the wall clock while it draws).
     */
    private static void settle(Activity activity) {
        Host.waitFor(() -> settled(activity.getWindow().getDecorView()), 20000);
    }

    private static boolean settled(View view) {
        if (!view.isShown()) {
            return true;
        }
        Animation animation = view.getAnimation();
        if (view.isLayoutRequested() || animation != null && !animation.hasEnded()
                && (animation.hasStarted() || view.getGlobalVisibleRect(new Rect()))
                || view instanceof RecyclerView && ((RecyclerView) view).isAnimating()) {
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!settled(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String onOff(Activity activity, int id) {
        return ((SwitchWithText) activity.findViewById(id)).getChecked() ? "on" : "off";
    }

    /** Leaves the screen and comes back (another app in front) until the prompt shows, at most 30 times. */
    private static boolean resumeUntilPrompt(ActivityController<MainActivity> main) {
        for (int i = 0; i < 30 && !CxenseDialogHandler.getInstance().isShowing(); i++) {
            main.pause().resume();
        }
        Host.pass(500);
        return CxenseDialogHandler.getInstance().isShowing();
    }

    /** A restart builds the API clients anew from the stored service URL (ApiImpl keeps them per process). */
    private static void restart() throws ReflectiveOperationException {
        for (Field field : ApiImpl.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** 20 taps on the toolbar, more than 5 s after the last 20 (the count starts again after 5 s). */
    private static void tapToolbar(Activity main) {
        long wait = lastToolbarTaps + 5500 - System.currentTimeMillis();
        if (wait > 0) {
            Host.pass(wait);
        }
        View toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < 20; i++) {
            long now = SystemClock.uptimeMillis();
            toolbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            toolbar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        lastToolbarTaps = System.currentTimeMillis();
    }

    private static void selectTab(Activity main, int title) {
        TabLayout tabs = main.findViewById(R.id.bottomTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(title).contentEquals(tabs.getTabAt(i).getText())) {
                tap(tabs.getTabAt(i).view);
            }
        }
        Host.pass(300);
    }

    private static void tap(View view) {
        if (view instanceof SwitchWithText) {
            view = ((SwitchWithText) view).getChildAt(0);
        }
        view.performClick();
        Host.pass(300);
    }

    private static SwitchWithText switchRow(Activity activity, Predicate<SwitchWithText> which) {
        return find(activity.getWindow().getDecorView(), SwitchWithText.class, which);
    }

    private static TextView text(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), TextView.class, t -> text.contentEquals(t.getText()));
    }

    private static <T extends View> T find(View view, Class<T> type, Predicate<T> which) {
        if (type.isInstance(view) && view.isShown() && which.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The text of the page the info screen's current tab loaded. */
    private static String page(Activity info) {
        Host.waitFor(() -> currentWebView(info) != null
                && shadowOf(currentWebView(info)).getLastLoadDataWithBaseURL() != null, 10000);
        WebView webView = currentWebView(info);
        return webView == null || shadowOf(webView).getLastLoadDataWithBaseURL() == null ? "(none)"
                : shadowOf(webView).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
    }

    private static WebView currentWebView(Activity info) {
        ViewPager pager = info.findViewById(R.id.info_pager);
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        return page.getView() == null ? null : page.getView().findViewById(R.id.webview);
    }

    private static String adUnit(Activity activity) {
        PublisherAdView ad = find(activity.getWindow().getDecorView(), PublisherAdView.class, v -> true);
        return ad == null || ad.getChildCount() == 0 ? "(none)" : String.valueOf(ad.getChildAt(0).getContentDescription());
    }

    private static int count(String request) {
        int n = 0;
        for (String r : StandInApp.server().requests) {
            if (r.startsWith(request)) {
                n++;
            }
        }
        return n;
    }

    private static String pushwoosh(String key) {
        return String.valueOf(RuntimeEnvironment.getApplication().getSharedPreferences("pushwoosh", Context.MODE_PRIVATE)
                .getAll().get(key));
    }

    private static String pushDevice() {
        String id = android.provider.Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return String.valueOf(StandInApp.server().pushDevice("com.netnuus.android", id == null ? "" : id));
    }
}
