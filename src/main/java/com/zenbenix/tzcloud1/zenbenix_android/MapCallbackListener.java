package com.zenbenix.tzcloud1.zenbenix_android;

import app.cloud.backend.userdb.endpoint.model.Being;

/**
 * Holds one being and selects it in the fragment whenever either callback fires.
 */
class MapCallbackListener implements com.google.android.gms.maps.g {


    final MyWorldFragment fragment;
    final Being user;

    MapCallbackListener(MyWorldFragment fragment, Being marker){
        this.fragment= fragment;
        this.user= marker;
    }

    // Both callbacks select the being.
    @Override
    public void a() {
        fragment.selectBeing(user);
    }

    @Override
    public void b() {
        fragment.selectBeing(user);

    }
}
