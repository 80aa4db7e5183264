package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.model.LatLng;

/**
 * Forwards messages to the registered callbacks; messages that arrive while
 * no callbacks are set are dropped.
 */
public class MainMessageHandler extends Handler {

    private MainMessageCallbacks listener;

    @Override
    public void handleMessage(android.os.Message message){

        // Messages that arrive while no listener is set are dropped without any action.
        if(listener != null){

            // Codes: 1, 7 and unknown refresh; 2 moves and selects; 3 adds a tile; 4 and 5 show or
            // hide progress; 6 sets loading; 8 selects.
            switch(message.what){

                case 1:
                    listener.refreshView();

                    break;

                case 2:  // move the marker and select the id

                    Bundle messageData= message.getData();
                    if(messageData != null){
                        // Missing keys read as 0.0 and 0, so id 0 is selected when no id is sent.
                        double lat= messageData.getDouble("latitude");
                        double lng= messageData.getDouble("longitude");
                        long id= messageData.getLong("id");
                        com.google.android.gms.maps.model.Marker marker= null;
                        // obj is optional. When present it must be the marker to move, or the cast
                        // throws ClassCastException.
                        if(message.obj != null){
                            marker= (com.google.android.gms.maps.model.Marker) message.obj;
                        }
                        if(marker != null){
                            LatLng location= new LatLng(lat, lng);
                            marker.setPosition(location);
                        }
                        listener.setSelectedId(id);
                    }
                    break;
                case 3:  // add the tile
                    // obj must be a BitmapTileHolder. A null obj is passed on to addItem as null.
                    BitmapTileHolder tile= (BitmapTileHolder) message.obj;
                    listener.addItem(tile);
                    break;

                case 4:
                    listener.increaseLoading();
                    break;

                case 5:
                    listener.decreaseLoading();
                    break;

                case 6:
                    // Only switches loading on; no code in this handler switches it off.
                    listener.setMapControlsEnabled(true);
                    break;

                case 7:
                    listener.refreshView();
                    break;

                case 8:  // select id
                    // obj must be a Long. A null obj selects null.
                    listener.setSelectedId((Long) message.obj);
                    break;

                default:
                    listener.refreshView();
            }


        }
    }

    public void setListener(MainMessageCallbacks listener){
        this.listener=listener;
    }
    /**
     * Call when the receiver goes away, so messages still queued are ignored.
     */
    public void clearListener(){
        this.listener= null;
    }
}
