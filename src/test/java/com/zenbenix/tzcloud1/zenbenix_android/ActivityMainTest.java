/*
 * Starts ActivityMain through RunApp against the local game server and checks its top-level
 * screens. On a first launch the intro shows before the world. With the first-time preference
 * cleared, the drawer switches to the account screen, back to the world, and finally exits. The
 * tests wait on ShadowLog lines and fragment visibility, and stop() shuts down the server that
 * each test's start brought up.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.syntheticlifenow.geneticempire.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** J1 and J2 (JOBS.md) through ActivityMain as Robolectric starts it, on the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    @After
    public void stop() {
        RunApp.server.stop();
    }

    private static boolean logged(String tag, String msg) {
        // The message must match exactly; a prefix or substring is not enough.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(msg));
    }

    @Test
    public void j1StartShowsTheIntroThenTheWorldAndBillingAnswersUnpaid() throws Exception {
        ActivityMain activity = RunApp.start();
        assertTrue(RunApp.runUntil(() -> activity.introFragment != null));
        assertTrue(activity.headModel.maleModel != null && activity.headModel.femaleModel != null);
        // Without the first-time flag cleared, the intro fragment comes first and the world
        // fragment stays hidden until row 1 is selected.
        assertFalse(activity.worldFragment.isVisible());
        assertTrue(logged(activity.TAG, "Query inventory was successful."));

        activity.selectItem(1, true);
        assertTrue(RunApp.runUntil(() -> RunApp.worldShown(activity)));
        assertTrue(activity.findViewById(R.id.map).isShown() && activity.findViewById(R.id.adView).isShown());
        View help = activity.findViewById(R.id.help), ad = activity.findViewById(R.id.adView);
        // Both views must have height, and the help view must sit wholly above the ad banner.
        assertTrue(help.getHeight() > 0 && ad.getHeight() > 0 && help.getBottom() <= ad.getTop());
    }

    @Test
    public void j2DrawerSwitchesToTheAccountScreenAndBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the first-time flag makes the start go straight to the world screen.
        PrefsUtil.getPrefs(context).edit().putBoolean(context.getString(R.string.key_prefs_firstTime), false).commit();
        ActivityMain activity = RunApp.start();
        assertTrue(RunApp.runUntil(() -> RunApp.worldShown(activity)));
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
        ListView drawer = activity.findViewById(R.id.drawerList);
        drawerLayout.openDrawer(drawer, false); // the toggle slides it open only as frames are drawn; none are here
        // Drawer position 2 shows the screen held in screens[1], and position 1 returns to the
        // world.
        drawer.performItemClick(null, 2, 2);
        assertTrue(RunApp.runUntil(() -> activity.screens[1] != null && activity.screens[1].isVisible()));
        assertFalse(activity.worldFragment.isVisible());
        drawer.performItemClick(null, 1, 1);
        assertTrue(RunApp.runUntil(() -> activity.worldFragment.isVisible()));
        assertFalse(activity.screens[1].isVisible());

        // Position 6 asks for confirmation; its positive button must finish the activity.
        drawer.performItemClick(null, 6, 6);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(RunApp.runUntil(activity::isFinishing));
    }
}
