/*
 * Robolectric tests of the dialogs MainActivity shows at start-up about the game and about the
 * username in options.txt. latestMessage reads the newest dialog. formatted presses that dialog's
 * neutral button, runs the queued work and returns options.txt split into lines, so it must follow
 * a start that showed the username dialog.
 */
package com.valnevan.serversforminecraft2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start-up checks of the game and of its username. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String[] formatted() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Fixtures.read(Fixtures.OPTIONS).split("\n");
    }

    @Test
    public void startsAndWarnsWhenGameIsMissing() {
        Fixtures.start();
        assertTrue(latestMessage().contains("you must have Minecraft Pocket Edition installed"));
    }

    @Test
    public void warnsWhenGameNeverRan() {
        Fixtures.installGame();
        Fixtures.start();
        // The game is installed but options.txt is never written, which gives this message.
        assertTrue(latestMessage().contains("please run Minecraft at least once"));
    }

    @Test
    public void formatsBadUsernameAndKeepsOtherLines() throws Exception {
        Fixtures.installGame();
        Fixtures.write(Fixtures.OPTIONS, "game_language:en_US\nmp_username:Al\nctrl_sensitivity:0.5");
        Fixtures.start();
        assertTrue(latestMessage().contains("Your Current Username: Al"));

        String[] lines = formatted();
        assertEquals(3, lines.length);
        assertEquals("game_language:en_US", lines[0]);
        // The bad name is replaced in place by 15 upper-case letters or digits, and the lines
        // around it are kept in order.
        assertTrue(lines[1], lines[1].matches("mp_username:[A-Z0-9]{15}"));
        assertEquals("ctrl_sensitivity:0.5", lines[2]);

        // With no username line, the other lines stay and the name is added after them.
        Fixtures.write(Fixtures.OPTIONS, "game_language:en_US\nctrl_sensitivity:0.5");
        Fixtures.start();
        lines = formatted();
        assertEquals("game_language:en_US", lines[0]);
        assertEquals("ctrl_sensitivity:0.5", lines[1]);
        assertTrue(lines[2], lines[2].matches("mp_username:[A-Z0-9]{15}"));
    }

    @Test
    public void usernameRule() throws Exception {
        Fixtures.installGame();
        // Each name is expected to be flagged: "ab" has 2 characters, "Seventeen_chars_x" has 17,
        // and the last two hold a space or a hyphen.
        String[] bad = {"", "Steve", "ab", "Seventeen_chars_x", "bad name", "bad-name"};
        for (String name : bad) {
            // The record is reset before each start, so the message read comes from this start's
            // dialog.
            ShadowAlertDialog.reset();
            Fixtures.write(Fixtures.OPTIONS, "mp_username:" + name);
            Fixtures.start();
            assertTrue(name, latestMessage().contains("incorrectly formatted"));
        }
        ShadowAlertDialog.reset();
        // With a second, 16-character username line after the bad one, start shows no dialog at
        // all.
        Fixtures.write(Fixtures.OPTIONS, "mp_username:ab\nmp_username:Sixteen_chars_x1");
        Fixtures.start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
