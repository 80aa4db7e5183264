package com.zenbenix.tzcloud1.zenbenix_android;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.zenbenix.tzcloud1.geom.MapMath;
import com.zenbenix.tzcloud1.geom.TileIndex;

import app.api.EndpointClient;
import app.api.EndpointClientBuilder;
import app.api.model.TileData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Implementation of TileProvider.getTile for use in the googleMap
 */
public class ClanTileProvider implements TileProvider {

    /**
     * clan color received from the server
     */
    volatile Long clanColor = null;
    /**
     * current clan name
     */
    private String clanName = null;
    /**
     * Written by the WorldImageLoader thread. Read at zoom 5 and below after waitForFetch.
     */
    TileData worldData = null;
    private TileData clanData = null;
    /**
     * number of tile fetches in progress
     */
    private Integer fetchingTileCount = 0;
    /**
     * Guards fetchingTileCount and crossTileFlag, which concurrent getTile calls update.
     */
    private Object lock = new Object();
    /**
     * Set when the last fetch in progress finishes. The next getTile clears it and calls
     * tileStore.refreshTileState once.
     */
    private boolean crossTileFlag = false;
    /**
     * Mode 3 renders low zooms from clanData and other values from worldData. The mode is also
     * passed to TileFactory above zoom 5.
     */
    private int mode = 1;
    EndpointClient service;

    private Thread fetchThread;
    private int highlightColor;
    private float dotDiameter;

    /**
     * Message handler for the caller
     */
    private Handler callbackHandler;
    private com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;
    private EndpointClientBuilder clientBuilder;
    private TileDotManager tileStore;

    /**
     * provide a tile for the map based on the current state of the world
     *
     * @param credential authorized credential for api calls
     * @param tileStore store of fetched tile data
     * @param highlightColor color used on the clan dots
     * @param dotDiameter diameter wanted in the map
     */
    public ClanTileProvider(com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential, TileDotManager tileStore, int highlightColor,
                            float dotDiameter) {
        // initClient reads credential, so it must be assigned before this call.
        this.credential = credential;
        this.initClient();
        this.tileStore = tileStore;
        this.highlightColor = highlightColor;
        this.dotDiameter = dotDiameter;
    }

