/*
 * Robolectric tests for the main screen's navigation drawer. Each test starts with the server
 * files written and the dialog record cleared. choose opens the drawer without animation, fires a
 * menu item, lets the close finish through settle, and hands back the next started intent, which
 * chosen unwraps when it is a chooser. getNextStartedActivity takes intents off a queue, so each
 * choose must directly follow the item whose intent it reads.
 */
package com.valnevan.serversforminecraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The navigation drawer's items, and Back with the drawer open. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private MainActivity activity;
    private DrawerLayout drawer;

    @Before
    public void start() throws Exception {
        Fixtures.writeServers();
        activity = Fixtures.start();
        drawer = activity.findViewById(R.id.drawer_layout);
        // Clearing the record here means the dialog checks see only dialogs shown by the test
        // itself.
        ShadowAlertDialog.reset();
    }

    /** Lets the drawer's slide end; Robolectric draws no frames, which would call computeScroll. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the clock has moved on, these calls step the drawer's scroll to its closed
        // position, and the final idle runs whatever that posts.
        drawer.computeScroll();
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer, picks the item, and checks that the drawer then closes. */
    private Intent choose(int itemId) {
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Items that only show a dialog start nothing, so this may be null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT, so the checks below look at that
        // inner intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void itemsStartTheirIntents() {
        Intent share = chosen(choose(R.id.nav_share));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.valnevan.serversforminecraft2"));

        assertEquals("market://search?q=pub: Blockhaven Studios", choose(R.id.nav_more_apps).getDataString());
        assertEquals("market://details?id=com.valnevan.serversforminecraft2", choose(R.id.nav_rate).getDataString());
        assertEquals("http://blockhaven.example", choose(R.id.nav_website).getDataString());

        Intent submit = chosen(choose(R.id.nav_submit_server));
        assertEquals(Intent.ACTION_SENDTO, submit.getAction());
        // getSchemeSpecificPart decodes the mailto address, while getDataString below keeps the at
        // sign encoded as %40.
        assertEquals("support@blockhaven.example", submit.getData().getSchemeSpecificPart());
        assertTrue(submit.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[SERVER SUBMISSION #"));
        Intent bug = chosen(choose(R.id.nav_bug_report));
        assertEquals("mailto:support%40blockhaven.example", bug.getDataString());
        assertTrue(bug.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[BUG REPORT #"));
    }

    @Test
    public void helpAndDisclaimerShowTheirDialogs() {
        choose(R.id.nav_help);
        assertEquals("Help", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        choose(R.id.nav_disclaimer);
        assertEquals("Disclaimer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void backClosesTheDrawerFirst() {
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back only closes it. The second press, with the drawer closed,
        // finishes the activity.
        activity.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
