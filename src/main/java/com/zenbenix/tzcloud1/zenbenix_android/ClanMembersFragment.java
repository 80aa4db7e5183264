/*
 * Lists the clan's members in a RecyclerView built in code. onCreateView starts
 * GetAllClanMembersTask for the clan stored under the current account name. onResult turns task
 * 51's beings into ItemRecords and passes them to ClanSortTask, and the sorted list from task 53
 * becomes the adapter. Tapping a row switches to the world and loads that being there.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.userdb.model.Being;
import com.syntheticlifenow.geneticempire.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The clan's members, youngest first, one row_being_snapshot each; a row shows its being on the map.
 */
public class ClanMembersFragment extends Fragment implements BeingListListener, ResultListener {
    private RecyclerView listView;
    private ServerRequests requests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(getActivity());
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ActivityMain host = (ActivityMain) getActivity();
        // The requests have this fragment as their listener, so the results of both tasks arrive
        // in onResult.
        requests = host.newServerRequests(this);
        // The clan id is the preference stored under the account name, which is itself read from
        // ACCOUNT_NAME_KEY.
        new GetAllClanMembersTask(requests, host.prefs.getString(host.prefs.getString("ACCOUNT_NAME_KEY", null), null))
                .execute();
        return listView;
    }

    @Override
    public void onStarted(int task) {
    }

    /** 51: the members, made into rows; 53: sorted. */
    @Override
    public void onResult(boolean problemState, int task, Object result) {
        // Failures, and results that arrive after the fragment has left its activity, are dropped;
        // getString and the adapter both need the activity.
        if (problemState || getActivity() == null)
            return;
        if (task == 51) {
            List<ItemRecord> records = new ArrayList<ItemRecord>();
            for (Being being : (List<Being>) result) {
                ItemRecord record = new ItemRecord();
                // Each record holds sex as a display string, the age, the resources and the being
                // id that a row click later reads back.
                record.setSex(getString(MatingUtil.isFemale(being) ? R.string.female : R.string.male));
                record.setAge(MatingUtil.ageOf(being));
                record.setResources(being.getResources());
                record.setBeingId(being.getId());
                records.add(record);
            }
            new ClanSortTask(requests, records).execute();
        } else if (task == 53) {
            listView.setAdapter(new BeingListAdapter((List<ItemRecord>) result, getActivity(), this));
        }
    }

    /** The row's being is fetched and selected on the map. */
    @Override
    public void onItemViewClick(View v) {
        ActivityMain host = (ActivityMain) getActivity();
        host.showFragment(0, false);
        // The being id comes from the tag on the row's age view; the world screen is shown before
        // the being is loaded.
        host.worldFragment.loadBeing((Long) v.findViewById(R.id.age).getTag());
    }

    @Override
    public void loadBeingImage(Long id, ImageView view) {
        // Every row gets the same details icon; the id is not used.
        view.setImageDrawable(MarkerIcons.getInstance(getActivity()).detailsIcon);
    }
}
