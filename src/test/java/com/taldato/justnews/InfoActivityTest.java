/*
 * Opens InfoActivity once for each value of the "info" extra, checking that the pager starts on
 * the matching tab and that the tab's WebView eventually loads server HTML containing the expected
 * heading. page() reaches the current fragment through the pager's adapter and reads what
 * Robolectric's WebView shadow recorded.
 */
package com.taldato.justnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 12: the info, terms and FAQ pages, each on its tab with its text from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class InfoActivityTest {

    @Test
    public void theInfoExtraOpensItsTabWithThePageFromTheServer() {
        // Each row holds the extra, the tab index expected and an HTML fragment expected; a null
        // extra must fall back to tab 0.
        String[][] cases = {
                {null, "0", "<h2>Privaatheidsbeleid</h2>"},
                {"TERMS", "1", "<h2>Gebruiksvoorwaardes</h2>"},
                {"FAQ", "2", "<h2>Gereelde vrae</h2>"},
        };
        for (String[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("info", c[0]);
            InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
            ViewPager pager = info.findViewById(R.id.info_pager);

            assertEquals(Integer.parseInt(c[1]), pager.getCurrentItem());
            // The HTML fragment doubles as the failure message, so a failing case names itself.
            assertTrue(c[2], Host.waitFor(() -> page(pager).contains(c[2]), 10000));
        }
    }

    /** The HTML that the current tab's page loaded, or "". */
    private static String page(ViewPager pager) {
        // For a position the adapter has already created, instantiateItem returns the existing
        // fragment instead of making a new one.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        WebView webView = page.getView() == null ? null : page.getView().findViewById(R.id.webview);
        // Returns "" until the view exists and data has been loaded, so the waiting loop keeps
        // polling rather than throwing.
        return webView == null || shadowOf(webView).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
