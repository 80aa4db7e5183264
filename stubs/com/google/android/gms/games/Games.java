// Stand-in for Google Play Games services: Games, its API, scope and signOut. Written from this project's
// calls. There is no games server: signing out always succeeds.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private Games() {
    }

    /**
     * The client keeps its account here; the real call signs the player out.
     */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status());
    }
}
