/*
 * Keeps the in-memory state for beings placed on zoom-6 map tiles and paints them onto tile
 * canvases. Tile payloads enter through addTileData and addLocations, and live updates through
 * updateLocations; both fill tileDots, keyed by tile, plus id-keyed maps of locations, histories
 * and followees. refreshTileState then copies dots into followerDots and historyDots for the other
 * tiles that must also draw them. drawTile reads those three maps for one tile and paints circles,
 * sex glyphs, follow lines and history paths on a 512-pixel canvas. Marker bookkeeping is guarded
 * by markerLock, the copied dot sets by dotLock, and most other state by the singleton's own
 * monitor.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.maps.android.SphericalUtil;
import com.syntheticlifenow.geneticempire.R;
import com.zenbenix.tzcloud1.geom.Constants;
import com.zenbenix.tzcloud1.geom.MapMath;
import com.zenbenix.tzcloud1.geom.TileIndex;
import app.api.model.ClanSummary;
import app.api.model.GeoPoint;
import app.api.model.TileData;
import app.userdb.model.Being;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Single shared instance, reached through getInstance; clanStack and visitStack also queue linear
 * zoom-6 tile ids for the fetch loop to pop.
 */
public class TileDotManager {

    private static final String TAG = "TilesAndBeings";
    /**
     * Colour drawTile uses for dots whose follow chain reaches a clan location, as decided by
     * isAttachedToClan.
     */
    private int fallbackColor;
    /**
     * Stroke width of the tick and arrow glyphs and of the cross path.
     */
    private float followerStrokeWidth;
    /**
     * Dots whose being lies inside the zoom-6 tile; filled by addLocations and updateLocations.
     */
    private Map<TileIndex, Set<Dot>> tileDots;
	/**
	 * Copies of dots that other tiles must draw: the followee's tile, or a neighbour tile when the
	 * dot's glyph reaches across an edge.
	 */
	private Map<TileIndex, Set<Dot>> followerDots;
    /**
     * Copies of dots for each tile their location history passes through.
     */
    private Map<TileIndex, Set<Dot>> historyDots;

    /**
     * Plain id of a being mapped to the plain id of the being it follows.
     */
    private Map<Long, Long> followeeIds;
    /**
     * Keyed by plain id.
     */
    private Map<Long, List<GeoPoint>> locationHistories;
    /**
     * Whole Being records from updateLocations, keyed by plain id; dead beings are removed.
     */
    private Map<Long, Being> destinationsById;
    private float historyStrokeWidth;
    /**
     * Ids signed by sex: non-negative for female, negated for male.
     */
    private List<Long> beingIds;
    /**
     * Signed ids of non-clan beings, in arrival order; getDestinationAt indexes into it.
     */
    private List<Long> destinationIds; //all dest ids
    /**
     * Signed ids, so membership checks test both signs (see isAttachedToClan).
     */
    private Set<Long> clanLocationIds;
    private Set<BeingWrapper> clanUnits;
    /**
     * Current location of each being, keyed by plain id; used to find followees and draw follow
     * lines.
     */
    private Map<Long, GeoPoint> locationsById;
    private Map<Long, GeoPoint> clanLocations;
    /**
     * Two-way link between a map marker and a plain id; lookups by id go through inverse().
     */
    private BiMap<Marker, Long> markerIds;
    private List<Marker> markers;
    /**
     * Per-id queue of records, consumed first-in first-out by takePending.
     */
    private Map<Long, List<BeingRecord>> pendingItems;
    /**
     * Last tile of each plain id, so updateLocations can drop a being's dot from the tile it left.
     */
    private Map<Long, TileIndex> tileByLocationId;


	private Set<TileIndex> fetchedTiles;
    /**
     * Linear zoom-6 tile ids still to be fetched as clan tiles; pops return the most recently
     * pushed id.
     */
    private Stack<Long> clanStack;
    private Stack<Long> visitStack;
    /**
     * Glyph paths are built around the origin and shifted to each dot's position only while being
     * drawn.
     */
    private Path arrowPath;
    private Handler uiHandler;
    private float dotRadius;
    private Path crossPath;
    private Path tickPath;
    /**
     * Compared exactly in addLocations but case-insensitively in isClanMember.
     */
    String clanName;
    private static TileDotManager instance;
    /**
     * Colour given to clan dots in addLocations; a dot carrying it is never treated as attached to
     * the clan.
     */
    int ownColor;
    /**
     * Guards markerIds, markers and pendingItems.
     */
    private final Object markerLock = new Object();
    /**
     * Guards followerDots and historyDots.
     */
    private final Object dotLock = new Object();

    /**
     * Map overlays added by showDestinations and removed by clearDestinationOverlays.
     */
    List<Polyline> polylines = new ArrayList<>();
    List<Marker> destinationMarkers = new ArrayList<>();

    private TileDotManager() {
        initCollections();
        polylines = new ArrayList<>();
    }


    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public synchronized static TileDotManager getInstance(){

        if( instance == null )
            instance = new TileDotManager();

        return instance;
    }


    /**
     * Sets the sizes and colours drawTile reads; the glyph paths stay null until this runs.
     */
    public void configure(float dotRadius, float followerStrokeWidth, float historyStrokeWidth, int ownColor, int fallbackColor) {
        buildPaths(dotRadius, followerStrokeWidth);
        this.ownColor = ownColor;
        this.fallbackColor = fallbackColor;
        this.historyStrokeWidth = historyStrokeWidth;

    }

    /**
     * The fields are stored before the paths are built because createCrossPath reads dotRadius and
     * followerStrokeWidth.
     */
    private void buildPaths(float dotRadius, float followerStrokeWidth) {
        this.dotRadius = dotRadius;
        this.followerStrokeWidth = followerStrokeWidth;

        arrowPath = TileDotManager.createArrowPath(this.dotRadius);
        tickPath = TileDotManager.createTickPath(this.dotRadius);
        crossPath = createCrossPath();

    }

