/*
 * Hosts the navigation drawer and the fragment container, and drives start-up. onCreate adds the
 * world fragment, starts loading the head model with an IntroStartupCallback, sets up billing and
 * the database, and builds the Play services client. startGame picks the account and registers the
 * device with the server when the account has no stored clan; otherwise it starts the world
 * fragment. Registration's outcome comes back to onResult, which calls startGame again.
 * showFragment switches among four screens that are made when first needed, and starts the game
 * when it takes down the intro. MessageReceiver only gets broadcasts between onResume and onPause.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.syntheticlifenow.geneticempire.R;
import com.zenbenix.billing.util.BillingHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The main screen: a drawer over the world (and its history replay), account, clan member and scoreboard screens,
 * shown one at a time in the fragment container. The world starts once the head models have loaded and the account's clan is known.
 */
public class ActivityMain extends AppCompatActivity implements MainScreenHost, WorldFragmentInterface, ResultListener {
    final String TAG = "ActivityMain";
    /**
     * Request code that onActivityResult matches to recognise the account chooser's answer.
     */
    private static final int REQUEST_ACCOUNT_PICKER = 2;

    /**
     * Holds ACCOUNT_NAME_KEY, the clan that registration stores under each account name, the
     * first-time flag and the applicationRunning flag.
     */
    SharedPreferences prefs;
    WorldFragment worldFragment;
    /**
     * While the intro is up, showFragment removes it and treats its presence as the signal to
     * start the game.
     */
    Fragment introFragment;
    BillingHelper inventoryHelper;
    InventoryListener inventoryListener;
    GoogleApiClient googleApiClient;
    /** Receives the being updates and message rows that MessageReceiver passes on. */
    WorldFragment beingController;
    /**
     * Set to the same DatabaseHelper as dbHelper in onCreate.
     */
    DatabaseHelper messageTarget;
    /** The world's requests; inProgress while an animation iteration runs. */
    ServerRequests animationController;

    private ModelRenderer renderer;
    HeadModel headModel;
    private DatabaseHelper dbHelper;
    private ServerRequests serverRequests;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private DrawerToggle drawerToggle;
    private MessageReceiver messageReceiver;
    /** World, account, clan members, scoreboard; each made when first shown. */
    final Fragment[] screens = new Fragment[4];
    /**
     * getVisibleLayers returns this set itself, not a copy, so the activity and its callers share
     * one set.
     */
    private final Set<Integer> selectedIds = new HashSet<Integer>();
    /**
     * Set when a new account is chosen. startGame passes it to worldFragment.startUp and then
     * clears it, so only the first start after a change sees true.
     */
    private boolean clanChangedQ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PrefsUtil.getPrefs(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar, R.string.drawerOpen, R.string.drawerClose);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState after adding the listener makes the toolbar's drawer icon match the drawer's
        // current state.
        drawerToggle.syncState();
        MarkerIcons icons = MarkerIcons.getInstance(getApplicationContext());
        // The order of the rows fixes the positions selectItem switches on: 0 header, 1 world, 2
        // account, 3 clan members, 4 history, 5 scoreboard, 6 quit.
        List<ListRowItem> items = new ArrayList<ListRowItem>();
        items.add(new NavHeaderItem(getString(R.string.app_name)));
        items.add(new NavListItem(getString(R.string.navWorld), icons.toolbarMarkerIcon));
        items.add(new NavListItem(getString(R.string.navAccount), null));
        items.add(new NavSubListItem(getString(R.string.navClanMembers), icons.clanMarkerIcon));
        items.add(new NavSubListItem(getString(R.string.navHistory), null));
        items.add(new NavSubListItem(getString(R.string.navScoreboard), null));
        items.add(new NavListItem(getString(R.string.navQuit), null));
        drawerList = (ListView) findViewById(R.id.drawerList);
        drawerList.setAdapter(new MixedItemAdapter(this, items));
        drawerList.setOnItemClickListener(new ListItemClickListener(this));

