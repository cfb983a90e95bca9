/*
 * Robolectric tests of the lists MainActivity builds from the six fixture servers. visibleRows
 * joins the names of the shown rows in child order, so "ABCDEF" means all six appear in SERVERS
 * order. openedServer pops the next started intent, checks that it targets ViewServerActivity and
 * decodes the server name from its JSON extra. Each click is followed by exactly one openedServer
 * call, because intents are read off a queue.
 */
package com.valnevan.serversforminecraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The server list, the featured carousel and the category filter, built from info.txt. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    private MainActivity activity;
    private RelativeLayout rows;

    @Before
    public void start() throws Exception {
        Fixtures.writeServers();
        activity = Fixtures.start();
        rows = activity.findViewById(R.id.serversView);
    }

    private String openedServer() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewServerActivity.class.getName(), intent.getComponent().getClassName());
        return new Gson().fromJson(intent.getStringExtra("SERVER"), Server.class).getServerName();
    }

    private String visibleRows() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                names.append(((TextView) rows.getChildAt(i).findViewById(R.id.serverName)).getText());
            }
        }
        return names.toString();
    }

    @Test
    public void rowsAreStackedAndOpenTheirServer() {
        assertEquals("ABCDEF", visibleRows());
        for (int i = 1; i < rows.getChildCount(); i++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rows.getChildAt(i).getLayoutParams();
            // Each row is placed below the one before it, which only works if every row has its
            // own id.
            assertEquals(rows.getChildAt(i - 1).getId(), params.getRule(RelativeLayout.BELOW));
            assertNotEquals(rows.getChildAt(i - 1).getId(), rows.getChildAt(i).getId());
        }
        assertNotNull(Fixtures.bitmap(rows.getChildAt(0), R.id.serverIcon));

        // Child 2 is the third row, C.
        rows.getChildAt(2).performClick();
        assertEquals("C", openedServer());
    }

    @Test
    public void carouselOpensOnFirstFeaturedServer() {
        assertEquals(MainActivity.FIRST_PAGE, activity.pager.getCurrentItem());
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
        // id>:<position>, which is how the test finds the shown page.
        String tag = "android:switcher:" + activity.pager.getId() + ":" + MainActivity.FIRST_PAGE;
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The featured list begins with C, yet the page at FIRST_PAGE is expected to show A.
        assertEquals("A", ((TextView) page.getView().findViewById(R.id.text)).getText().toString());
        assertNotNull(Fixtures.bitmap(page.getView(), R.id.image));
        // A half-page scroll with a 100-pixel offset must run without error before the page is
        // clicked.
        activity.adapter.onPageScrolled(MainActivity.FIRST_PAGE, 0.5f, 100);

        page.getView().findViewById(R.id.image).performClick();
        assertEquals("A", openedServer());

        // The system restores the pages after a recreate, without the adapter's setup.
        activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // The restored page must still know its server, so its click opens A.
        activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.image).performClick();
        assertEquals("A", openedServer());
    }

    @Test
    public void categoryHidesOtherServersAndAllShowsThemAgain() {
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(CategoryType.values().length, spinner.getCount());

        spinner.setSelection(Arrays.asList(CategoryType.values()).indexOf(CategoryType.PVP));
        // Idling delivers the spinner's selection callback, which is posted rather than called at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
        // A lists PVP as its second category, so A and C remain.
        assertEquals("AC", visibleRows());

        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 brings every row back.
        assertEquals("ABCDEF", visibleRows());
    }

    @Test
    public void listAdapterDrawsRowsAndGivesServerJson() {
        AllServersListAdapter adapter = new AllServersListAdapter(activity,
                activity.serverList, activity.getLayoutInflater());
        // Position 3 is D, the fourth entry in info.txt.
        View row = adapter.getView(3, null, rows);
        assertEquals("D", ((TextView) row.findViewById(R.id.serverName)).getText().toString());
        assertNotNull(Fixtures.bitmap(row, R.id.serverIcon));
        assertEquals("D", new Gson().fromJson(adapter.getServer(3), Server.class).getServerName());
    }
}
