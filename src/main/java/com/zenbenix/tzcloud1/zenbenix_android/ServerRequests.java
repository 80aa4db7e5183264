/*
 * Starts the game-server calls for the app's screens and for the background animation. Each public
 * load or send method builds one task that holds this object and executes it. The tasks use
 * tileService and clanService/beingsService, which buildServices rebuilds from the server URL and
 * the credential. The animation path drains pendingBeingIds into the TileDotManager cache and
 * simulates the clan in animateClan. It optionally uploads the result and reports task code 13,
 * either directly or on a MainMessageHandler's thread.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;
import android.util.Log;

import app.api.EndpointClient;
import app.api.EndpointClientBuilder;
import app.api.model.PixelUpdate;
import app.userdb.api.UserDbEndpoint;
import app.userdb.api.UserDbRequests;
import app.userdb.model.Being;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.zenbenix.tzcloud1.geom.Polygon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The app's gateway to the game's server: each request runs as its task and reports to
 * taskCallbacks with the task's code.
 */
public class ServerRequests {

	/**
	 * Receives every result; setListener replaces it whole, so only the listener set last hears
	 * later results.
	 */
	ResultListener taskCallbacks;
	EndpointClient tileService;
	UserDbRequests clanService;
	UserDbRequests beingsService;
	/**
	 * Shared singleton: runAnimation clears it and sets its clan, and animateClan reads its clan
	 * units and writes their positions back.
	 */
	final TileDotManager cache = TileDotManager.getInstance();
	/** Ids of beings seen on the map but not loaded yet; fetched by the next animation iteration. */
	final Queue<Long> pendingBeingIds = new ConcurrentLinkedQueue<Long>();
	/** Visible map region, kept up to date by the world fragment. */
	LatLngBounds bounds;
	/** True while one animation iteration runs. */
	boolean inProgress;
	private GoogleAccountCredential credential;

	public void setListener(ResultListener listener) {
		taskCallbacks = listener;
	}

	public void setTaskCallbacks(ResultListener listener) {
		setListener(listener);
	}

	/** True while one animation iteration runs. */
	public boolean isAnimating() {
		return inProgress;
	}

	/**
	 * For the background service: it gets the results, and the clients are built without a
	 * credential until setCredential.
	 */
	public void initServices(Context context) {
		// The context must implement ResultListener, or the cast throws ClassCastException before
		// any client is built.
		setListener((ResultListener) context);
		buildServices();
	}

	/**
	 * Rebuilds both clients, so the fields are replaced by new clients that carry this credential.
	 */
	public void setCredential(GoogleAccountCredential credential) {
		this.credential = credential;
		buildServices();
	}

	/**
	 * Both clients on the game server; every world-image request requires the credential, and
	 * servers reached without https get the user-db initializer that turns off GZip.
	 */
	private void buildServices() {
		String rootUrl = PrefsUtil.getServerUrl() + "/_ah/api/";
		boolean plain = !PrefsUtil.getServerUrl().startsWith("https");
		EndpointClientBuilder tileBuilder = new EndpointClientBuilder(AndroidHttp.newCompatibleTransport(),
				new GsonFactory(), credential);
		tileBuilder.withRootUrl(rootUrl);
		tileBuilder.withApplicationName("ZenbeNix");
		tileBuilder.withRequestInitializer(new OwnerCallbackTask(this));
		UserDbEndpoint userDbEndpoint = new UserDbEndpoint(AndroidHttp.newCompatibleTransport(),
				new GsonFactory(), credential);
		userDbEndpoint.setRootUrl(rootUrl);
		userDbEndpoint.setApplicationName("ZenbeNix");
		if (plain) {
			userDbEndpoint.setGoogleClientRequestInitializer(new FlagRefreshCallback(this));
		}
		tileService = tileBuilder.newClient();
		clanService = userDbEndpoint.requests();
		// One user-db client serves both clan and being requests.
		beingsService = clanService;
	}

	/** Puts a being from the server into the cache and returns it. */
	public Being mergeBeing(Being being) {
		// The being is wrapped in a one-element list because the cache updates locations from a
		// list.
		cache.updateLocations(Collections.singletonList(being));
		return being;
	}

