/*
 * Handles the Google+ people lookup for a clan owner. When at least one person came back, it
 * starts CallbackImageLoader with the first person's image URL for the clan's DetailItem.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.PersonBuffer;

/**
 * Takes the clan owner's profile found on Google+ and loads its image into the clan row.
 */
class ClanPlusCallback implements com.google.android.gms.common.api.ResultCallback<People.LoadPeopleResult> {
    final WorldFragment fragment;
    final DetailItem clanItem;

    ClanPlusCallback(WorldFragment fragment, DetailItem clanItem) {
        this.fragment = fragment;
        this.clanItem = clanItem;
    }

    @Override
    public void onResult(People.LoadPeopleResult result) {
        PersonBuffer people = result.getPersonBuffer();
        if (people.getCount() > 0)
            new CallbackImageLoader(fragment.serverRequests, clanItem)
                    .execute(people.get(0).getImage().getUrl());
        // The buffer is released whether or not anyone was found; the URL was already read out, so
        // the loader does not touch the buffer.
        people.release();
    }
}