    /**
     * Builds the two diagonals of a square of side 2 × dotRadius with its corner at the origin; a
     * radius of 6 gives a 12 by 12 cross.
     */
    Path createCrossPath() {

        float dimension = 2 * dotRadius;
        float strokeWidth = followerStrokeWidth;

        Path path = new Path();
        path.moveTo(0,dimension);
        path.lineTo(dimension,0);

        path.moveTo(0,0);
        path.lineTo(dimension,dimension);
        path.close();

        Bitmap bitmap = Bitmap.createBitmap((int) dimension, (int) dimension, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(this.ownColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        canvas.drawPath(path,paint);
        return path;
    }

    public Path getCrossPath() {
        return crossPath;
    }

    /**
     * The handler receives message 1 after a refresh, 2 to move an existing marker, and 8 carrying
     * a being's id.
     */
    public void setHandler(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}

	/**
	 * Returns the live set, so callers see later changes and must not modify it outside this lock.
	 */
	public synchronized Set<TileIndex> getFetchedTiles() {
		return fetchedTiles;
	}

    private void initCollections() {
        tileDots = new HashMap<>();
        followerDots = new HashMap<>();
        historyDots = new HashMap<>();
        followeeIds = new HashMap<>();
        locationHistories = new HashMap<>();
        destinationsById = new HashMap<>();
        beingIds = new ArrayList<>();
        destinationIds = new ArrayList<>();
        clanLocationIds = new HashSet<>();
        clanUnits = new HashSet<>();
        locationsById = new HashMap<>();
        clanLocations = new HashMap<>();
        tileByLocationId = new HashMap<>();
        markerIds = HashBiMap.create();
        markers = new ArrayList<>();
        pendingItems = new HashMap<>();
        fetchedTiles = new HashSet<>();
        clanStack = new Stack<>();
        visitStack = new Stack<>();
    }

    /**
     * Empties all id, tile and queue state and removes every tracked marker from the map.
     * Destination overlays, clanName and the configured paths are kept.
     */
    public synchronized void clearAll(){
        tileDots.clear();
        followerDots.clear();
        historyDots.clear();
        followeeIds.clear();
        locationHistories.clear();
        destinationsById.clear();
        beingIds.clear();
        destinationIds.clear();
        clanLocationIds.clear();
        clanUnits.clear();
        locationsById.clear();
        clanLocations.clear();
        tileByLocationId.clear();

        synchronized (markerLock) {
            for( Marker m : markers)
                m.remove();

            markerIds.clear();
            markers.clear();
            pendingItems.clear();
        }
        fetchedTiles.clear();
        clanStack.clear();
        visitStack.clear();

    }

    /**
     * Unlike clearAll, keeps pendingItems, so queued records survive for markers added later.
     */
    public void clearMarkers(){
        synchronized (markerLock) {
            for( Marker m : markers)
                m.remove();

            markerIds.clear();
            markers.clear();
        }
    }

    /**
     * Iterates markerIds, so a marker that is only in the markers list keeps its visibility.
     */
    public void setMarkersVisible(boolean visible){
        synchronized (markerLock) {
            for( Marker m : markerIds.keySet())
                m.setVisible(visible);

        }
    }

    /**
     * Takes the instance lock the other tile methods use, then dotLock. The relocation steps only
     * ever add to followerDots and historyDots; only clearAll empties them. Message 1 is sent 100
     * ms later.
     */
    public synchronized void refreshTileState(){
        // dotLock is reentrant, so addFollowerDot and addHistoryDot take it again inside these
        // steps without blocking.
        synchronized( dotLock ) {

            Log.d(TAG, "start crossTile");

            // Relocate Followers
            relocateFollowers();
            Log.d(TAG,"crossTile follower done");

            // Move dot to neighboring tile first if it's getting near the edge
            moveDotsToNeighbours();
            Log.d(TAG, "crossTile dot radius done");

            // Add dots to the tiles their location histories pass through
            relocateHistoryDots();
            Log.d(TAG, "crossTile location history done");


            // Without a handler the refresh completes silently; with one, message 1 is posted 100
            // ms later.
            if( uiHandler != null )
                uiHandler.sendEmptyMessageDelayed(1,100);
        }


    }

    /**
     * Every dot in every tile is checked, including ones already copied on an earlier refresh.
     */
    private void relocateFollowers(){

        for( TileIndex idx : tileDots.keySet()){
            for (Dot dot : tileDots.get(idx)){
                relocateFollower(idx, dot);
            }
        }
    }

    /**
     * Looks up the followee's current location, finds its zoom-6 tile and records the followee on
     * the dot. When that tile differs from the dot's own, the dot is copied there so the
     * followee's tile can draw it and its line. Nothing happens if there is no followee or its
     * location is unknown.
     */
    private void relocateFollower(TileIndex idx, Dot dot) {
        Long followeeId = followeeIds.get(dot.id);
        if( followeeId != null ){
            GeoPoint pt = locationsById.get(followeeId);
            if( pt != null ){
                TileIndex followeeTile = WorldImageParser.toTileIndex(WorldImageParser.toLatLng(pt), 6);
                dot.setFollowing(followeeId);
                if( !followeeTile.equals(idx))
                    addFollowerDot(followeeTile, dot);


            }
        }
    }

    /**
     * Margins in pixels of a 512-pixel tile, matched to how far each glyph reaches from the dot's
     * centre. With dotRadius 8: min_x = 8 (the circle's left edge), max_x ≈ 512 − 14.1 and min_y ≈
     * 14.1 (the arrow's reach up and right), max_y = 492 (the tick's reach down). A dot at x = 3
     * is copied to the left neighbour. A dot near a corner can be copied to two neighbours, but
     * never to a diagonal one.
     */
    private void moveDotsToNeighbours() {
        float min_x = dotRadius;
        float max_x = 512F - dotRadius / 1.414F * 2.5F;
        float min_y = 2.5F * (dotRadius / 1.414F);
        float max_y = 512F - dotRadius * 2.5F;

        double[] bounds;

        for( TileIndex idx : tileDots.keySet()){

            bounds = getTileBounds(idx.x, idx.y, idx.zoom);

            TileIndex[] neighbours = getNeighbourTiles(idx);
            TileIndex left = neighbours[0];
            TileIndex right = neighbours[1];
            TileIndex up = neighbours[2];
            TileIndex down = neighbours[3];

            for (Dot dot : tileDots.get(idx)){
                // Fractions of the tile's width and height, scaled to 512 pixels below.
                float[] relLoc = projectLocation(dot.geoPt, bounds);
                float x = relLoc[0] * 512;
                float y = relLoc[1] * 512;

                if (x < min_x) {
                    addFollowerDot(left, dot);
                }

                if (x > max_x) {
                    addFollowerDot(right, dot);
                }

                if (y < min_y) {
                    addFollowerDot(up, dot);
                }

                if (y > max_y) {
                    addFollowerDot(down, dot);
                }
            }

        }
    }

    /**
     * Returns left, right, up and down in that order, as moveDotsToNeighbours indexes them. Both
     * axes wrap, so column 0's left neighbour is column powerOfTwo(zoom) − 1 and the last row's
     * down neighbour is row 0.
     */
    private TileIndex[] getNeighbourTiles(TileIndex idx) {

        // Wrap around at the edges of the tile grid
        TileIndex left = idx.x > 0 ? new TileIndex(idx.x - 1, idx.y, idx.zoom) : new TileIndex((int) MapMath.powerOfTwo(idx.zoom) - 1, idx.y, idx.zoom);
        TileIndex right = idx.x < MapMath.powerOfTwo(idx.zoom) - 1L ? new TileIndex(idx.x + 1, idx.y, idx.zoom) : new TileIndex(0, idx.y, idx.zoom);
        TileIndex up = idx.y > 0 ? new TileIndex(idx.x, idx.y - 1, idx.zoom) : new TileIndex(idx.x, (int) MapMath.powerOfTwo(idx.zoom)-1, idx.zoom);
        TileIndex down = idx.y < MapMath.powerOfTwo(idx.zoom) - 1L ? new TileIndex(idx.x, idx.y + 1, idx.zoom) : new TileIndex(idx.x, 0, idx.zoom);

        return new TileIndex[] { left, right, up, down };
    }

    private void relocateHistoryDots() {
        for( TileIndex idx : tileDots.keySet()){
            for (Dot dot : tileDots.get(idx)) {
                relocateHistory(idx, dot);
            }
        }
    }

    /**
     * Adds the dot to each tile a history point falls in, other than the dot's own tile. Repeated
     * points in one tile collapse to a single entry because addHistoryDot replaces equal dots.
     */
    private void relocateHistory(TileIndex idx, Dot dot) {
        List<GeoPoint> locationHistory = locationHistories.get(dot.id);
            if( locationHistory != null && locationHistory.size() > 0) {
                for( GeoPoint pt : locationHistory){
                    TileIndex pointTile = WorldImageParser.toTileIndex(WorldImageParser.toLatLng(pt), 6);
                    if( !pointTile.equals(idx))
                        addHistoryDot(pointTile, dot);
                }
            }

    }


    public synchronized void setClanName(String clanName){
        this.clanName = clanName;
        Log.d(TAG, String.format("clanName=%s ", this.clanName));
    }

    /**
     * Element 0 is a count n, the next n elements are clan tile ids and the rest are visit tile
     * ids. For [2, a, b, c], clanStack gets a and b (popped b first) and visitStack gets c. An
     * empty list, or n larger than the remaining size, throws from get or subList.
     */
    public synchronized void queueIds(List<Long>queue) {
        int clanEnd = (int)queue.get(0).longValue();
        if( clanEnd > 0)
            clanStack.addAll(queue.subList(1,clanEnd + 1));
        // When n + 1 equals the size, the sublist is empty and visitStack is unchanged.
        if( clanEnd + 1 <= queue.size())
            visitStack.addAll(queue.subList(clanEnd + 1,queue.size()));

    }

    /**
     * "First" follows HashMap iteration order, so it is some clan location, not the earliest
     * added; returns null when there are none.
     */
    public synchronized LatLng getFirstClanLatLng(){
        List<GeoPoint> geoPoints = new ArrayList<GeoPoint>(clanLocations.values());
        if( geoPoints != null && !geoPoints.isEmpty()){
            GeoPoint pt = geoPoints.get(0);
            if( pt != null ){
             return new LatLng(pt.getLatitude(), pt.getLongitude());
            }
        }
        return null;
    }

    public synchronized boolean isClanQueueEmpty(){
        return clanStack.empty();
    }

    /**
     * Stack.pop throws EmptyStackException on an empty stack, so callers check isClanQueueEmpty
     * first.
     */
    public synchronized TileIndex popClanTile() {
        return MapMath.toTileIndex(clanStack.pop(), 6);
    }

    public  synchronized boolean isVisitQueueEmpty() {
        return visitStack.empty();
    }

    public synchronized TileIndex popVisitTile() {
        return MapMath.toTileIndex(visitStack.pop(), 6);
    }

    /**
     * Either way the tile is marked fetched, but locations are only added for non-null data on a
     * tile not yet fetched, so a repeat delivery of the same tile is ignored.
     */
    public synchronized void addTileData(TileIndex index, TileData tileData, TileIndex calledFrom){

        if( tileData == null || isTileFetched(index) ){
            markTileFetched(index);
        }else {
            markTileFetched(index);
            addLocations(index, tileData, calledFrom);
        }

        // Passing a Long selects Stack.remove(Object), which drops the first matching id, rather
        // than remove(int), which would treat the value as a position.
        Long tileID = MapMath.toLinearIndex(index.x, index.y, 6);
        clanStack.remove(tileID);
        Log.d(TAG, String.format("clanTiles=%s", clanStack));
        Log.d(TAG, String.format("addDataToTile %s", fetchedTiles));

    }


    /**
     * Merges the given pairs; a later followee for the same id overwrites the earlier one, and a
     * null map is ignored.
     */
    public synchronized void addFollowees( TileIndex idx, Map<Long, Long>followees){

        if( followees != null) {
            followeeIds.putAll(followees);
        }


    }


    /**
     * Expects the plain (unsigned) id.
     */
    public synchronized GeoPoint getLocation( Long id){

       return locationsById.get(id);

    }

    /**
     * The id's sign carries the sex: beingIds, destinationIds and clanLocationIds keep the signed
     * id, while the location, tile and history maps are keyed by its absolute value. Entries
     * missing a location, clan, id, status or colour are skipped. Clan membership here is an
     * exact, case-sensitive match; with no clan name set every being becomes a destination. An
     * UnsupportedOperationException ends the loop and drops the remaining entries.
     */
    private synchronized void addLocations(TileIndex index, TileData item, TileIndex calledFrom) {

        // The tile's set is created even if no entry proves usable, leaving an empty set for that
        // tile.
        Set<Dot> dotLocations = getOrCreateDots(index);

        Log.d(TAG, String.format( "aTT: 1 %s %d", calledFrom, item.getZalreVioMinis().size()));

        for (ClanSummary zalreVioMini : item.getZalreVioMinis()) {
            try {
                Long id = zalreVioMini.getId();
                GeoPoint location = zalreVioMini.getGeoPt();
                String clan = zalreVioMini.getClan();

                List<GeoPoint> locationHistory = zalreVioMini.getLocationHistory();
                Long status = zalreVioMini.getStatus();
                Long color = zalreVioMini.getColor();
                if( location == null || clan == null || id == null || status == null || color == null )
                    continue;
                // the sign of the id carries the sex
                Boolean female = id >= 0;
                // For example, id −42 gives a male with plainId 42, and id 42 a female with
                // plainId 42.
                Long plainId = female ? id :  -id;
                beingIds.add(id);
                locationsById.put(plainId, location);
                tileByLocationId.put(plainId, index);
                locationHistories.put(plainId, locationHistory);
                // With clanName null, equals returns false, so every being goes to the else
                // branch.
                if (clan.equals(clanName)) {
                    // Clan dots take ownColor rather than their own colour; isAttachedToClan
                    // relies on this.
                    dotLocations.add(new Dot(this, plainId, null, (long) ownColor, location, female, status, clan));
                    addClanLocationId(id);
                    clanLocations.put(plainId, location);
                    Log.d(TAG, String.format("added to clan locations %s", clanLocations));
                } else {
                    destinationIds.add(id);
                    dotLocations.add(new Dot(this, plainId, null, color, location, female, status, clan));
                }
            }catch (UnsupportedOperationException e){
                e.printStackTrace();
                break;
            }
        }

        Log.d(TAG, String.format("aTT: 2 %s", calledFrom));

    }

    /**
     * Drops the clan's locations before a fresh clan tile for clanName is stored.
     */
    public synchronized void clearClan(String clanName){
        setClanName(clanName);
        clanLocationIds.clear();
        clanLocations.clear();
    }

    private synchronized void addClanLocationId(Long id){
        clanLocationIds.add(id);
    }


    /**
     * Drops the fetched flag and the tile's own dots so the tile can be fetched again. Its
     * follower and history copies elsewhere, and the per-id maps, are kept.
     */
    public synchronized void removeTile(TileIndex index){
        fetchedTiles.remove(index);
        tileDots.remove(index);
    }

    synchronized void markTileFetched (TileIndex index){
		fetchedTiles.add(index);
	}

    /**
     * Creates the tile's set the first time it is needed, all under dotLock so it cannot
     * interleave with addHistoryDot or a refresh.
     */
    void addFollowerDot (TileIndex tile, Dot dot){
        synchronized (dotLock) {

            Set<Dot> dots = followerDots.get(tile);
            if (dots == null) {
                dots = new HashSet<Dot>();
                followerDots.put(tile, dots);
            }

            // an equal dot (same being) is replaced, so the tile draws its latest position
            dots.remove(dot);
            dots.add(dot);
        }
    }

    void addHistoryDot(TileIndex tile, Dot dot) {
        synchronized (dotLock) {

            Set<Dot> dots = historyDots.get(tile);
            if (dots == null) {
                dots = new HashSet<>();
                historyDots.put(tile, dots);
            }

            // an equal dot (same being) is replaced, so the tile draws its latest position
            dots.remove(dot);
            dots.add(dot);
        }
    }

    public synchronized boolean isTileFetched(TileIndex index) {

        boolean unfetched = !fetchedTiles.contains(index);
        Log.d(TAG, String.format("tileFetchedQ=%s %s", Boolean.toString(!unfetched), index));
        return !unfetched;
    }

    /**
     * Splits the being's reserve value into a column (remainder) and row (quotient) at zoom 6,
     * reading it as a linear tile index.
     */
    private synchronized TileIndex tileOf(Being being){
        Long reserveValue = being.getReserveValue();
        int x = MapMath.remainderAtZoom(reserveValue, 6);
        int y = MapMath.quotientAtZoom(reserveValue, 6);

        return new TileIndex(x, y, 6);
    }


    /**
     * Converts tile coordinates at the given zoom to the zoom-6 tile that contains them.
     */
    TileIndex tileAt(int x, int y, int zoom){
        int ax = MapMath.floorDivByZoomDelta(x, zoom, 6);
        int ay = MapMath.floorDivByZoomDelta(y, zoom, 6);
        return new TileIndex(ax, ay, 6);
    }

    public synchronized Being getDestination(Long id){
        return destinationsById.get(id);
    }

    /**
     * Returns the live set when the tile has one, otherwise a fresh empty set that is not stored,
     * so additions to it are lost.
     */
    public synchronized  Set<Dot> getDots( TileIndex index){
        Set<Dot> dots = tileDots.get(index);
        if( dots == null ){
            return new HashSet<>();
        }
        return dots;
    }

    /**
     * Returns the queue length after the call; passing a null record only ensures the id has a
     * queue, so a new id returns 0.
     */
    public int addPending(Long id, BeingRecord beingRecord){
        synchronized( markerLock) {
            List<BeingRecord> records = pendingItems.get(id);
            if( records == null )
                records = new ArrayList<>();
            if( beingRecord != null)
                records.add(beingRecord);
            pendingItems.put(id, records);
            return records.size();
        }
    }

    /**
     * Returns the live list, or null if the id has no queue.
     */
    public List<BeingRecord> getPending(Long id){
        synchronized ( markerLock) {
            return pendingItems.get(id);
        }
    }

    /**
     * Hands out the marker's queued records oldest first. Once the queue is empty, the marker's
     * bookkeeping is dropped, while its empty queue stays in pendingItems and the marker stays on
     * the map. Returns null when there is nothing to give.
     */
    public  BeingRecord takePending(Marker marker){
        synchronized ( markerLock) {
            BeingRecord record = null;
            Long id = markerIds.get(marker);
            if (id != null) {
                List<BeingRecord> records = pendingItems.get(id);
                if (records != null) {
                    if (!records.isEmpty())
                        record = records.remove(0);
                    else { //well, we've gotten all the pending items on this marker
                        markerIds.remove(marker);
                        markers.remove(marker);
                    }
                }
            }
            return record;
        }
    }

    /**
     * Drops only the bookkeeping; the marker stays on the map. Returns null when the id has no
     * marker.
     */
    public Marker removeMarker(Long id) {
        synchronized ( markerLock) {
            Marker marker = markerIds.inverse().get(id);
            markers.remove(marker);
            markerIds.remove(marker);
            pendingItems.remove(id);
            return marker;
        }
    }

    /**
     * Guava's BiMap.put throws IllegalArgumentException if this marker is already bound to a
     * different id.
     */
    public void putMarker(Long id, Marker marker) {
        synchronized ( markerLock) {
            markerIds.inverse().put(id, marker);
            markers.add(marker);
        }
    }

    public Marker getMarker(Long id) {
        synchronized ( markerLock) {
            return markerIds.inverse().get(id);
        }
    }

    /**
     * The id mapping in markerIds is kept, so getMarker still finds this marker.
     */
    public void removeMarkerFromList(Marker marker) {
        synchronized ( markerLock) {
            markers.remove(marker);
        }
    }

    /*
    *
    * ALL ABOUT CLAN
    *
     */


    private synchronized boolean isClanMember(Being being) {
        // equalsIgnoreCase(null) is false, so with no clan name set nobody counts as a member.
        return being.getClanName() != null && being.getClanName().equalsIgnoreCase(clanName);
    }

    /**
     * Returns the live set without taking the lock.
     */
    public Set<BeingWrapper> getClanUnits() {
        return clanUnits;
    }

    /**
     * Here the maps are keyed by the plain id, while beingIds, clanLocationIds and destinationIds
     * get the id signed by sex. A null entry ends the loop, skipping every being after it. The
     * lock order is the instance first, then markerLock through getMarker.
     */
    public synchronized void updateLocations(List<Being> beings) {
        for( Being being : beings) {
            // A null entry ends the whole loop rather than skipping just itself.
            if (being == null || !(being instanceof Being))
                break;
            boolean clanMember = isClanMember(being);
            Long id = being.getId();
            Boolean female = being.getSex();
            Long signedId = female ? id : -id;
            // Copies the coordinates into a new GeoPoint, so later changes to the Being's location
            // object do not move the stored point.
            GeoPoint pt = new GeoPoint();
            pt.setLatitude(being.getLocation().getLatitude());
            pt.setLongitude(being.getLocation().getLongitude());
            locationsById.put(id, pt);

            if( clanMember){
                clanUnits.add(new BeingWrapper(being));
            }

            // Takes markerLock while this thread holds the instance lock.
            Marker existingMarker = getMarker(id);

            if (existingMarker != null) {
                Log.d(TAG, "updating marker");

                // Message 2 carries the new latitude, longitude and id, and the marker itself as
                // obj, for the handler to move it.
                Message msg = new Message();
                Bundle args = new Bundle();
                args.putDouble("latitude", being.getLocation().getLatitude());
                args.putDouble("longitude", being.getLocation().getLongitude());
                args.putLong("id", being.getId());
                msg.setData(args);
                msg.what = 2;
                msg.obj = existingMarker;

                if(uiHandler!= null )
                    uiHandler.sendMessage(msg);
            }

            // Message 8 carries the plain id and is sent for every being, whether or not it has a
            // marker.
            if( uiHandler!= null )
                uiHandler.sendMessage(uiHandler.obtainMessage(8,id));

            TileIndex index = tileOf(being);

            if (index != null) {
                // Read before tileByLocationId is updated below, so it still holds the tile the
                // being was last in.
                TileIndex previousTile = tileByLocationId.get(id);
                Dot beingDot = new Dot(this, being);
                if (being.getFollowing() != null) {
                    followeeIds.put(id, being.getFollowing());
                    relocateFollower(index, beingDot);
                }
                locationHistories.put(id, WorldImageParser.toGeoPoints(being.getLocationHistory()) );
                relocateHistory(index, beingDot);

                // Removal comes before the add, so when the tile is unchanged the stale dot is
                // swapped for one with the new position.
                if( previousTile != null && tileDots.containsKey(previousTile) ){
                    tileDots.get(previousTile).remove(beingDot);
                }

                if (being.getDeathday() == null) {
                    getOrCreateDots(index);
                    tileDots.get(index).add(beingDot);
                    destinationsById.put(id, being);

                    if (!beingIds.contains(signedId))
                        beingIds.add(signedId);
                    tileByLocationId.put(id, index);
                    if (clanMember) {
                        clanLocations.put(id, pt);
                        addClanLocationId(signedId);
                    }else{
                        clanLocations.remove(id); //ensure non-clan locations are not clan locations
                        clanLocationIds.remove(signedId);
                        if (!destinationIds.contains(signedId))
                            destinationIds.add(signedId);
                    }


                } else { //dead beings are removed from lists of beings
                    // The dot was already taken out of its previous tile above and is not
                    // re-added, so a dead being disappears. Its location, followee and history
                    // entries stay.
                    destinationsById.remove(id);
                    beingIds.remove(signedId);
                    destinationIds.remove(signedId);
                    clanLocationIds.remove(signedId);
                    clanLocations.remove(id);
                    tileByLocationId.remove(id);
                }

            }
        }

    }

    /**
     * Not synchronized itself; both callers hold the instance lock.
     */
    private Set<Dot> getOrCreateDots(TileIndex index) {
        Set<Dot> beingDotSet = tileDots.get(index);
        if( beingDotSet == null ){
            beingDotSet = new HashSet<Dot>();
            tileDots.put(index,beingDotSet);
        }
        return beingDotSet;
    }

    /**
     * Returns null for an index outside destinationIds, otherwise the plain id and its sex flag;
     * −17 gives (17, false).
     */
    public synchronized FetchResult getDestinationAt(int i) {

        Long id;
        try {
             id = destinationIds.get(i);
        }catch (IndexOutOfBoundsException ie){
            Log.d(TAG, "trouble foreign");
            return null;
        }
        boolean positive = id >= 0;
        return new FetchResult((positive ? id : -id),positive);
    }

    /**
     * Returns the live set without taking the lock.
     */
    public Set<Long> getClanLocationIds() {
        return clanLocationIds;
    }

    public synchronized int getClanLocationCount(){
        return clanLocationIds.size();
    }

    public synchronized int getDestinationCount(){
        return destinationIds.size();
    }

    /**
     * Ids of the beings held whole, the ones getDestination returns. Returns the live key set.
     */
    public synchronized Set<Long> getLoadedIds(){
        return destinationsById.keySet();
    }

    /**
     * Queues the zoom-6 tile to be fetched again as a clan tile; its old dots are dropped.
     */
    public synchronized void addClanTile(TileIndex index){
        removeTile(index);
        clanStack.push(MapMath.toLinearIndex(index.x, index.y, 6));
    }

    /**
     * Replaces the previous overlays. Each clan location whose Being is loaded with both a
     * location and a destination gets a line from its location to its destination and a marker at
     * the destination. Clan ids that came only through addLocations have no Being and are skipped.
     * GoogleMap overlay calls must be made on the UI thread.
     */
    public synchronized void showDestinations(GoogleMap map, float strokeWidth, int color) {

        clearDestinationOverlays();

        Set<Long> ownLocs = getClanLocationIds();
        for (Long id : ownLocs){
            // Clan ids are signed by sex, but destinationsById is keyed by the plain id.
            Long key = Math.abs(id);
            Log.d(TAG, String.format("showing destination for %d", key));
            Being being = destinationsById.get(key);
            if( being == null || being.getLocation() == null || being.getDestination() == null )
                continue;
            Log.d(TAG, String.format("showing destination for %d", key));
            polylines.add(map.addPolyline(new PolylineOptions()
                    .add(WorldImageParser.toLatLng(being.getLocation()),WorldImageParser.toLatLng(being.getDestination()  ))
                    .width(strokeWidth)
                    .color(color)));

            destinationMarkers.add(map.addMarker(new MarkerOptions()
            		.position(WorldImageParser.toLatLng(being.getDestination()))
            		.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker))));

        }

    }

