// Stand-in for Google+ (Play services): Plus, its API, scope and PeopleApi. Written from this project's calls.
// There is no profile server: the current person is the client's account (its name, and an image URL on the
// game-server stand-in, which serves a placeholder photo), and loading other people finds no one.
package com.google.android.gms.plus;

import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Collections;

public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final People PeopleApi = new People() {
        /** Null when the client is not connected to an account. */
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            String account = client.getAccountName();
            if (account == null)
                return null;
            return new Person(account, System.getProperty("gameserver.url", "http://127.0.0.1")
                    + "/people/" + Uri.encode(account) + "/photo.jpg?sz=50");
        }

        @Override
        public PendingResult<LoadPeopleResult> load(GoogleApiClient client, String... personIds) {
            final PersonBuffer none = new PersonBuffer(Collections.<Person>emptyList());
            return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
                @Override
                public PersonBuffer getPersonBuffer() {
                    return none;
                }
            });
        }
    };

    /** There is no grant to revoke: the client is disconnected and revoking succeeds. */
    public static final Account AccountApi = new Account() {
        @Override
        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
            return new PendingResult<Status>(new Status());
        }
    };

    private Plus() {
    }
}
