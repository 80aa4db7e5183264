// Stand-in for Google+ (Play services): People, the API behind Plus.PeopleApi. Written from this project's
// calls.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public interface People {
    interface LoadPeopleResult extends Result {
        PersonBuffer getPersonBuffer();
    }

    Person getCurrentPerson(GoogleApiClient client);

    PendingResult<LoadPeopleResult> load(GoogleApiClient client, String... personIds);
}