    /**
     * Removes each overlay from the map before clearing the lists, so nothing is left drawn
     * untracked.
     */
    public synchronized void clearDestinationOverlays(){
        if( polylines != null && destinationMarkers != null) {
            for (Polyline polyline : polylines)
                polyline.remove();
            polylines.clear();
            for (Marker m : destinationMarkers)
                m.remove();
            destinationMarkers.clear();
        }
    }


   /*
   *
   * ALL ABOUT DRAWING
   *
    */



    public synchronized void drawTile( int column, int row, int zoom, Canvas canvas, TileIndex index, int followSetting) {
        // Paints three passes for the canvas tile at column, row and zoom: the own dots of zoom-6
        // tile index, its follower copies, and (in mode 4) its history copies. Each pass has its
        // own try, so a failure in one still lets the later passes draw. followSetting 2 adds
        // follow lines and 4 adds history paths.
        Log.d(TAG, String.format("drawing %s %s", new TileIndex(column, row, zoom), index.toString()));


        if( locationsById == null )
            Log.d(TAG, "trouble with idAndLocations");

        // painter fills the circles, stroker draws the glyphs, linePainter the follow lines, and
        // historyPaint with historyPointPaint the history path and its round point marks.
        Paint painter = new Paint();
        painter.setAntiAlias(true);
        painter.setStyle(Paint.Style.FILL);
        painter.setStrokeWidth(0);


        Paint stroker = new Paint();
        stroker.setAntiAlias(true);
        stroker.setStyle(Paint.Style.STROKE);
        stroker.setStrokeWidth(followerStrokeWidth);

        Paint linePainter = new Paint(painter);
        linePainter.setStrokeWidth(historyStrokeWidth);



        Paint historyPaint = new Paint();
        historyPaint.setAntiAlias(true);
        historyPaint.setStyle(Paint.Style.STROKE);
        historyPaint.setStrokeWidth(historyStrokeWidth);

        Paint historyPointPaint = new Paint(historyPaint);
        historyPointPaint.setStrokeWidth(dotRadius/2);
        historyPointPaint.setStrokeCap(Paint.Cap.ROUND);

        // size of the follow arrow heads, scaled to the zoom level
        double arrowArmLength = 5D
                / (256D * Math.pow(2, zoom))
                * 2 * Math.PI * 6.371E06;


        // Edges in projected units, in the order projectToTile expects: left, top, right, base.
        double[] bounds = getTileBounds(column, row, zoom); // left, btop, right, bbase


        Set<Dot> dots = getDots(index);

        if( dots == null ){
            Log.d(TAG, String.format("drawing no dots for tile: %s %s", new TileIndex(column, row, zoom), index.toString()));
        }else {
            try {
                for (Iterator<Dot> iterator = dots.iterator(); iterator.hasNext(); ) {
                    Dot dot = iterator.next();
                    GeoPoint g = dot.geoPt;
                    LatLng loc = WorldImageParser.toLatLng(g);
                    Boolean female = dot.female;
                    // A status equal to Constants.ONE marks a clan leader.
                    Boolean isClanLeader = dot.status.equals(Constants.ONE);

                    int color = isAttachedToClan(dot) ? fallbackColor : dot.color.intValue();
                    painter.setColor(color);
                    stroker.setColor(color);
                    historyPaint.setColor(color);
                    historyPointPaint.setColor(color);
                    float[] xy = projectLocation(g, bounds);
                    float xx = xy[0] * 512;
                    float yy = xy[1] * 512;

                    // The leader mark is a half-radius circle centred 1.5 radii to the right; with
                    // radius 8 its centre is 12 px out and its left edge touches the main circle
                    // at 8 px.
                    if (isClanLeader) {
                        canvas.drawCircle(1.5F * dotRadius + xx, yy, dotRadius / 2, painter);
                    }
                    canvas.drawCircle(xx, yy, dotRadius, painter);


                    // The shared paths are shifted in place and shifted back, which is only
                    // correct because drawTile is synchronized and no other draw can use them in
                    // between.
                    if (female) {
                        tickPath.offset(xx, yy);
                        canvas.drawPath(tickPath, stroker);
                        tickPath.offset(-xx, -yy);
                    } else {
                        arrowPath.offset(xx, yy);
                        canvas.drawPath(arrowPath, stroker);
                        arrowPath.offset(-xx, -yy);
                    }
                    // If follow lines are being shown...
                    if (followSetting == 2 && followeeIds != null) {
                        // The same hue as the dot at alpha 128, about half opacity.
                        linePainter.setColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
                        Long targetId = followeeIds.get(dot.id);


                        if (targetId != null) {
                            GeoPoint targetGeo = locationsById.get(targetId);
                            if (targetGeo != null) {
                                // The followee may lie off this tile; its point still projects
                                // into this tile's pixel frame and the canvas clips the part
                                // outside.
                                float[] targetLoc = projectLocation(targetGeo, bounds);
                                canvas.drawLine(xx, yy, targetLoc[0] * 512, targetLoc[1] * 512, linePainter);
                                LatLng startLL = WorldImageParser.toLatLng(targetGeo);
                                LatLng endLL = loc;
                                // Heading from the followee to the follower; the arms built from
                                // it point onward toward the follower.
                                double lineDirection = SphericalUtil.computeHeading(startLL, endLL);


                                LatLng midPoint = SphericalUtil.interpolate(startLL, endLL, .5);
                                // arrowArmLength is the ground length of 5 pixels at this zoom, using
                                // 256-pixel tiles and a 6.371e6 m radius. At zoom 6 one pixel is
                                // about 40,030 km / 16,384 ≈ 2,443 m, so arrowArmLength ≈ 12.2 km. Both arms
                                // start at the midpoint, 20 degrees either side of lineDirection.
                                LatLng arc20Right = SphericalUtil.computeOffset(midPoint, arrowArmLength, 20.0 + lineDirection);
                                LatLng arc20Left = SphericalUtil.computeOffset(midPoint, arrowArmLength, lineDirection - 20.0);



                                // projectToTile takes floats, so these doubles lose precision in
                                // the cast.
                                float[] xymid0 = projectToTile((float)midPoint.latitude,
                                        (float)midPoint.longitude, bounds);

                                float xxmid = xymid0[0] * 512;
                                float yymid = xymid0[1] * 512;

                                float[] xy0 = projectToTile((float)arc20Right.latitude,
                                        (float)arc20Right.longitude, bounds);

                                float xx0 = xy0[0] * 512;
                                float yy0 = xy0[1] * 512;

                                float[] xy1 = projectToTile((float)arc20Left.latitude,
                                        (float)arc20Left.longitude, bounds);

                                float xx1 = xy1[0] * 512;
                                float yy1 = xy1[1] * 512;

                                canvas.drawLine(xxmid, yymid, xx0, yy0, linePainter);
                                canvas.drawLine(xxmid, yymid, xx1, yy1, linePainter);


                            }
                        } else {
                            Log.d(TAG, "followeeId is null");
                        }
                    }

                    // If search/visited lines are being shown:
                    if (followSetting == 4 && locationHistories != null) {
                        List<GeoPoint> geoPoints = locationHistories.get(dot.id);
                        if (geoPoints != null && geoPoints.size() > 0) {

                            Path historyPath = new Path();
                            boolean firstPoint = true;
                            for (GeoPoint elt : geoPoints) {
                                float[] vloc = projectLocation(elt, bounds);

                                if (firstPoint) {

                                    Log.d(TAG, String.format("firstPoint: %s", new TileIndex(column, row, zoom)));
                                    // The first point uses moveTo so the path does not start with
                                    // a line from the canvas origin.
                                    historyPath.moveTo(vloc[0] * 512, vloc[1] * 512);
                                    canvas.drawPoint(vloc[0] * 512, vloc[1] * 512, historyPointPaint);

                                    firstPoint = false;

                                } else {

                                    historyPath.lineTo(vloc[0] * 512, vloc[1] * 512);
                                    canvas.drawPoint(vloc[0] * 512, vloc[1] * 512, historyPointPaint);
                                }
                            }

                            // Ends the path at the being's current position, joining the last
                            // history point to where it is now.
                            float[] last = projectLocation(dot.geoPt, bounds);
                            historyPath.lineTo(last[0] * 512, last[1] * 512);
                            canvas.drawPath(historyPath, historyPaint);

                        } else {
                            Log.d(TAG, "location history is null");
                        }
                    }


                }
            }catch(Exception e){
                Log.d(TAG, "trouble exception concurrency1");
            }

            // follower dots
            try {
                // followerDots is read here without dotLock; drawTile holds only the instance
                // lock.
                Set<Dot> followerSet = followerDots.get(index);
                if (followerSet != null) {
                    for (Dot dot : followerSet) {
                        GeoPoint g = dot.geoPt;
                        Boolean female = dot.female;
                        Boolean isClanLeader = dot.status.equals(Constants.ONE);
                        int color = isAttachedToClan(dot) ? fallbackColor : dot.color.intValue();
                        painter.setColor(color);
                        stroker.setColor(color);

                        float[] xy = projectLocation(g, bounds);
                        float xx = xy[0] * 512;
                        float yy = xy[1] * 512;

                        if (isClanLeader) {
                            canvas.drawCircle(1.5F * dotRadius + xx, yy, dotRadius / 2, painter);
                        }
                        canvas.drawCircle(xx, yy, dotRadius, painter);

                        if (female) {
                            tickPath.offset(xx, yy);
                            canvas.drawPath(tickPath, stroker);
                            tickPath.offset(-xx, -yy);
                        } else {
                            arrowPath.offset(xx, yy);
                            canvas.drawPath(arrowPath, stroker);
                            arrowPath.offset(-xx, -yy);
                        }
                        // If follow lines are being shown...
                        if (followSetting == 2) {
                            linePainter.setColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
                            // Uses the followee recorded on the dot by relocateFollower rather
                            // than followeeIds, and draws no arrowhead.
                            Long targetId = dot.following;


                            if (targetId != null) {
                                GeoPoint targetGeo = locationsById.get(targetId);
                                if (targetGeo != null) {
                                    float[] targetLoc = projectLocation(targetGeo, bounds);
                                    canvas.drawLine(xx, yy, targetLoc[0] * 512, targetLoc[1] * 512, linePainter);
                                }
                            }
                        }
                    }
                }


            } catch (Exception e) {
                Log.d(TAG, "trouble exception concurrency2 trouble");

            }

            // history dots
            try {


                Set<Dot> historySet;
                // The set is fetched inside the condition, so history copies are only looked up
                // when mode 4 is on.
                if (followSetting == 4 && (historySet = historyDots.get(index)) != null) {

                    for( Dot dot : historySet){

                        int color = isAttachedToClan(dot) ? fallbackColor : dot.color.intValue();
                        historyPaint.setColor(color);
                        historyPointPaint.setColor(color);

                        List<GeoPoint> geoPoints = locationHistories.get(dot.id);
                        if (geoPoints != null && geoPoints.size() > 0) {

                            Path historyPath = new Path();

                            boolean firstPoint = true;
                            for (GeoPoint elt : geoPoints) {
                                float[] vloc = projectLocation(elt, bounds);

                                if (firstPoint) {

                                    historyPath.moveTo(vloc[0] * 512, vloc[1] * 512);
                                    canvas.drawPoint(vloc[0] * 512, vloc[1] * 512, historyPointPaint);

                                    firstPoint = false;

                                } else {

                                    historyPath.lineTo(vloc[0] * 512, vloc[1] * 512);
                                    canvas.drawPoint(vloc[0] * 512, vloc[1] * 512, historyPointPaint);
                                }

                            }

                            float[] last = projectLocation(dot.geoPt, bounds);
                            historyPath.lineTo(last[0] * 512, last[1] * 512);
                            canvas.drawPath(historyPath, historyPaint);

                        } else {
                            Log.d(TAG, "location history is null extra");
                        }
                    }


                }


            } catch (Exception e) {
                Log.d(TAG, "trouble extra location history");

            }


            Log.d(TAG, String.format("drawing done %s %s", new TileIndex(column, row, zoom), index.toString()));
        }

    }