        // The world fragment asks for the renderer when its activity is created, and is hidden by the intro.
        renderer = new ModelRenderer();
        worldFragment = new WorldFragment();
        // Putting it at screens[0] makes showFragment reuse this instance; showFragment only ever
        // creates screens for indices 1 to 3.
        screens[0] = worldFragment;
        beingController = worldFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, worldFragment).commit();
        // The head model gets an IntroStartupCallback bound to this activity, then goes to the
        // renderer that the world fragment draws with.
        headModel = new HeadModel(this, new IntroStartupCallback(this));
        renderer.setModel(headModel);

        // Client for Google+ sign-in and Play Games. It is connected in onStart and disconnected
        // in onStop, and revokeAccess uses it.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

        inventoryHelper = new BillingHelper(this);
        inventoryListener = new InventoryListener(this);
        // Setup's answer comes later, posted to the main thread, to a BillingSetupListener bound
        // to this activity.
        inventoryHelper.startSetup(new BillingSetupListener(this));

        dbHelper = new DatabaseHelper(this);
        messageTarget = dbHelper;
        // The receiver is built here but only gets broadcasts while it is registered in onResume.
        messageReceiver = new MessageReceiver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so it follows whatever ServerRequests the world fragment
        // holds at that moment.
        animationController = worldFragment.serverRequests;
        // LocalBroadcastManager delivers only to registered receivers, so broadcasts sent while
        // the activity is paused never reach this one.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                new IntentFilter("com.syntheticlifenow.geneticempire.Intents.my_intent"));
        // applicationRunning is true from onResume to onPause; commit writes it synchronously
        // rather than in the background.
        prefs.edit().putBoolean(getString(R.string.applicationRunning), true).commit();
    }

    @Override
    protected void onPause() {
        // Cleared first, then the receiver is unregistered: the reverse of the order used in
        // onResume.
        prefs.edit().putBoolean(getString(R.string.applicationRunning), false).commit();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        inventoryHelper = null;
        // Releases the head model and closes the database; nothing may use dbHelper or
        // messageTarget after this.
        headModel.release();
        dbHelper.close();
        super.onDestroy();
    }

    /** A notification brings the id of the message row it tells of. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, so fetchNotifiedRow reads the new
        // notification's extra and not the one that first launched the activity.
        setIntent(intent);
        fetchNotifiedRow();
    }

    /** The message row of the notification whose tap started or brought back the app: its beings, its marker. */
    private void fetchNotifiedRow() {
        // -1 means the intent carries no row; AUTOINCREMENT ids in the messages table start at 1,
        // so any real row passes the check. This runs from both onNewIntent and startGame.
        long row = getIntent().getLongExtra("com.zenbenix.notification_intent", -1L);
        if (row >= 0)
            worldFragment.fetchBeing(dbHelper, row);
    }

    /** Back leaves a being's close-up; otherwise it asks whether to exit. */
    @Override
    public void onBackPressed() {
        // In a close-up, back returns the camera to the map instead of leaving.
        if (worldFragment.isCloseupActive()) {
            worldFragment.resetCamera();
            return;
        }
        new AlertDialog.Builder(this).setMessage(R.string.dialogExit)
                .setPositiveButton(android.R.string.yes, new ExitDialogListener(this))
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Shows screen index (0 world, 1 account, 2 clan members, 3 scoreboard) in the fragment container, in place
     * of the intro and the other screens. The game starts with noIntro, or when the intro is left.
     */
    void showFragment(int index, boolean noIntro) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // start is computed before the intro is removed. It is true with noIntro or when this call
        // takes the intro down, so later switches between screens do not restart the game.
        boolean start = noIntro || introFragment != null;
        if (introFragment != null) {
            trans.remove(introFragment);
            introFragment = null;
        }
        if (screens[index] == null) {
            // Index 1 makes AccountsFragment, 2 ClanMembersFragment, and anything else
            // ScoreboardFragment; index 0 never gets here because onCreate fills screens[0].
            screens[index] = index == 1 ? new AccountsFragment()
                    : index == 2 ? new ClanMembersFragment() : new ScoreboardFragment();
            trans.add(R.id.fragmentContainer, screens[index]);
        }
        // Other screens that exist are hidden, not removed, so each keeps its views and state
        // across switches.
        for (Fragment screen : screens) {
            if (screen != null && screen != screens[index])
                trans.hide(screen);
        }
        trans.show(screens[index]);
        trans.commit();
        if (start) {
            // The first-time flag is cleared every time the game starts from here.
            prefs.edit().putBoolean(getString(R.string.key_prefs_firstTime), false).commit();
            startGame();
        }
    }

    /**
     * Drawer row position: 0 header, 1-3 and 5 the screens, 4 the clan's history replayed on the world (the tab
     * the replay button disables), 6 quit. closeDrawer: close the drawer after.
     */
    void selectItem(int position, boolean closeDrawer) {
        if (position == 6) {
            new AlertDialog.Builder(this).setMessage(R.string.dialogQuit)
                    .setPositiveButton(android.R.string.yes, new QuitDialogListener(this))
                    .setNegativeButton(android.R.string.no, null).show();
        } else if (position == 4) {
            // History plays on the world screen, so the world is shown first and the replay is
            // started on it afterwards.
            showFragment(0, false);
            worldFragment.replayClanHistory();
            drawerList.setItemChecked(position, true);
        } else {
            // Rows 1 to 3 map to screens 0 to 2 by position minus one, and row 5 maps to screen 3.
            // For example, position 3 shows index 2, the clan members.
            showFragment(position == 5 ? 3 : position - 1, false);
            drawerList.setItemChecked(position, true);
        }
        if (closeDrawer)
            drawerLayout.closeDrawer(drawerList);
    }

    /**
     * Starts the world once the account, its clan and the device's registration are known: the account is the
     * one chosen before, else the device's first Google account; registration stores the clan and its colour.
     */
    private void startGame() {
        // Uses the stored account name if there is one; otherwise the device's first Google
        // account, which is then stored. With no account at all the chooser opens, and start-up
        // resumes from onActivityResult.
        String accountName = prefs.getString("ACCOUNT_NAME_KEY", null);
        if (accountName == null) {
            List<String> accounts = PrefsUtil.getGoogleAccounts(this);
            if (accounts.isEmpty()) {
                changeAccount();
                return;
            }
            accountName = accounts.get(0);
            prefs.edit().putString("ACCOUNT_NAME_KEY", accountName).commit();
        }
        // With no clan stored under this account, or when PrefsUtil says registration is due, the
        // device registers first. The result reaches onResult, which calls startGame again.
        if (prefs.getString(accountName, null) == null || PrefsUtil.needsRegistration(prefs, this, accountName)) {
            serverRequests = newServerRequests(this);
            serverRequests.registerGcm(getApplicationContext(), accountName);
            return;
        }
        Log.d(TAG, "starting the world for " + accountName);
        worldFragment.startUp(dbHelper, clanChangedQ);
        worldFragment.setIndividualMode(true);
        clanChangedQ = false;
        // A notification that launched the app is handled only here, after the world fragment has
        // started.
        fetchNotifiedRow();
    }

    /** Requests on the game server for listener, as the chosen account. */
    ServerRequests newServerRequests(ResultListener listener) {
        // Each call makes a fresh credential for the account stored at that moment, so requests
        // built after an account change use the new account. The listener receives the requests'
        // onStarted and onResult.
        GoogleAccountCredential credential = GoogleAccountCredential.usingAudience(getApplicationContext(),
                "server:client_id:CLIENT_ID_PLACEHOLDER.apps.googleusercontent.com");
        credential.setSelectedAccountName(prefs.getString("ACCOUNT_NAME_KEY", null));
        ServerRequests requests = new ServerRequests();
        requests.setListener(listener);
        requests.setCredential(credential);
        return requests;
    }

    @Override
    public void onStarted(int task) {
        Log.d(TAG, "started " + task);
    }

    @Override
    public void onResult(boolean problemState, int task, Object result) {
        // The task code is not examined. A failure offers a reload, and a success calls startGame
        // again, so a finished registration goes on into the world.
        if (problemState) {
            showError(getString(R.string.dialogReload));
        } else {
            startGame();
        }
    }

    /** Starts the world again (the server may have been unreachable). */
    void reload() {
        startGame();
    }

    void showError(String message) {
        // Logs the message and shows a dialog whose reload button is handled by
        // ReloadDialogListener; cancel only closes it.
        Log.e(TAG, message);
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(R.string.reload, new ReloadDialogListener(this))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Lets the user choose the account to play; the world starts again with its clan. */
    @Override
    public void changeAccount() {
        GoogleAccountCredential credential = GoogleAccountCredential.usingAudience(getApplicationContext(),
                "server:client_id:CLIENT_ID_PLACEHOLDER.apps.googleusercontent.com");
        // Only the chooser intent is taken from this credential; the chosen name comes back in
        // onActivityResult.
        startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
    }

    @Override
    public void revokeAccess() {
        // The outcome of the revocation goes to RevokeAccessCallback.
        Plus.AccountApi.revokeAccessAndDisconnect(googleApiClient).setResultCallback(new RevokeAccessCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser changes nothing. A chosen account is stored and marked as a clan
        // change, and the world is shown with noIntro so that startGame runs for the new account.
        if (requestCode == REQUEST_ACCOUNT_PICKER && resultCode == RESULT_OK) {
            prefs.edit().putString("ACCOUNT_NAME_KEY", data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)).commit();
            clanChangedQ = true;
            showFragment(0, true);
        }
    }

    @Override
    public GoogleApiClient getApiClient() {
        return googleApiClient;
    }

    @Override
    public ModelRenderer getRenderer() {
        return renderer;
    }

    /** The map layers shown (2: the clan's destinations). */
    @Override
    public Set<Integer> getVisibleLayers() {
        return selectedIds;
    }

    @Override
    public void refresh() {
        worldFragment.refreshView();
    }

    /** Enables or disables the drawer row at index. */
    @Override
    public void setTabEnabled(int index, boolean enabled) {
        // getChildAt indexes the rows currently laid out, not adapter positions, so a row that is
        // off screen or not yet drawn gives null and is left as it is.
        View row = drawerList.getChildAt(index);
        if (row != null)
            row.setEnabled(enabled);
    }
}