    public void setHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    private void initClient() {
        Log.d("MyTileProvider", String.format("credential=%s", credential.toString()));
        this.clientBuilder = new EndpointClientBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                new com.google.api.client.json.gson.GsonFactory(),
                credential);
        this.clientBuilder.withRootUrl(PrefsUtil.getServerUrl() + "/_ah/api/");
        this.clientBuilder.withApplicationName("ZenbeNix");
        // Only servers reached without https get ProviderRequestInitializer, which turns off GZip
        // on every request.
        if (!PrefsUtil.getServerUrl().startsWith("https")) {
            this.clientBuilder.withRequestInitializer(new ProviderRequestInitializer(this));
        }
        this.service = this.clientBuilder.newClient();
    }

    /**
     * start fetching, in background, the initial data for a given clan
     * calls getLatest and getClanColor on the service
     *
     * @param clanName name of clan to fetch world data for
     */
    public void startWorldLoad(String clanName) {
        this.clanName = clanName;
        // Each call starts a new loader. waitForFetch joins only the most recent one.
        fetchThread = new Thread(new WorldImageLoader(this, clanName));
        fetchThread.start();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Rebuilds clientBuilder and service so later calls use the new credential.
     */
    public void setCredential(com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential) {
        this.credential = credential;
        this.initClient();
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // Message 4 is sent before rendering and 5 in finally, so the handler gets one 5 for every
        // 4, even on failure. Any exception yields a blank transparent 512x512 tile instead of an
        // error.
        try {
            if (this.callbackHandler != null) {
                this.callbackHandler.sendMessage(callbackHandler.obtainMessage(4, null));
            }

            Bitmap image = getWorldBitmap(x, y, zoom);
            //next two lines are a way to get a byteArray from a Bitmap
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, stream);
            // Recycled after compress because only the PNG bytes are kept.
            image.recycle();
            Tile tile = new Tile(512, 512, stream.toByteArray());
            // Testing and clearing the flag under the lock means only one getTile runs the refresh
            // after fetches drain.
            synchronized (lock) {//need to check crossTileFlag
                if (crossTileFlag) {
                    //all pending fetches are done, re-color tiles
                    Log.d("MyTileProvider", "calling crossTile");
                    crossTileFlag = false;
                    tileStore.refreshTileState();
                }
            }
            Log.d("MyTileProvider", String.format("converted bm for %s",
                    new TileIndex(x, y, zoom)));
            return tile;
        } catch (Exception e) {
            Log.d("MyTileProvider", String.format("trouble in getTile %d %d %d %s", x, y, zoom, e.getStackTrace()));
            Bitmap bm = createBlankBitmap();
            //next two lines are a way to get a byteArray from a Bitmap
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
            bm.recycle();
            Log.d("MyTileProvider", String.format("problem converting bm for %d %d %d",
                    x, y, zoom));
            return new Tile(512, 512, stream.toByteArray());
        } finally {
            if (this.callbackHandler != null) {
                this.callbackHandler.sendMessage(this.callbackHandler.obtainMessage(5, null));
            }
        }
    }

    private Bitmap createBlankBitmap() {
        return Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
    }

    private Bitmap getWorldBitmap(final int x, final int y, final int zoom) {
        Bitmap image = null;
        final TileFactory tileFactory = new TileFactory();

        // clanName stays null until startWorldLoad, so every tile is blank.
        if (this.clanName == null) {
            Log.d("MyTileProvider", "no clanName");
            image = createBlankBitmap();
        } else {
            // Above zoom 5, pixels come per z=6 tile from the server. At zoom 5 and below, the
            // whole world data is projected.
            if (zoom > 5) {
                /**
                 * need to fetch pixels from the server if not already stored
                 */
                image = getClanBitmap(x, y, zoom, tileFactory);
            } else {
                /**
                 * map world pixel data onto a tile of the given z,x,y
                 */
                Log.d("MyTileProvider", String.format("get world image bitmap %d %d %d", x, y, zoom));
                if (this.mode == 3) {
                    image = tileFactory.renderWorldTile(x, y, zoom, this.clanData.getPixelLocations(),
                            this.clanColor,
                            this.clanData.getColors(),
                            this.highlightColor,
                            this.dotDiameter);
                } else {
                    /**
                     * wait until the world data task completes, then render tile
                     */
                    waitForFetch();
                    // join waits at most 3 s. If the loader has not finished, worldData may be
                    // null, and getTile's catch returns a blank tile.
                    image = tileFactory.renderWorldTile(x, y, zoom, this.worldData.getPixelLocations(),
                            this.clanColor,
                            this.worldData.getColors(),
                            this.highlightColor,
                            this.dotDiameter);
                }
            }
            /**
             * image from above should never be null since we want to replace with blank tile
             * if fail
             */
            if (image == null) {
                Log.d("MyTileProvider", String.format("null bitmap %d %d %d", x, y, zoom));
                image = createBlankBitmap();
            }
        }
        return image;
    }

    /**
     * block waiting for a thread to complete
     */
    private void waitForFetch() {
        // Waits at most 3000 ms. An interrupt is only logged, and the caller renders with whatever
        // data is present.
        try {
            //wait up to 3 seconds
            this.fetchThread.join(3000);
        } catch (InterruptedException e) {
            Log.d("MyTileProvider", "trouble with joining threads");
            e.printStackTrace();
        }
    }

    private Bitmap getClanBitmap(final int x, final int y, final int zoom,
                                 final TileFactory tileFactory) {
        /**
         * fetch the pixels for the requested map tile when not stored locally,
         * then render the tile with TileFactory.renderTile
         */
        //tile at z=6 that contains the z,x,y
        int tx = MapMath.floorDivByZoomDelta(x, zoom, 6);
        int ty = MapMath.floorDivByZoomDelta(y, zoom, 6);
        // Every deeper tile shares the fetch of its z=6 ancestor, so tileStore tracks fetches by
        // this index.
        TileIndex fetchIndex = new TileIndex(tx, ty, 6);
        if (!this.tileStore.isTileFetched(fetchIndex)) {
            Log.d("MyTileProvider", String.format("fPIN: fetching tile: %d %d %d %s",
                    x, y, zoom, fetchIndex));
            //fetch pixels and store in tile, then render
            return this.fetchTileBitmap(tx, ty, 6, x, y, zoom, tileFactory, this.mode);
        } else {
            Log.d("MyTileProvider", String.format("fPIN: no fetch %d %d %d %s",
                    x, y, zoom, fetchIndex.toString()));
            //already fetched, just render
            return tileFactory.renderTile(x, y, zoom, this.tileStore, this.mode);
        }
    }

    /**
     * fetch the pixels of the tile tx,ty,tz from the server, store them and
     * render the map tile of the given z,x,y
     *
     * @param tx fetch the tile at this x coordinate
     * @param ty fetch the tile at this y coordinate
     * @param tz fetch the tile at this zoom level
     * @param x map tile location wanted
     * @param y map tile location wanted
     * @param zoom map tile location wanted
     * @param tileFactory the TileFactory instance which is doing the rendering
     * @param mode render mode
     * @return the image rendered
     */
    private Bitmap fetchTileBitmap(final int tx, final int ty, final int tz,
                                   int x, int y, int zoom,
                                   TileFactory tileFactory,
                                   int mode) {
        // Stays null when the server call throws IOException. getWorldBitmap replaces null with a
        // blank tile.
        Bitmap image = null;
        try {
            Log.d("MyTileProvider", String.format("fP: fetching tile %s", new TileIndex(x, y, zoom)));
            synchronized (this.lock) {
                // Incremented before the network call and decremented in finally, so every exit,
                // including IOException, keeps the count balanced.
                this.fetchingTileCount++;
                Log.d("MyTileProvider", String.format("fp: fetchingTileCount=%d %s %s",
                        this.fetchingTileCount, new TileIndex(x, y, zoom),
                        Thread.currentThread()));
            }
            TileData worldTile = service.getTileData(clanName, tx, ty, tz).execute();
            Map<Long, Long> followees = WorldImageParser.parse(worldTile);
            Log.d("MyTileProvider", String.format("fP: done fetching from server %s",
                    new TileIndex(x, y, zoom)));
            TileIndex tileIndex = new TileIndex(tx, ty, tz);
            TileIndex pixelIndex = new TileIndex(x, y, zoom);
            // no beings in the fetched tile
            if (worldTile.getZalreVioMinis() == null) {
                // A tile with no beings is still stored, with null data. addFollowees is skipped.
                this.tileStore.addTileData(tileIndex, null, pixelIndex);
                image = tileFactory.renderTile(x, y, zoom, this.tileStore, mode);
                Log.d("MyTileProvider", String.format("fP: done empty %s",
                        new TileIndex(x, y, zoom)));
            } else {
                Log.d("MyTileProvider", String.format("fP: before adding %s", pixelIndex));
                // Data is stored before rendering because renderTile reads from tileStore.
                this.tileStore.addTileData(tileIndex, worldTile, pixelIndex);
                Log.d("MyTileProvider", String.format("fP: after adding %s", pixelIndex));
                this.tileStore.addFollowees(tileIndex, followees);
                image = tileFactory.renderTile(x, y, zoom, this.tileStore, mode);
                Log.d("MyTileProvider", String.format("fP: done adding %s", pixelIndex));
            }
        } catch (IOException e) {
            Log.d("MyTileProvider", String.format("trouble fetching pixels, %s", e.toString()));
            e.printStackTrace();
        } finally {
            synchronized (this.lock) {
                // The guard keeps the count from going below zero.
                if (this.fetchingTileCount > 0) {
                    this.fetchingTileCount--;
                }
                // With no fetch left, mark for refresh on the next getTile.
                if (this.fetchingTileCount <= 0) {
                    this.crossTileFlag = true;
                }
                Log.d("MyTileProvider", String.format("fetchingTileCount=%d %s %s %s",
                        this.fetchingTileCount,
                        new TileIndex(x, y, zoom),
                        Boolean.toString(this.crossTileFlag),
                        Thread.currentThread()));
            }
        }
        return image;
    }
}