    /**
     * True when the dot's follow chain reaches a clan location id of either sign. For example, if
     * A follows B, B follows C and −C is a clan location id, the walk finds C on its second check.
     * A dot in ownColor, a missing followee or a self-follow gives false at once, and a cycle such
     * as A→B→A runs the 1000 steps and gives false.
     */
    synchronized boolean isAttachedToClan( Dot dot) {

        if( dot.color.equals((long)ownColor) ){
            return false;
        }

        Long followeeId = followeeIds.get(dot.id);

        if( followeeId == null || followeeId.equals(dot.id))
            return false;

        // walk up the follow chain, giving up after 1000 steps
        int i = 0;
        while( true ){

            if( i >= 1000 ){
                return false;
            }

            if(clanLocationIds.contains(followeeId) || clanLocationIds.contains(-followeeId) ){
                return true;
            }

            Long nextFolloweeId = followeeIds.get(followeeId);

            if( nextFolloweeId == null || nextFolloweeId.equals(followeeId) ){ //safety net
                return false;
            }

            followeeId = nextFolloweeId;

            i++;
        }

    }


    /**
     * For s = 8: x0 ≈ 5.66 and y0 ≈ −5.66, so the shaft starts on the circle's edge and runs up
     * and to the right at 45° to about (14.14, −14.14). The head arms go 8 px left and 8 px down
     * from the tip. Negative y is up on an Android canvas.
     */
    public static Path createArrowPath(float s) {
        Path path = new Path();
        float x0 = s / 1.414F;
        float y0 = -s / 1.414F;

        float x1 = 2.5F * x0;
        float y1 = 2.5F * y0;

        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        path.lineTo(x1 - 1.0F * s, y1 - 0.0F * s);
        path.moveTo(x1, y1);
        path.lineTo(x1, y1 + s);
        path.close();
        return path;
    }

