// Stand-in for Google Play services: Api, the name of a service API added to a GoogleApiClient. Written from
// this project's calls.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
