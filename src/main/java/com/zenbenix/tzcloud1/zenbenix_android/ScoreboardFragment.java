/*
 * Shows the clan scoreboard as a plain ListView. onCreateView builds the list and a ServerRequests
 * from the hosting ActivityMain, and looks up the player's clan. It then starts a ScoreboardTask
 * that fetches the rows off the main thread and fills the list through a ClanRankAdapter.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.api.model.PixelUpdate;
import com.syntheticlifenow.geneticempire.R;

import java.io.IOException;
import java.util.List;

/**
 * The clans' scoreboard from the game server, the player's clan highlighted.
 */
public class ScoreboardFragment extends Fragment {
    private ListView listView;
    private ServerRequests requests;
    private String clanName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        ActivityMain host = (ActivityMain) getActivity();
        requests = host.newServerRequests(null);
        // Two lookups: the account name stored under ACCOUNT_NAME_KEY is itself the key under
        // which the clan name is stored.
        clanName = host.prefs.getString(host.prefs.getString("ACCOUNT_NAME_KEY", null), null);
        new ScoreboardTask().execute();
        return listView;
    }

    /** getscoreboard off the main thread; null when it fails. */
    private class ScoreboardTask extends AsyncTask<Void, Void, List<PixelUpdate>> {
        @Override
        protected List<PixelUpdate> doInBackground(Void... params) {
            try {
                return requests.tileService.getScoreboard(clanName).execute().getItems();
            } catch (IOException e) {
                Log.e("ScoreboardFragment", e.getMessage() + " getScoreboard():: trouble");
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<PixelUpdate> items) {
            // The list stays empty when the fetch failed and returned null. It also stays empty
            // when the fragment was detached before the result came, because getActivity is then
            // null and no adapter can be built.
            if (items != null && getActivity() != null)
                listView.setAdapter(new ClanRankAdapter(getActivity(), R.layout.row_clan_rank, items, clanName));
        }
    }
}