	/** A being the animation needs but does not hold, straight from the server; null if it fails. */
	public Being getBeingForAnimate(Long id) {
		try {
			// A blocking network call on the caller's thread; in runAnimationIteration that is the
			// background animation thread.
			return beingsService.getBeing(id).execute();
		} catch (IOException e) {
			Log.d("ServerRequests", e.getMessage() + " getBeingForAnimate():: trouble");
			return null;
		}
	}

	/** The clan's tiles and members, then its messages (only those of beingId when given). */
	public void loadClan(DatabaseHelper db, String clanName, Long beingId) {
		// Without a being id the whole clan is loaded; with one, only the message task runs.
		if (beingId == null) {
			new GetClanTilesTask(this, clanName, true).execute();
			new GetAllClanMembersTask(this, clanName).execute();
		}
		new GetAllMessagesTask(this, db, clanName, beingId).execute();
	}

	public void loadClanHistory(String clanName) {
		new WorldImageHistoryTask(this, clanName).execute();
	}

	public void loadModel(BitmapTileHolder holder, ModelRenderer renderer) {
		new ModelLoadTask(this, holder, renderer).execute();
	}

	public void loadBeingById(Long id) {
		new FetchBeingForSnapshotTask(this, id).execute();
	}

	public void fetchBeing(DatabaseHelper db, long messageId) {
		new ProcessBroadcastTask(this, db, messageId).execute();
	}

	public void selectBeing(Long id) {
		new FetchBeingTask(this, id).execute();
	}

	public void refreshBeing(Long id, DatabaseHelper db) {
		new RemoveSuitorMessagesTask(this, db, id).execute();
	}

	public void deleteMessage(DatabaseHelper db, long messageId) {
		new DeleteMessagesTask(this, db, messageId).execute();
	}

	public void acceptMating(Being suitor, Being soughter, Long ownerId, BeingRecord message) {
		new SendMatingAcceptanceTask(this, suitor, soughter, ownerId, message).execute();
	}

	public void rejectMating(Being suitor, Being soughter, String messageId, BeingRecord message) {
		new SendRejectSuitorTask(this, suitor, soughter, messageId, message).execute();
	}

	public void acknowledgeMessage(BeingRecord message) {
		new MessageAcknowledgedTask(this, message).execute();
	}

	public void requestMating(Being suitor, Being soughter, Long ownerId) {
		new SendMatingRequestTask(this, suitor, soughter, ownerId).execute();
	}

	public void requestFight(Being suitor, Being soughter, boolean force) {
		new DoFightTask(this, suitor, soughter, force).execute();
	}

	public void updateDestination(Being being) {
		new SendDestinationTask(this, being).execute();
	}

	public void clearDestination(Being being) {
		new ClearDestinationTask(this, being).execute();
	}

	public void secede(Being being) {
		new SecedeTask(this, being).execute();
	}

	public void follow(Being suitor, Being soughter) {
		new FollowTask(this, suitor, soughter).execute();
	}

	public void designateHeir(Being being) {
		new UpdateHeirTask(this, being).execute();
	}

	public void giveGift(Being suitor, Being soughter, Long ownerId) {
		new GiveResourcesTask(this, suitor, soughter, ownerId).execute();
	}

	public void sendMessage(Being suitor, Being soughter, String message) {
		new SendSimpleMessageTask(this, suitor, soughter, message).execute();
	}

	public void getProfileImage(String url) {
		new ProfileImageLoader(this).execute(url);
	}

	/** Registers the device for GCM and records it for the account once the server lists it. */
	public void registerGcm(Context context, String accountName) {
		new GcmRegistrationTask(this, context, accountName).execute();
	}

	/**
	 * Background movement of a clan: its members fresh from the server, moved inside the land and
	 * outside the lakes, then sent back with the clan's pixels. Runs on the caller's thread.
	 */
	public void runAnimation(String clanName, Polygon land, Polygon lakes) {
		// Clearing first drops the units of any clan animated before.
		cache.clearAll();
		cache.setClanName(clanName);
		// The members task runs synchronously here. A true return is reported as a failed task 13
		// with no message, and nothing is moved.
		if (new GetAllClanMembersTask(this, clanName).doInBackground()) {
			taskCallbacks.onResult(true, 13, null);
			return;
		}
		animateClan(clanName, land, lakes, true, null);
	}

