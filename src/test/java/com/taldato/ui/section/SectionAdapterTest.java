/*
 * Checks that SectionAdapter keeps its RecyclerView in step when the loading row is removed and a
 * footer section is added straight after it. The list hangs in a bare activity with a linear
 * layout manager. Once item animations end, exactly two children must remain, the push-missed row
 * and then the footer, so a stale or doubled row breaks the counts.
 */
package com.taldato.ui.section;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldato.host.Host;
import com.taldato.host.ShadowGoogleApiAvailability;
import com.taldato.host.StandInApp;
import com.taldato.ui.FooterSection;
import com.taldato.ui.FooterViewHolder;
import com.taldato.ui.LoadingSection;
import com.taldato.ui.PushMissedSection;
import com.taldato.ui.PushMissedViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowGoogleApiAvailability.class)
public class SectionAdapterTest {

    @Test
    public void removingTheLoadingRowKeepsTheListInStepWithTheRowsAddedNext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        SectionAdapter adapter = new SectionAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The starting rows: a push-missed section followed by a loading section.
        adapter.addInitSections(Arrays.asList(new PushMissedSection(), new LoadingSection()));
        Host.pass(100);

        // Removal and addition run back to back with no pass between them, which is the case under
        // test.
        adapter.removeLoadingSection();
        adapter.addSection(new FooterSection());
        Host.pass(100);
        // Removed views stay attached as children while RecyclerView animates them out, so the
        // child count is read only once animations stop.
        Host.waitFor(() -> !list.getItemAnimator().isRunning(), 3000);

        assertEquals(2, list.getChildCount());
        assertEquals(PushMissedViewHolder.class, list.getChildViewHolder(list.getChildAt(0)).getClass());
        assertEquals(FooterViewHolder.class, list.getChildViewHolder(list.getChildAt(1)).getClass());
    }
}
