/*
 * Callbacks that MainMessageHandler calls from handleMessage for each message code it receives.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

public interface MainMessageCallbacks {

    void refreshView();

    void increaseLoading();

    void decreaseLoading();

    void addItem(BitmapTileHolder tile);

    void setSelectedId(Long selectedId);

    void setMapControlsEnabled(boolean enabled);
}