	/**
	 * The map's periodic refresh: unless one is still running, an animation iteration of the
	 * cache's clan starts in the background and redraws the view (the overlay's tiles) when done.
	 */
	public void refreshTiles(Context context, GoogleMap map, TileOverlay overlay, boolean upload) {
		// A refresh that arrives while an iteration runs is skipped, not queued.
		if (!inProgress) {
			MainMessageHandler handler = new MainMessageHandler();
			// taskCallbacks must also be a MainMessageCallbacks for this cast.
			handler.setListener((MainMessageCallbacks) taskCallbacks);
			new Thread(new GuardedActionRunnable(this, context, handler, upload, cache.clanName)).start();
		}
	}

	/**
	 * One step of the running game: the pending beings are loaded, the clan is moved (and sent
	 * when upload is set), and the view is refreshed.
	 */
	public void runAnimationIteration(Context context, MainMessageHandler handler, boolean upload, String clanName) {
		Long id;
		// pendingBeingIds is a ConcurrentLinkedQueue, so ids can be added from other threads while
		// this loop polls it empty. Each id is fetched before the move, so the animation includes
		// beings newly seen on the map.
		while ((id = pendingBeingIds.poll()) != null) {
			mergeBeing(getBeingForAnimate(id));
		}
		MapPolygonCache polygons = MapPolygonCache.getInstance();
		animateClan(clanName, polygons.getLandPolygons(context), polygons.getLakePolygons(context), upload, handler);
		// The result that animateClan posted and message 1 both go to the handler's queue, with
		// the result first.
		handler.sendEmptyMessage(1);
	}

	/**
	 * Simulates the cached clan members that are alive, puts them back into the cache and reports
	 * the clan's pixels, count and resources as task 13: on the handler's thread when one is given.
	 */
	private void animateClan(String clanName, Polygon land, Polygon lakes, boolean upload, MainMessageHandler handler) {
		Map<Long, BeingWrapper> beingMap = new HashMap<Long, BeingWrapper>();
		for (BeingWrapper wrapper : cache.getClanUnits()) {
			// Keyed by id, so a repeated id keeps only its last wrapper.
			beingMap.put(wrapper.getId(), wrapper);
		}
		Map<Long, com.zenbenix.tzcloud1.geom.Being> resolved = new HashMap<Long, com.zenbenix.tzcloud1.geom.Being>();
		// stack, resolved and prey are shared by every simulate call in this pass.
		Stack<Long> stack = new Stack<Long>();
		List<BeingWrapper> prey = new ArrayList<BeingWrapper>();
		final ResponseMessage message = new ResponseMessage(new PixelUpdate(), clanName);
		List<Being> beings = new ArrayList<Being>();
		long resources = 0;
		long count = 0;
		for (BeingWrapper wrapper : beingMap.values()) {
			if (wrapper.isAlive()) {
				wrapper.simulate(land, lakes, stack, resolved, beingMap, prey);
			}
			// Alive is checked again after simulate, so a member that died in this step adds no
			// pixel, colour, resources or count, yet is still written back to the cache. Example:
			// three survivors with 5, 7 and 0 resources give count 3 and a total of 12, and the
			// colour is the last survivor's.
			if (wrapper.isAlive()) {
				message.addEntry(wrapper.getPosition());
				message.setColor(wrapper.getBeing().getColor());
				resources += wrapper.getBeing().getResources();
				count++;
			}
			beings.add(wrapper.getBeing());
		}
		message.setNumberOfBeings(count);
		message.setTotalResources(resources);
		cache.updateLocations(beings);
		boolean failed = false;
		// The clan goes up through UpdateClanTask and then the pixels are sent. The pixels are
		// sent even if the clan upload failed, and either failure marks the result failed.
		if (upload) {
			UpdateClanTask clanUpload = new UpdateClanTask(this);
			clanUpload.uploadClan();
			failed = clanUpload.failed;
			try {
				tileService.updatePixels(message.getPixelUpdate()).execute();
			} catch (IOException e) {
				Log.d("ServerRequests", e.getMessage() + " updatePixels():: trouble");
				failed = true;
			}
		}
		// With no handler the callback runs on this thread, as it does for runAnimation.
		if (handler == null) {
			taskCallbacks.onResult(failed, 13, message);
			return;
		}
		// A final copy for the anonymous Runnable, which cannot capture the reassigned failed.
		final boolean failedUpload = failed;
		handler.post(new Runnable() {
			@Override
			public void run() {
				taskCallbacks.onResult(failedUpload, 13, message);
			}
		});
	}
}
