// Stand-in for Google Play services: Scope, an OAuth scope asked for by a GoogleApiClient. Written from this
// project's calls.
package com.google.android.gms.common.api;

/**
 * No getScopeUri() here, unlike the real Scope.
 */
public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
