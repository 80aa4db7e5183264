/*
 * Drives ActivityMain under Robolectric against the test game server. startWorld clears the
 * first-run flag, starts the app through RunApp and waits until the world shows. The tests then
 * open the account screen to change and revoke the account, check what startup stored in the
 * preferences, and build ActivityServerMessage from intents. RunApp.runUntil waits for each
 * asynchronous result.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syntheticlifenow.geneticempire.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** J3, J4 and J5 (JOBS.md) through ActivityMain as Robolectric starts it, on the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @After
    public void stop() {
        // RunApp keeps the server in a static field, so it is stopped and cleared after each test,
        // ready for the next start.
        if (RunApp.server != null)
            RunApp.server.stop();
        RunApp.server = null; // J5 starts no server
    }

    private static ActivityMain startWorld() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The first-time key is set false and committed before the activity exists, so startup
        // reads it.
        PrefsUtil.getPrefs(context).edit().putBoolean(context.getString(R.string.key_prefs_firstTime), false).commit();
        ActivityMain activity = RunApp.start();
        assertTrue(RunApp.runUntil(() -> RunApp.worldShown(activity)));
        return activity;
    }

    @Test
    public void j3AccountScreenShowsTheAccountChangesItAndRevokesAccess() throws Exception {
        ActivityMain activity = startWorld();
        // Item 2 opens the account screen; the profile-image log shows that its server requests
        // have gone out.
        activity.selectItem(2, true);
        assertTrue(RunApp.runUntil(() -> ShadowLog.getLogsForTag("FragmentAccounts").stream()
                .anyMatch(log -> log.msg.equals("onServerRequests, getProfileImage"))));
        TextView name = activity.findViewById(R.id.currentAccountTextView);
        assertEquals("player@mail.example", name.getText().toString());
        // The picture is the left compound drawable of the account name.
        assertNotNull(name.getCompoundDrawables()[0]); // the account's picture
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarAccounts).getVisibility());

        // A second account is added to the shadow AccountManager and the chooser's result is
        // answered with it. The test then waits for that account's clan to be stored under its
        // name, and for the world to restart on that clan.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("other@mail.example", "com.google"));
        activity.findViewById(R.id.changeAccounts_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "other@mail.example"));
        assertTrue(RunApp.runUntil(() -> "Blues".equals(activity.prefs.getString("other@mail.example", null))));
        String blues = "onStartUp: a=other@mail.example c=Blues color=4278190335"; // the world starts again on Blues
        assertTrue(RunApp.runUntil(() -> activity.worldFragment.isVisible() && ShadowLog.getLogsForTag(
                "MyWorldFragment").stream().anyMatch(log -> log.msg.equals(blues))));

        activity.selectItem(2, true);
        // Revoking runs through RevokeAccessClickListener to the host and ends in
        // SignOutCallback's showSignedOut. After that the name is hidden and the button's first
        // child shows the sign-in title.
        activity.findViewById(R.id.revokeAccess_button).performClick();
        assertTrue(RunApp.runUntil(() -> name.getVisibility() == View.INVISIBLE));
        ViewGroup signIn = activity.findViewById(R.id.changeAccounts_button);
        assertEquals(activity.getString(R.string.accountsActivityTitleSignIn),
                ((TextView) signIn.getChildAt(0)).getText().toString());
    }

    @Test
    public void j4StartRegistersTheDeviceAndStoresAccountClanAndColour() throws Exception {
        ActivityMain activity = startWorld();
        SharedPreferences prefs = activity.prefs; // the id is kept only once the server's account lists it
        // Startup must have stored a registration id, the account's clan and the clan's colour as
        // a long, and must no longer need registration.
        assertFalse(prefs.getString("registration_id", "").isEmpty());
        assertEquals("Reds", prefs.getString("player@mail.example", null));
        assertEquals(4294901760L, prefs.getLong("Reds", 0L));
        assertFalse(PrefsUtil.needsRegistration(prefs, activity, "player@mail.example"));
    }

    @Test
    public void j5ServerMessageShowsTheUpdatePromptAndOpensTheStorePage() throws Exception {
        // The key_updateQ extra picks the screen: true shows the update text and a store button
        // that sends an ACTION_VIEW intent for the app's market page.
        Intent update = new Intent(RuntimeEnvironment.getApplication(), ActivityServerMessage.class)
                .putExtra("key_updateQ", true);
        ActivityServerMessage activity = Robolectric.buildActivity(ActivityServerMessage.class, update).setup().get();
        assertEquals(activity.getString(R.string.updateApp),
                ((TextView) activity.findViewById(R.id.serverMessage)).getText().toString());
        activity.findViewById(R.id.googlePlay).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.syntheticlifenow.geneticempire", store.getDataString());

        // False with key_message shows that message and hides the store button.
        Intent message = new Intent(update).putExtra("key_updateQ", false).putExtra("key_message", "Down today.");
        activity = Robolectric.buildActivity(ActivityServerMessage.class, message).setup().get();
        assertEquals("Down today.",
                ((TextView) activity.findViewById(R.id.serverMessage)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.googlePlay).getVisibility());

        activity = Robolectric.buildActivity(ActivityServerMessage.class, new Intent(update).putExtra("key_updateQ", false))
                .setup().get(); // neither: the layout's text stays
        assertEquals(activity.getString(R.string.messageNew),
                ((TextView) activity.findViewById(R.id.serverMessage)).getText().toString());
    }
}