    /**
     * A cross hanging below the circle. For s = 8 the stem runs from y = 8 to 20 and the bar
     * crosses it at y = 14, from x = −4.8 to 4.8.
     */
    public static Path createTickPath( float s) {
        Path path = new Path();
        path.moveTo(0, s);
        path.lineTo(0, 2.5F * s);
        path.moveTo(-s * .6F, 1.75F * s);
        path.lineTo(s * .6F, 1.75F * s);
        path.close();
        return path;
    }


    /**
     * Maps the tapped position at the given zoom to its zoom-6 tile and searches only that tile's
     * own dots, so follower and history copies are never matched. Returns null when the tile is
     * not fetched or has no dots.
     */
    public synchronized Long findNearestId(LatLng position, int zoom) {

        int[] tileXY = WorldImageParser.latLngToTileXY(position, zoom);

        TileIndex tileIndex = tileAt(tileXY[0], tileXY[1], zoom);

        double minDistance = Double.MAX_VALUE;
        Long nearestId = null;

        if( isTileFetched(tileIndex)) {
            Set<Dot> dotSet = tileDots.get(tileIndex);

            if (dotSet != null) {
                for (Dot dot : dotSet) {
                    GeoPoint g = dot.geoPt;
                    double d = WorldImageParser.distance(position, WorldImageParser.toLatLng(g));
                    if (d < minDistance) {
                        minDistance = d;
                        nearestId = dot.id;
                    }
                }
            }

        }

        return nearestId;
    }

