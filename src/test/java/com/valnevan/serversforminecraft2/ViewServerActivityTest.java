/*
 * Robolectric tests of the server screen, each starting from an installed game, a username line
 * and the fixture servers. open clicks a row in MainActivity's list, takes the intent that click
 * started and runs ViewServerActivity with it. The screen therefore receives the same JSON extra a
 * tap would pass.
 */
package com.valnevan.serversforminecraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** The server screen, opened as a server row opens it. */
@RunWith(RobolectricTestRunner.class)
public class ViewServerActivityTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        Fixtures.installGame();
        // The options file is written so that start-up finds the game's settings before any test
        // opens the screen.
        Fixtures.write(Fixtures.OPTIONS, "mp_username:Someone");
        Fixtures.writeServers();
        main = Fixtures.start();
    }

    private ViewServerActivity open(int row) {
        ((RelativeLayout) main.findViewById(R.id.serversView)).getChildAt(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ViewServerActivity.class, intent).setup().get();
    }

    @Test
    public void showsServerAndAddsItToTheGamesList() throws Exception {
        ViewServerActivity screen = open(1);
        assertEquals("B", ((TextView) screen.findViewById(R.id.serverName)).getText().toString());
        // The address joins the lower-cased name plus .example.net with port 19132, as
        // writeServers wrote them.
        assertEquals("b.example.net:19132", ((TextView) screen.findViewById(R.id.serverAddress)).getText().toString());
        assertNotNull(Fixtures.bitmap(screen.getWindow().getDecorView(), R.id.previewImage));

        screen.findViewById(R.id.addServer).performClick();
        // No server file exists before the first click, so B gets index 1. The second click finds
        // one line and numbers E as 2.
        open(4).findViewById(R.id.addServer).performClick();
        assertEquals("1:B:b.example.net:19132\n2:E:e.example.net:19132",
                Fixtures.read("games/com.mojang/minecraftpe/external_servers.txt"));
    }

    @Test
    public void opensTheGame() {
        ComponentName game = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
        ShadowPackageManager packageManager = shadowOf(main.getPackageManager());
        // The game needs an activity with a MAIN and LAUNCHER filter before
        // getLaunchIntentForPackage can return an intent for it.
        packageManager.addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(game, filter);

        ViewServerActivity screen = open(0);
        screen.findViewById(R.id.openMinecraft).performClick();
        assertEquals(game, shadowOf(screen).getNextStartedActivity().getComponent());
    }
}