    /**
     * Corner 0 supplies the base and left edges and corner 1 the top and right edges, each
     * projected with MapMath.latToY and lonToX.
     */
    private double[] getTileBounds(int column, int row, int zoom) {
        List<LatLng> llBounds = WorldImageParser.tileCorners(column, row, zoom);
        double bbase = MapMath.latToY(llBounds.get(0).latitude);
        double btop = MapMath.latToY(llBounds.get(1).latitude);
        double left = MapMath.lonToX(llBounds.get(0).longitude);
        double right = MapMath.lonToX(llBounds.get(1).longitude);
        return new double[]{left, btop, right, bbase};
    }

    /**
     * Passing the GeoPoint's coordinates straight into float parameters means they arrive as
     * float.
     */
    private float[] projectLocation(GeoPoint geoPoint, double[] bounds) {

        return projectToTile(geoPoint.getLatitude(), geoPoint.getLongitude(), bounds);
    }

    /**
     * Linearly maps projected x from left → 0 to right → 1, and y from top → 0 to base → 1. A
     * point halfway across gives 0.5, or 256 px once scaled. Points outside the tile fall outside
     * 0 to 1.
     */
    private float[] projectToTile(float lat, float lon, double[] bounds) {

        double y = MapMath.latToY(lat);
        double x = MapMath.lonToX(lon);
        y = MapMath.interpolate(bounds[1], 0.0D, bounds[3], 1.0D, y);
        x = MapMath.interpolate(bounds[0], 0.0D, bounds[2], 1.0D, x);

        return new float[]{(float) x, (float) y};
    }


}
