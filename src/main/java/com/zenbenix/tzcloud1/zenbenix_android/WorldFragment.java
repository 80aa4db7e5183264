package com.zenbenix.tzcloud1.zenbenix_android;

import static com.zenbenix.tzcloud1.zenbenix_android.WorldImageParser.toLatLng;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;

import app.api.model.GeoPoint;
import app.userdb.model.Being;
import app.userdb.model.Location;
import com.zenbenix.tzcloud1.geom.Constants;
import com.zenbenix.tzcloud1.geom.MapMath;
import com.zenbenix.tzcloud1.geom.Quaternion;
import com.zenbenix.tzcloud1.geom.TileIndex;
import com.zenbenix.tzcloud1.geom.Vector3;
import com.syntheticlifenow.geneticempire.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.Timer;

/**
 * One object receives every callback the screen needs: map camera, click and marker events, detail
 * row clicks, renderer readiness, server start and result reports, and state machine actions.
 */
public class WorldFragment extends Fragment implements AdapterView.OnItemClickListener,
		GoogleMap.OnCameraChangeListener,
		GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
		ReadyCallback, MainMessageCallbacks, ResultListener, StateActions {

	/**
	 * Dot shown at the first marker's position while a request is being sent; startSendProgress
	 * replaces it and stopSendProgress removes it.
	 */
	Marker progressMarker;

	/**
	 * Last being given to addBeingMarker in individual mode; result 40 compares the returned
	 * being's id with it to decide whether the details list is rebuilt.
	 */
	private Being currentBeing;

	/**
	 * Being shown in the closeup; every camera change redraws the line from it to the GL model,
	 * and while it is null that line is left alone.
	 */
	private Being closeupBeing;

	private SharedPreferences prefs;

	private String accountName;

	/**
	 * Read in startUp from prefs, using the account name as the key; comparing a being's clan name
	 * with it decides own-clan colours and which branch most click handlers take.
	 */
	String myClanName;

	private ArcballTouchListener touchListener;

	/**
	 * Created in startUp and shared by the tile provider, the tile dot manager and the renderer;
	 * onResume and onHiddenChanged attach it to the renderer again once it exists.
	 */
	MainMessageHandler messageHandler;

	/**
	 * onStarted clears this and sendFinished; onResult stops the send progress only when both are
	 * true.
	 */
	boolean sendStarted;

	boolean sendFinished;

	/**
	 * Result of a fight request (type 8); when Yes is pressed in state 209, its acknowledged flag
	 * decides whether the state returns to 0.
	 */
	private QueueFlags queueFlags;

	Animation helpEnterAnim;

	Animation helpExitAnim;

	/**
	 * Marker that addItem receives with role 1; with secondMarker it marks the two ends of an
	 * action and is removed by clearFirstMarker.
	 */
	private Marker firstMarker;

	/**
	 * Marker that addItem receives with role 2, or the destination marker during destination
	 * actions; onMapClick compares it with destinationMarker in state 204.
	 */
	private Marker secondMarker;

	LatLng firstLatLng;

	LatLng secondLatLng;

	private ModelRenderer modelRenderer;

	private DatabaseHelper dbHelper;

	private AdView adView;

	private ImageView worldViewImage;

	private ImageView replayButton;

	private View anchorView;

	private ListView detailsList;

	private View fragmentView;

	private Polyline polylineA;

	private Polyline polylineB;

	private Polyline actionLine;

	private GroundOverlay actionZoneOverlay;

	private ProgressBar progressBar;

	private ProgressBar historyProgressBar;

	Polyline modelMarkerLine;

	private ProgressDialog progressDialog;

	/**
	 * Number of unfinished loading operations; the progress bar shows while it is above 0, and
	 * decreaseLoading never takes it below 0.
	 */
	private int progressCount;

	/**
	 * Gift amount read from the gift dialog's result; sent with mating and gift requests.
	 */
	private long giftValue;

	private String messageText;

	/**
	 * Message being answered in the query states; marker clicks take it from tileDotManager, and
	 * the exit handlers may put it back as pending.
	 */
	private BeingRecord currentMessage;

	/**
	 * Parsed from the current message's being ids in onMessageMarkerClicked; the own and other
	 * being are looked up through them when the reply is sent.
	 */
	private Long ownBeingId;

	private Long otherBeingId;

	/**
	 * Menu id of the action being prepared; it chooses the zone, icon, dialog and server call at
	 * each step and is set to -1 once the send is acknowledged.
	 */
	private int pendingActionId;

	/**
	 * Being that starts an action; the zone is centred on it, and every server action is sent on
	 * its behalf.
	 */
	private Being firstBeing;

	/**
	 * Target of the action; for destination actions this is a Being built only to hold the
	 * destination's location.
	 */
	private Being secondBeing;

	/**
	 * Being clicked after the second one is chosen; onThirdBeingClicked compares it with the other
	 * two.
	 */
	private Being thirdBeing;

	/**
	 * Shared singleton that holds dots, loaded ids, message markers and pending message lists;
	 * releaseResources clears it before dropping the reference.
	 */
	private TileDotManager tileDotManager;

	private com.google.common.collect.HashBiMap<Long, Being> beingCache;

	ServerRequests serverRequests;

	MainScreenHost host;

	private long messageId;

	/**
	 * When true, createMarkerBitmap enlarges the marker canvas by the stroke dimension;
	 * awaitActionClick turns it on and onSecondBeingClicked turns it off.
	 */
	private boolean strokeEnabled;

	/**
	 * Camera position from before the closeup pan; resetCloseup animates back to it.
	 */
	private CameraPosition savedCamera;

	/**
	 * Action zone radius in metres, set by showActionZone; onSecondBeingClicked compares the
	 * spherical distance between the two beings against it.
	 */
	private float zoneRadius;

	private Marker sendMarker;

	private Timer timer;

	private String ackMessage1;

	private String ackMessage2;

	/**
	 * Cross markers for dead or defeated beings; addPathDot stops adding them once there are 100.
	 */
	private List<Marker> pathMarkers;

	TextView coachText;

	private ImageButton actionButton;

	private StateMachine stateMachine;

	/**
	 * Destination chosen by a map click, or the being's current destination; onActionSendClicked
	 * sends it for the destination action.
	 */
	private LatLng pendingDestination;

	private LatLng queryLatLng;

	private Polyline clanDestinationLine;

	private Polyline relationshipLine;

	private Marker destinationMarker;

	private Marker messageMarker;

	private Marker firstBannerMarker;

	private Marker secondBannerMarker;

	private IconGenerator iconGenerator;

	private MarkerIcons markerIcons;

	GoogleMap googleMap;

	private ClanTileProvider tileProvider;

	TileOverlay tileOverlay;

	/**
	 * Last clicked marker that is not the destination marker; handleActionResult, closeups and
	 * message replies all act on it.
	 */
	private Marker lastMarker;

	private com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;

	private MyGLSurfaceView glSurfaceView;

	/**
	 * Runs the periodic update posted in startUp; stopAnimationCallbacks removes everything posted
	 * to it.
	 */
	final Handler mainHandler = new Handler();

	private boolean overlayAdded = false;

	/**
	 * Set when an exiting coach hint is to be followed by another; the animation listeners hold
	 * this fragment.
	 */
	boolean coachPending = false;

	/**
	 * True while a coach hint is on screen and not yet recorded as seen; markCoachSeen writes its
	 * keys only while this is true.
	 */
	private boolean coachActive = false;

	/**
	 * Keys are the model markers, which onMarkerClick walks to recognise a model marker; a value
	 * is that marker's polyline, or null when it has none.
	 */
	private Map<Marker, Polyline> markerPolylines = new HashMap<Marker, Polyline>();

	/**
	 * One-to-one link between model markers and beings; inverse() finds a being's marker, which is
	 * how addBeingMarker skips beings that already have one.
	 */
	private com.google.common.collect.BiMap<Marker, Being> markerBeings = com.google.common.collect.HashBiMap.create();

	/**
	 * Rotation that came with each model marker's bitmap; closeups use it to orient the arcball
	 * and the renderer.
	 */
	private Map<Marker, Quaternion> markerRotations = new HashMap<Marker, Quaternion>();

	/**
	 * Location history polyline drawn for a marker by showLocationPath, removed together with the
	 * marker.
	 */
	private Map<Marker, Polyline> locationPaths = new HashMap<Marker, Polyline>();

	/**
	 * Being id to marker for markers added through addItem; setSelectedId uses it to move a
	 * being's marker.
	 */
	private Map<Long, Marker> beingMarkers = new HashMap<Long, Marker>();

	private Stack<Marker> markerStack = new Stack<Marker>();

	/**
	 * Set while a model is being requested or rendered and cleared by addItem when the marker
	 * arrives.
	 */
	private boolean rendererLocked = false;

	private Random random = new Random();

	/**
	 * Whether the current message still needs an answer; if so, exiting the query puts it back
	 * into the pending list.
	 */
	private boolean replyRequired = true;

	private final List<Object> pendingItemsA = new ArrayList<Object>();

	private final List<Object> pendingItemsB = new ArrayList<Object>();

	private boolean suppressClicks = false;

	private boolean closeupMode = false;

	/**
	 * addBeingMarker does nothing unless this is true; setIndividualMode also adjusts the loading
	 * count when it changes.
	 */
	private boolean individualMode = false;

	Handler sendHandler = new Handler();

	float progressValue = 0;

	/**
	 * Posted on sendHandler by startSendProgress and removed by stopSendProgress.
	 */
	Runnable sendProgressRunnable = new SendProgressRunnable(this);

	/**
	 * Posted on resetHandler 1 s after each onStarted, after any earlier posting is cancelled.
	 */
	private Runnable resetRunnable = new ResetSendRunnable(this);

	private Handler resetHandler = new Handler();

	/**
	 * Posted on ackHandler 1 s after each successful onResult; onStarted cancels it when another
	 * request starts first.
	 */
	private Runnable ackRunnable = new AckRunnable(this);

	private Handler ackHandler = new Handler();

	/**
	 * Set by results that have acknowledgement text ready; stopSendProgress then enters state 209,
	 * and awaitSendAcknowledged clears it.
	 */
	private boolean hasAckMessage = false;

	public WorldFragment() {
		Log.d("MyWorldFragment", "on constructor");
	}

	public boolean isCloseupActive() {
		return closeupMode;
	}

	public Stack<Marker> getMarkerStack() {
		return markerStack;
	}

	/**
	 * Called with a loaded model bitmap: it becomes a circle-backed marker at the being's location
	 * and is recorded in every marker structure. The holder's zoom value serves as a role: 1
	 * stores the marker as firstMarker, 2 as secondMarker, and any other value only registers it.
	 * The composed bitmap's width and height go to styleMarker before the bitmap is recycled, so
	 * that order must stay.
	 */
	@Override
	public void addItem(BitmapTileHolder holder) {
		MarkerOptions options = new MarkerOptions();
		Bitmap bitmap = createMarkerBitmap(holder);
		options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		options.position(toLatLng(holder.getBeing().getLocation()));
		options.draggable(false);
		Marker marker = googleMap.addMarker(options);
		// Only beings with an id are indexed in beingMarkers, so setSelectedId cannot reach
		// markers of beings without one.
		if (holder.getBeing() != null && holder.getBeing().getId() != null)
			beingMarkers.put(holder.getBeing().getId(), marker);
		registerMarker(holder, marker);
		if (holder.getZoom() == 1) {
			firstMarker = marker;
			firstLatLng = firstMarker.getPosition();
		}
		if (holder.getZoom() == 2) {
			secondMarker = marker;
			secondLatLng = secondMarker.getPosition();
		}
		styleMarker(marker, bitmap.getWidth(), bitmap.getHeight(), true);
		bitmap.recycle();
		rendererLocked = false;
	}

	/**
	 * Adds the marker to the four structures keyed by marker. The null polyline entry matters,
	 * because onMarkerClick recognises model markers by the keys of markerPolylines. forcePut
	 * drops any older marker already linked to the same being, which keeps markerBeings
	 * one-to-one.
	 */
	private void registerMarker(BitmapTileHolder holder, Marker marker) {
		markerPolylines.put(marker, null);
		markerBeings.forcePut(marker, holder.getBeing());
		markerStack.push(marker);
		markerRotations.put(marker, holder.getRotation());
	}

	/**
	 * Composes a marker image from a filled circle behind the being's bitmap, in R.color.myClan
	 * for the own clan and otherwise in the being's stored colour, whose long value is cast to
	 * int. With strokeEnabled the canvas grows by the actionOvalStroke size and the bitmap is
	 * inset by half of it; e.g. a 64×64 bitmap with a 6 px stroke gives a 70×70 canvas, the bitmap
	 * drawn at (3, 3) and a circle of radius 28 (0.4 × 70) at the centre. The caller owns the
	 * returned bitmap.
	 */
	public Bitmap createMarkerBitmap(BitmapTileHolder holder) {
		Bitmap bitmap = holder.getBitmap();
		holder.getZoom();

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		int extraSize = strokeEnabled ? getResources().getDimensionPixelSize(R.dimen.actionOvalStroke) : 0;
		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth() + extraSize, bitmap.getHeight() + extraSize,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		paint.setStyle(Paint.Style.FILL);
		if (holder.getBeing().getClanName().equals(myClanName))
			paint.setColor(getResources().getColor(R.color.myClan));
		else
			paint.setColor((int) (holder.getBeing().getColor().longValue()));
		canvas.drawCircle((float) newBitmap.getWidth() / 2, (float) newBitmap.getHeight() / 2, newBitmap.getWidth() * 0.4f, paint);
		canvas.drawBitmap(bitmap, extraSize / 2f, extraSize / 2f, null);
		return newBitmap;
	}

	/**
	 * Decodes the overlay drawable and centres it on a circle in the action zone colour that fills
	 * the enlarged canvas. The canvas grows by 0.414 of the icon width; e.g. a 100 px icon gives
	 * extraSize 41, a 141 px canvas, a circle of radius 70 and the icon drawn at (20, 20). The
	 * decoded icon is recycled and the caller owns the result.
	 */
	private Bitmap createZoneBitmap(int overlayId) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), overlayId);
		int extraSize = (int) (bitmap.getWidth() * 0.414);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth() + extraSize, bitmap.getHeight() + extraSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.actionZone));
		paint.setAntiAlias(true);
		canvas.drawCircle(newBitmap.getWidth() / 2, newBitmap.getHeight() / 2, newBitmap.getWidth() / 2, paint);
		canvas.drawBitmap(bitmap, extraSize / 2, extraSize / 2, null);
		bitmap.recycle();
		return newBitmap;
	}

	/**
	 * The flag passed to setMapControlsEnabled is the inverse of visible: showing history passes false, hiding it
	 * passes true.
	 */
	public void setHistoryVisible(boolean visible) {
		if (visible) {
			replayButton.setVisibility(View.VISIBLE);
			historyProgressBar.setVisibility(View.VISIBLE);
			setMapControlsEnabled(false);
		} else {
			replayButton.setVisibility(View.GONE);
			historyProgressBar.setVisibility(View.GONE);
			setMapControlsEnabled(true);
		}
	}

	/**
	 * Zoom buttons and all gestures are switched together, so during history replay the map cannot
	 * be moved at all.
	 */
	@Override
	public void setMapControlsEnabled(boolean enabled) {
		googleMap.getUiSettings().setZoomControlsEnabled(enabled);
		googleMap.getUiSettings().setAllGesturesEnabled(enabled);
	}

	/**
	 * Moves the marker for this id to the location of the being that tileDotManager.getDestination
	 * returns for the id; an unknown id, no being, or a being with no location leaves the marker
	 * where it is.
	 */
	public void setSelectedId(Long id) {
		Marker marker = beingMarkers.get(id);
		if (marker != null) {
			Being selected = tileDotManager.getDestination(id);
			if (selected != null && selected.getLocation() != null)
				marker.setPosition(toLatLng(selected.getLocation()));
		}
	}

	@Override
	public void onReady() {
		Log.d("MyWorldFragment", String.format("finishedDrawing "));
	}

	public void clearRenderer() {
		modelRenderer = null;
	}

	public void showGlView() {
		if (glSurfaceView != null)
			glSurfaceView.setVisibility(View.VISIBLE);
	}

	public void loadClanHistory() {
		this.serverRequests.loadClanHistory(myClanName);
	}

	/**
	 * Entering individual mode lowers the loading count by one and leaving it raises it by one, so
	 * calls are expected in pairs; repeating the same value changes the count again each time.
	 */
	public void setIndividualMode(boolean enabled) {
		individualMode = enabled;
		if (enabled) {
			decreaseLoading();
		} else {
			increaseLoading();
		}
	}

	public void setTileMode(int mode) {
		if (tileProvider != null)
			tileProvider.setMode(mode);
	}

	/**
	 * Clan destinations are redrawn only when the host lists layer 2 as visible; the tile cache is
	 * then cleared so the overlay asks its provider for every tile again.
	 */
	@Override
	public void refreshView() {
		if (host.getVisibleLayers().contains(2))
			showClanDestinations();
		if (tileOverlay != null)
			tileOverlay.clearTileCache();
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void moveCamera(LatLng latLng) {
		googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
	}

	/**
	 * Animates to a whole zoom level around the current target with bearing and tilt reset to 0;
	 * ZoomCallback is told when the animation ends.
	 */
	public void zoomToLevel(int zoom) {
		CameraPosition newCam = (new CameraPosition.Builder()).bearing(0.0f).tilt(0.0f).target(googleMap.getCameraPosition().target)
				.zoom(zoom).build();
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCam), new ZoomCallback(this));
	}

	/**
	 * The order is needed: tile mode 1 and the replay controls, which also lock the map, are in
	 * place before the history request goes out, and result 16 then starts the animation.
	 */
	final void replayClanHistory() {
		setTileMode(1);
		setHistoryVisible(true);
		loadClanHistory();
	}

	/**
	 * Returns 0 while there is no map, either before setup or after releaseResources.
	 */
	public float getCameraZoom() {
		return (googleMap != null) ? googleMap.getCameraPosition().zoom : 0;
	}

	/**
	 * The progress dialog is created here so onDetach and releaseResources have one to dismiss.
	 * The activity must implement MainScreenHost; any other activity fails at once with a
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("MyWorldFragment", "onAttach");
		progressDialog = new ProgressDialog(activity);
		try {
			host = (MainScreenHost) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement WorldFragmentInterface");
		}
	}

	/**
	 * ServerRequests and the tile dot manager exist before any view does, so the view and map
	 * setup that follow, and startUp, can rely on them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initServerRequests();
		Log.d("MyWorldFragment", String.format("onCreate %s", toString()));
		initTileDotManager();
	}

	/**
	 * Inflates the layout and wires its views and listeners. The GL surface is asked for OpenGL ES
	 * 2 and an 8-bit RGBA config with a 16-bit depth buffer, sits on top of the map and uses an
	 * RGBA_8888 surface; GLSurfaceView needs these settings before setRenderer, which
	 * onActivityCreated calls. The loading count starts at 0 and is raised to 1, so the spinner
	 * shows until a matching decreaseLoading.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d("MyWorldFragment", "onCreateView");
		fragmentView = inflater.inflate(R.layout.fragment_world, container, false);
		stateMachine = StateMachine.getInstance();
		stateMachine.setListener(this);

		detailsList = (ListView) fragmentView.findViewById(R.id.details);
		detailsList.setOnItemClickListener(this);
		glSurfaceView = (MyGLSurfaceView) fragmentView.findViewById(R.id.glBeing);
		glSurfaceView.setListener(this);
		glSurfaceView.setEGLContextClientVersion(2);
		glSurfaceView.setZOrderOnTop(true);
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		glSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
		worldViewImage = (ImageView) fragmentView.findViewById(R.id.worldViewImage);
		replayButton = (ImageView) fragmentView.findViewById(R.id.replayHistory);
		replayButton.setOnClickListener(new TabClickListener(this));
		historyProgressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBarHistory);
		ImageButton helpButton = (ImageButton) fragmentView.findViewById(R.id.help);
		helpButton.setOnClickListener(new HelpClickListener(this));

		progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);
		progressCount = 0;
		increaseLoading();
		adView = (AdView) fragmentView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		markerIcons = MarkerIcons.getInstance(getActivity().getApplicationContext());
		initCoachAnimations();
		actionButton = (ImageButton) fragmentView.findViewById(R.id.actionButton);
		actionButton.setOnClickListener(new SendClickListener(this));

		return fragmentView;
	}

	/**
	 * Loads the coach text's enter and exit animations and gives each one a listener holding this
	 * fragment.
	 */
	private void initCoachAnimations() {
		coachText = (TextView) fragmentView.findViewById(R.id.coachText);
		helpEnterAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.animate_help_enter);
		helpEnterAnim.setAnimationListener(new FadeInAnimationListener(this));
		helpExitAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.animate_help_exit);
		helpExitAnim.setAnimationListener(new FadeOutAnimationListener(this));
	}

	/**
	 * prefs must be loaded before setUpMapIfNeeded, because setUpMap reads the saved camera from
	 * them. The model marker line is created from two arbitrary points and hidden, since later
	 * code only moves its points and shows it. The renderer comes from the host and is attached
	 * with RENDERMODE_WHEN_DIRTY, so frames are drawn only on requestRender.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prefs = PrefsUtil.getPrefs(getActivity().getApplicationContext());
		Log.d("MyWorldFragment", String.format("onActivityCreated. frag=%s activity=%s", this.toString(), getActivity().toString()));
		setUpMapIfNeeded();
		this.modelMarkerLine = googleMap.addPolyline(new PolylineOptions()
				.width(getResources().getDimensionPixelOffset(R.dimen.lineToModelMarker))
				.color(getResources().getColor(R.color.modelMarkerLine))
				.add(new LatLng(0, 0), new LatLng(1, 1)));
		modelMarkerLine.setVisible(false);

		modelRenderer = host.getRenderer();
		glSurfaceView.setRenderer(modelRenderer);
		glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		touchListener = new ArcballTouchListener(modelRenderer, glSurfaceView);
		glSurfaceView.setOnTouchListener(touchListener);
		iconGenerator = new IconGenerator(getActivity().getApplicationContext());
	}

	/**
	 * Draws a half-transparent ground overlay around firstBeing, sized for the chosen action, may
	 * zoom to it, and then swaps the coach hint. The radius comes from an integer resource for
	 * each overlay drawable, and 50000 for any other, such as the secede overlay; the overlay
	 * width is twice the radius, so its edge lies at the radius. Only the two destination overlays
	 * change the coach key and text. firstBeing must be set before this runs.
	 */
	private void showActionZone(int overlayId) {
		int prefId = R.string.key_prefs_coachWaitingForSecondBeingClicked;
		int coachId = R.string.coachWaitingForSecondBeingClicked;
		switch (overlayId) {
		case R.drawable.ic_heir_overlay:
			zoneRadius = getResources().getInteger(R.integer.zoneSizeHeir);
			break;
		case R.drawable.ic_mate_overlay:
		case R.drawable.ic_mate_gift_overlay:
			zoneRadius = getResources().getInteger(R.integer.zoneSizeMate);
			break;
		case R.drawable.ic_gift_overlay:
			zoneRadius = getResources().getInteger(R.integer.zoneSizeGift);
			break;
		case R.drawable.ic_fight_overlay:
			zoneRadius = getResources().getInteger(R.integer.zoneSizeFight);
			break;
		case R.drawable.ic_capture_overlay:
			zoneRadius = getResources().getInteger(R.integer.zoneSizeCapture);
			break;
		case R.drawable.ic_clear_destination_overlay:
			zoneRadius = getResources().getInteger(R.integer.zoneSizeDestination);
			prefId = R.string.key_prefs_coachWaitingForDestination;
			coachId = R.string.coachWaitingForDestination;
			break;
		case R.drawable.ic_destination_overlay:
			zoneRadius = getResources().getInteger(R.integer.zoneSizeDestination);
			prefId = R.string.key_prefs_coachWaitingForDestination;
			coachId = R.string.coachWaitingForDestination;
			break;
		case R.drawable.ic_follow_overlay:
			zoneRadius = getResources().getInteger(R.integer.zoneSizeFollow);
			break;
		case R.drawable.ic_message_overlay:
			zoneRadius = getResources().getInteger(R.integer.zoneSizeMessage);
			break;
		default:
			zoneRadius = 50000;
			break;
		}
		LatLng zoneCentre = toLatLng(firstBeing.getLocation());
		Bitmap actionZone = createZoneBitmap(overlayId);
		// Only one zone exists at a time; the previous overlay is removed before the new one is
		// added.
		if (actionZoneOverlay != null)
			actionZoneOverlay.remove();
		actionZoneOverlay = googleMap.addGroundOverlay(new GroundOverlayOptions().image(BitmapDescriptorFactory.fromBitmap(actionZone)).position(
				zoneCentre, zoneRadius * 2).zIndex(98.0f).transparency(0.5f));
		System.gc();
		// The camera zooms when either the general zoom preference or the coach key for this step
		// is still true; both default to true.
		if (prefs.getBoolean("pref_zoomOnActionZone", true) || prefs.getBoolean(getString(prefId), true))
			googleMap.animateCamera(
					CameraUpdateFactory.newLatLngZoom(zoneCentre, zoomFromRadius(zoneRadius)));
		// A still-active action-click hint is recorded as seen before the next hint is chosen, so
		// that earlier hint does not come back.
		if (coachActive)
			markCoachSeen(getString(R.string.key_prefs_coachWaitingForActionClicked));
		coachActive = prefs.getBoolean(getString(prefId), true);
		if (coachActive) {
			coachText.setText(coachId);
			coachText.startAnimation(helpEnterAnim);
		}
	}

	// map zoom level at which a zone of the given radius (in metres) fits the view
	private int zoomFromRadius(float radius) {
		// Takes the truncated log2 of 1.0247724439562532E10 / (256 × radius); e.g. radius 50000
		// gives about 800.6, log2 about 9.65, so zoom 9, and halving the radius adds one level.
		return (int) (Math.log(1.0247724439562532E10 / (256.0f * radius)) / Math.log(2.0));
	}

	/**
	 * The request code, not the result code, is passed on as the action id, so dialogs report the
	 * chosen action through it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("MyWorldFragment", "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		handleActionResult(requestCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("MyWorldFragment", "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("MyWorldFragment", "onStop");
	}

	/**
	 * Unpauses the renderer in mode 1 and hides the GL view until a model is shown. messageHandler
	 * is null until startUp, so the renderer is linked to it again only after that.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d("MyWorldFragment", "onResume");
		modelRenderer.setPaused(false);
		modelRenderer.setMode(1);
		if (glSurfaceView != null) {
			glSurfaceView.setVisibility(View.INVISIBLE);
		}
		if (messageHandler != null)
			modelRenderer.setMessageHandler(messageHandler);
	}

	/**
	 * Showing the fragment resets the renderer the same way resuming does.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (! hidden) {
			if (modelRenderer != null) {
				modelRenderer.setPaused(false);
				modelRenderer.setMode(1);
			}
			if (glSurfaceView != null) {
				glSurfaceView.setVisibility(View.INVISIBLE);
			}
			if (messageHandler != null && modelRenderer != null)
				modelRenderer.setMessageHandler(messageHandler);
		}
	}

	/**
	 * Runs once the host has the database. Reads the account and clan from prefs, builds the
	 * credential, makes sure the tile overlay exists and starts the world load, then gives one
	 * MainMessageHandler to the tile provider, the dot manager and the renderer before loading the
	 * clan and entering state 0. The clan colour is only logged here. A PeriodicUpdateTask is
	 * posted on mainHandler, and stopAnimationCallbacks removes it.
	 */
	public void startUp(DatabaseHelper helper, boolean clanChangedQ) {
		Log.d("MyWorldFragment", "onStartUp");
		accountName = prefs.getString("ACCOUNT_NAME_KEY", null);
		// The clan name is stored with the account name as its key, and the clan colour with the clan
		// name as its key.
		myClanName = prefs.getString(accountName, null);
		// Must follow the accountName read, since the credential selects that account.
		initCredential();
		Long clanColor = prefs.getLong(myClanName, 0l);
		Log.d("MyWorldFragment", String.format("onStartUp: a=%s c=%s color=%d", accountName, myClanName, clanColor));
		tileDotManager.setClanName(myClanName);
		// addTileOverlay creates tileProvider on first use, and the tileProvider calls below rely
		// on it.
		addTileOverlay();
		tileProvider.startWorldLoad(myClanName);
		tileOverlay.clearTileCache();
		messageHandler = new MainMessageHandler();
		messageHandler.setListener(this);
		tileProvider.setHandler(messageHandler);
		tileDotManager.setHandler(messageHandler);

		modelRenderer.setMessageHandler(messageHandler);
		dbHelper = helper;
		serverRequests.loadClan(dbHelper, myClanName, null);
		if (clanChangedQ) {
			Log.d("MyWorldFragment", "clanChangedQ=true");
		} else if (!prefs.contains("camera_latitude")) {
			Log.d("MyWorldFragment", "clanChangedQ=false");
		}
		stateMachine.setState(0);
		mainHandler.post(new PeriodicUpdateTask(this));
	}

	/**
	 * Removes every pending callback and message on mainHandler, including the periodic task
	 * posted in startUp.
	 */
	public void stopAnimationCallbacks() {
		mainHandler.removeCallbacksAndMessages(null);
		Log.d("MyWorldFragment", "animation stopped");
	}

	private void setCoachVisibility(int visibility) {
		coachText.setVisibility(visibility);
	}

	/**
	 * Removes the first marker from the map, from markerBeings and from markerPolylines together
	 * with its polyline, then forgets it; markerStack, markerRotations and locationPaths are not
	 * touched here, unlike in removeMarker.
	 */
	private void clearFirstMarker() {
		if (firstMarker != null) {
			markerBeings.remove(firstMarker);
			Polyline polyline = markerPolylines.get(firstMarker);
			if (polyline != null) {
				polyline.remove();
			}
			markerPolylines.remove(firstMarker);
			firstMarker.remove();
			firstMarker = null;
		}
	}

	/**
	 * Same steps as clearFirstMarker, for secondMarker, which during destination actions is the
	 * destination marker.
	 */
	private void clearSecondMarker() {
		if (secondMarker != null) {
			markerBeings.remove(secondMarker);
			Polyline polyline = markerPolylines.get(secondMarker);
			if (polyline != null) {
				polyline.remove();
			}
			markerPolylines.remove(secondMarker);
			secondMarker.remove();
			secondMarker = null;
		}
	}

	/**
	 * The overlay is only hidden here; showActionZone removes it before adding the next one.
	 */
	private void hideActionZone() {
		if (actionZoneOverlay != null) {
			actionZoneOverlay.setVisible(false);
		}
	}

	/**
	 * An id is queued only when tileDotManager reports a loaded-id set that lacks it; without a
	 * set, nothing is queued.
	 */
	public void addPendingBeing(Long beingId) {
		if (serverRequests != null && serverRequests.pendingBeingIds != null) {
			Set<Long> loadedIds = tileDotManager.getLoadedIds();
			if (loadedIds != null && !loadedIds.contains(beingId))
				serverRequests.pendingBeingIds.add(beingId);
		}
	}

	/**
	 * Fills the details list, then pans so the being ends up right of and below the screen centre
	 * by the closeup offsets: its screen point minus (offsetX, offsetY) becomes the new camera
	 * target. The camera before the pan is kept for resetCloseup. The being's marker rotation,
	 * found through markerBeings' inverse, is added to the arcball, and MapCallbackListener takes
	 * over when the 300 ms animation ends.
	 */
	public void showCloseup(Being being) {
		closeupBeing = being;
		showDetails(closeupBeing);
		Point currentCentre = googleMap.getProjection().toScreenLocation(toLatLng(being.getLocation()));
		currentCentre.x -= getResources().getDimensionPixelOffset(R.dimen.closeupOffsetX);
		currentCentre.y -= getResources().getDimensionPixelOffset(R.dimen.closeupOffsetY);
		savedCamera = googleMap.getCameraPosition();
		touchListener
				.addRotation(markerRotations.get(markerBeings.inverse().get(being)));
		googleMap.animateCamera(CameraUpdateFactory.newLatLng(
				googleMap.getProjection().fromScreenLocation(currentCentre)), 300, new MapCallbackListener(
				this, being));
	}

	/**
	 * Switches the layout to closeup: the clicked marker and its polyline are hidden, the GL view
	 * is laid out above the details list, zoom buttons are turned off and the list fades in over
	 * 500 ms. CloseupDelayRunnable runs after the same 500 ms.
	 */
	public void showCloseupDelayed(Being being) {
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(500);
		Log.d("MyWorldFragment", String.format("lastMarkerC %s", lastMarker
				.toString()));
		setMarkerVisible(lastMarker, false);
		glSurfaceView.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ABOVE, R.id.details);
		glSurfaceView.setLayoutParams(lp);
		closeupMode = true;
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		detailsList.startAnimation(anim);

		detailsList.setVisibility(View.VISIBLE);
		glSurfaceView.requestRender();
		if (prefs.getBoolean(getString(R.string.key_prefs_coachDetails), true)) {
		}
		new Handler().postDelayed(new CloseupDelayRunnable(this, being), 500);
	}

	/**
	 * Links the being's map position to the model's centre: the GL view's screen origin plus half
	 * the closeup width and 45% of the closeup height, turned back into a LatLng. onCameraChange
	 * calls this, so the line follows every pan.
	 */
	void drawCloseupLine(Being being) {
		if (being != null) {
			int[] outLocation = new int[2];
			glSurfaceView.getLocationOnScreen(outLocation);
			Point modelCentre = new Point(outLocation[0], outLocation[1]);
			modelCentre.x += getResources().getDimensionPixelSize(R.dimen.glModelCloseup_width) * 0.5;
			modelCentre.y += getResources().getDimensionPixelSize(R.dimen.glModelCloseup_height) * 0.45;
			List<LatLng> points = Arrays.asList(toLatLng(being.getLocation()),
					googleMap.getProjection().fromScreenLocation(modelCentre));
			modelMarkerLine.setPoints(points);
		}
	}

	/**
	 * Hides or shows a marker together with the polyline attached to it in markerPolylines; null
	 * is ignored.
	 */
	private void setMarkerVisible(Marker marker, boolean visible) {
		if (marker != null) {
			marker.setVisible(visible);
			Polyline polyline = markerPolylines.get(marker);
			if (polyline != null)
				polyline.setVisible(visible);
		}
	}

	/**
	 * Undoes the closeup: returns to savedCamera if one was kept, gives the GL view its small
	 * fixed size with a left margin and no ABOVE anchor, hides the details, turns zoom buttons
	 * back on, shows lastMarker again and hides the model marker line.
	 */
	public void resetCloseup() {
		closeupMode = false;
		if (savedCamera != null)
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(savedCamera), 300, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) getActivity().getResources().getDimension(
						R.dimen.glModel_width), (int) getActivity().getResources()
						.getDimension(R.dimen.glModel_height));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ABOVE, 0);
		lp.setMargins(
				(int) getActivity().getResources().getDimension(
						R.dimen.glModel_marginLeft), 0, 0, 0);
		glSurfaceView.setLayoutParams(lp);
		detailsList.setVisibility(View.INVISIBLE);
		fragmentView.requestLayout();
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		setMarkerVisible(lastMarker, true);
		modelMarkerLine.setVisible(false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * The camera goes into the same keys setUpMap reads, so the next view opens where this one
	 * left off; commit writes them before releaseResources drops prefs.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("MyWorldFragment", "onDestroyView");

		SharedPreferences.Editor editor = prefs.edit();
		if (googleMap != null) {
			editor.putFloat("camera_bearing", googleMap.getCameraPosition().bearing);
			editor.putFloat("camera_latitude", (float) (googleMap.getCameraPosition().target.latitude));
			editor.putFloat("camera_longitude", (float) (googleMap.getCameraPosition().target.longitude));
			editor.putFloat("camera_tilt", googleMap.getCameraPosition().tilt);
			editor.putFloat("camera_zoom", googleMap.getCameraPosition().zoom);
			editor.commit();
		}
		releaseResources();
	}

	/**
	 * Drops references to views, map objects and helpers, and detaches this fragment from objects
	 * that may keep running. StateMachine and TileDotManager are singletons, so the state machine
	 * listener is cleared and the dot manager emptied to stop them calling into this view.
	 * tileDotManager, touchListener and progressDialog are used before they are nulled, so the
	 * order within this method matters.
	 */
	private void releaseResources() {
		tileDotManager.clearAll();
		tileDotManager = null;
		googleMap = null;
		if (glSurfaceView != null)
			glSurfaceView.clearListener();
		glSurfaceView = null;
		progressBar = null;
		tileProvider = null;
		tileOverlay = null;
		modelRenderer = null;
		touchListener.release();
		touchListener = null;
		fragmentView = null;
		host = null;
		progressDialog.dismiss();
		progressDialog = null;
		detailsList = null;
		dbHelper = null;
		credential = null;
		lastMarker = null;
		iconGenerator = null;
		polylineA = null;
		polylineB = null;
		modelMarkerLine = null;
		prefs = null;
		beingCache = null;
		serverRequests = null;
		if (adView != null) {
			adView.destroy();
		}
		if (messageHandler != null) {
			messageHandler.clearListener();
			messageHandler = null;
		}
		if (mainHandler != null) {
			stopAnimationCallbacks();
		}
		anchorView = null;
		if (stateMachine != null) {
			stateMachine.clearListener();
		}
		stateMachine = null;
		WorldViewHistoryFactory.recycleBitmap();
		Log.d("MyWorldFragment", "cleanup finished");
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		modelRenderer = null;
		super.onDestroy();
		Log.d("MyWorldFragment", "onDestroy");
	}

	/**
	 * On the first call the child map fragment's map is taken and, if present, fully configured;
	 * when googleMap is already set, only the click and camera listeners are attached again.
	 */
	private void setUpMapIfNeeded() {
		Log.d("MyWorldFragment", "setUpMapIfNeeded");
		if (googleMap == null) {
			Log.d("MyWorldFragment", "setUpMapIfNeeded, googleMap==null");
			googleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map))
					.getMap();
			if (googleMap != null) {
				setUpMap();
			} else
				Log.d("MyWorldFragment", "setUpmapIfNeeded, still have googleMap==null");
		} else {
			Log.d("MyWorldFragment", "setUpMapIfMeeded, googleMap!=null");
			googleMap.setOnCameraChangeListener(this);
			googleMap.setOnMapClickListener(this);
		}
	}

	/**
	 * The camera starts from the values onDestroyView saved, with fixed defaults on first run
	 * (zoom 6, bearing and tilt 0). Padding of 65 px on the left and top moves the map's controls
	 * and centre. The overlays are made before the first camera move.
	 */
	private void setUpMap() {
		Log.d("MyWorldFragment", String.format("on setUpMap %s", googleMap));
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		googleMap.getUiSettings().setCompassEnabled(true);
		// terrain map type
		googleMap.setMapType(3);

		googleMap.setOnMapClickListener(this);
		googleMap.setOnCameraChangeListener(this);
		googleMap.setOnMarkerClickListener(this);
		googleMap.setPadding(65, 65, 0, 0);
		CameraPosition cameraPos = (new CameraPosition.Builder())
				.target(
						new LatLng(prefs.getFloat("camera_latitude",
								0.297399F), prefs.getFloat("camera_longitude",
								32.29869F))).zoom(prefs.getFloat("camera_zoom", 6))
				.bearing(prefs.getFloat("camera_bearing", 0))
				.tilt(prefs.getFloat("camera_tilt", 0))
				.build();
		initOverlays();
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos));
	}

	/**
	 * Creates the tile provider and its overlay only while no overlay exists; later calls do
	 * nothing. The overlay has z-index 100 and no fade-in, so it draws above the action zone at
	 * 98.
	 */
	private void addTileOverlay() {
		if (tileOverlay == null) {
			tileProvider = new ClanTileProvider(credential, tileDotManager,
				getResources().getColor(R.color.myClan), getResources().getDimension(
							R.dimen.dotDiameterWorldImage));

			tileOverlay = googleMap.addTileOverlay(new TileOverlayOptions()
					.zIndex(100.0f).fadeIn(false).tileProvider(
							tileProvider));
			tileProvider.setCredential(credential);
			tileProvider.startWorldLoad(myClanName);
			Log.d("MyWorldFragment", String.format("on addTileOverlay %s %s", tileProvider, tileOverlay));
		}
	}

	/**
	 * Ignored in closeup and at zoom 5 or less. In state 203, or in 204 when the second marker is
	 * the destination marker, the click becomes the pending destination and the state moves to
	 * 303. Otherwise the nearest being id that tileDotManager finds at the current zoom is
	 * selected through the server; e.g. at zoom 8 in state 0 a click near a dot selects that
	 * being, while at zoom 5 nothing happens.
	 */
	@Override
	public void onMapClick(LatLng position) {
		if( ! closeupMode) {
			int[] xy = WorldImageParser.latLngToTileXY(position, (int)googleMap.getCameraPosition().zoom);
			MapMath.toLinearIndex((long) xy[0], (long) xy[1], (int)googleMap.getCameraPosition().zoom);
			if(googleMap.getCameraPosition().zoom > 5) {
				if (stateMachine.getState() == 204 && secondMarker.equals(destinationMarker)
						|| stateMachine.getState() == 203) {
					pendingDestination = position;
					stateMachine.setState(303);
				} else {
					Long id = tileDotManager.findNearestId(position, (int)googleMap.getCameraPosition().zoom);
					if (id != null) {
						serverRequests.selectBeing(id);
					}
				}
			}
		}
	}

	public void loadBeing(Long beingId) {
		serverRequests.loadBeingById(beingId);
	}

	/**
	 * Handles a click in this order: model markers (keys of markerPolylines), the send marker, the
	 * two banners, then message markers held by tileDotManager. A click on destinationMarker, or
	 * on a model marker in a state with no case, does nothing. The method always returns true, so
	 * the map never opens its own info window or moves the camera for a marker click.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (! marker.equals(destinationMarker)) {
			lastMarker = marker;
			Log.d("MyWorldFragment", String.format("lastMarker %s %s", marker
					.toString(), lastMarker.toString()));
			Log.d("MyWorldFragment", String.format("markerSize %d %d",
					markerBeings.size(), markerPolylines.size()));
			// Walks every model marker to find the clicked one; being is whatever markerBeings
			// holds for that key.
			for (Marker current : markerPolylines.keySet()) {
				Being being = markerBeings.get(current);
				if (marker.equals(current)) {
					switch (stateMachine.getState()) {
					// In states 0 and 201 an own-clan being becomes firstBeing and opens the
					// action dialog; any other being opens the second-being dialog without
					// changing firstBeing.
					case 0:
					case 201:
						if (MatingUtil.isClanNamed(being, myClanName)) {
							firstBeing = being;
							showModelDialog(googleMap.getProjection().toScreenLocation(
									current.getPosition()));
							break;
						}
						showSecondModelDialog(googleMap.getProjection().toScreenLocation(current.getPosition()), false);
						break;
					// In state 202, clicking the first marker again reopens its action dialog, and
					// any other model marker is taken as the second being.
					case 202:
						if (marker.equals(firstMarker)) {
							showModelDialog(googleMap.getProjection().toScreenLocation(
									marker.getPosition()));
						} else {
							onBeingSelected(being);
						}
						break;
					// In state 204 the first and second markers reopen their dialogs, and any
					// other model marker goes through the third-being path.
					case 204:
						if (marker.equals(firstMarker)) {
							showModelDialog(googleMap.getProjection().toScreenLocation(
									marker.getPosition()));
						} else if (marker.equals(secondMarker)) {
							showSecondModelDialog(googleMap.getProjection().toScreenLocation(
									marker.getPosition()), false);
						} else {
							onBeingSelected(markerBeings.get(marker));
						}
						break;
					default:
						break;
					}
					return true;
				}
			}
			if (marker.equals(sendMarker)) {
				handleActionResult(
						R.id.actionSend, null);
				return true;
			}
			// The snippet's text decides whether the response dialog offers a rejection.
			if (marker.equals(firstBannerMarker)) {
				// showBannerMarkers sets this string to "false" for banners that must not be
				// rejected.
				boolean rejectable = ! marker.getSnippet().equals("false");
				showMessageResponseDialog(googleMap.getProjection().toScreenLocation(marker.getPosition()), rejectable);
				return true;
			}
			if (marker.equals(secondBannerMarker)) {
				boolean rejectable = ! marker.getSnippet().equals("false");
				showMessageResponseDialog(googleMap.getProjection()
						.toScreenLocation(marker.getPosition()), rejectable);
				return true;
			}

			// Any other marker is treated as a message marker: takePending gives its next message,
			// and a marker with none left is removed. Otherwise the message becomes current and
			// state 401 starts the query.
			BeingRecord message = tileDotManager.takePending(marker);
			if (message == null) {
				marker.remove();
				return true;
			}
			Log.d("MyWorldFragment", String.format("marker click message=%s", message.toString()));
			messageId = message.getId();
			messageMarker = marker;
			currentMessage = message;
			queryLatLng = marker.getPosition();
			stateMachine.setState(401);
		}
		return true;
	}

	/**
	 * Only acts in individual mode. role is carried as the holder's zoom: 1 and 2 make addItem keep
	 * the marker as the first or second one, and 3 makes result 34 open the closeup. A model is
	 * requested only when markerBeings.inverse() has no entry for the being.
	 */
	public void addBeingMarker(Being being, int role) {
		if (individualMode && being != null) {
			currentBeing = being;
			rendererLocked = true;
			if (markerBeings.inverse().get(being) == null) {
				serverRequests.loadModel(new BitmapTileHolder(being, null, role),
						modelRenderer);
			}
			showGlView();
		}
	}

	/**
	 * Builds the rows of the details list. The clan row shows the last ':'-separated part of the
	 * clan name; e.g. "a:b:c" shows "c" and, having three parts, also starts a people lookup for
	 * "b" whose callback receives that row. Own-clan beings get extra rows for speed, consumption,
	 * gathering, strength, fight cost and, for females, birth cost.
	 */
	private void showDetails(Being being) {
		BeingWrapper wrapper = new BeingWrapper(being);
		List<DetailItem> items = new ArrayList<DetailItem>();

		final String[] userIdParts = being.getClanName().split(":");
		DetailItem clanItem = new DetailItem(getString(R.string.detailsClan),
				userIdParts[userIdParts.length - 1],
				false, false, 0, 0, 0);
		items.add(clanItem);
		items.add(new DetailItem(getString(R.string.detailsAge),
				 MapMath.ageInYears(wrapper), false,
				true, 0, 90, R.color.p11));
		items.add(new DetailItem(getString(R.string.detailsResources),
					being.getResources(), false, true, 0, 10000, R.color.p12));
		if (being.getClanName().equals(myClanName)) {
		String countryCode = Locale.getDefault().getCountry();
		// Speed is divided by 0.04054054054054054 and by 365 and shown in miles; outside the US
		// and UK it and its bar limit are multiplied by 1.609 and labelled Km.
		double speed = wrapper.getSpeed() / 0.04054054054054054 / 365.0;
		double speedLimit = 19.999999999999996;
		String units = "miles";
		if (!Locale.US.getCountry().equals(countryCode)
				&& !Locale.UK.getCountry().equals(countryCode)) {
			speedLimit *= 1.609;
			speed *= 1.609;
			units = "Km";
		}
		String.format("%s/%s", units, getString(R.string.detailsSpeedUnit));
		items.add(new DetailItem(getString(R.string.detailsSpeed),
				 Double.valueOf(speed), false,
					true, 0, (float) speedLimit, R.color.p13));
		// Consumption and gathering bars share one range built from the first and last entries of
		// HIGH_RATE_CURVE; e.g. curve ends of 1 and 3 give 13.33 to 133.33.
		float minRate = 13.333333f * (float) Constants.HIGH_RATE_CURVE[0];
		float maxRate = 133.33333f * (float) Constants.HIGH_RATE_CURVE[Constants.HIGH_RATE_CURVE.length - 1] / 3;
		items.add(new DetailItem(getString(R.string.detailsConsumptionResting), Double.valueOf(wrapper.getConsumption(false)), false,
				true, minRate, maxRate, R.color.p14));
		items.add(new DetailItem(getString(R.string.detailsConsumptionMoving), Double.valueOf(wrapper.getConsumption(true)), false,
				true, minRate, maxRate, R.color.p14));
		items.add(new DetailItem(getString(R.string.detailsGatheringResting), Double.valueOf(wrapper.getGathering(false)), false,
				true, minRate, maxRate, R.color.p14));
		items.add(new DetailItem(getString(R.string.detailsStrength), Double.valueOf(100.0 * wrapper.getStrength()), false,
				true, 0, 100, R.color.p15));
		items.add(new DetailItem(getString(R.string.detailsFightCost), Double.valueOf(wrapper.piecewiseAverage(Constants.FINAL_STAGE,
				Constants.SHORT_CURVE, Constants.CUT_POINTS)), false, true, (float) Constants.SHORT_CURVE[0],
				(float) Constants.CUT_POINTS[Constants.CUT_POINTS.length - 1], R.color.p11));
		if (wrapper.isFemale())
			items
					.add(new DetailItem(getString(R.string.detailsBirthCost), Double.valueOf(wrapper.interpolateAverage(
							new int[] { 180 }, 0.0, 70.0)), false, true,
							0, 70, R.color.p12));
		}
		items.add(new DetailItem(getString(R.string.detailsSuitors), being.getSuitors(), false,
				true, 0, 10, R.color.p13));
		items.add(new DetailItem(getString(R.string.detailsMate), being.getMate(), true, false,  0, 0,  0));
		items.add(new DetailItem(getString(R.string.detailsHeir), being.getHeir(), true, false,  0, 0,  0));
		if (being.getFightsWon() != null)
			items
					.add(new DetailItem(getString(R.string.detailsBattles), being.getFightsWon().size(),
							false, true, 0, 10,  R.color.p14));
		items.add(new DetailItem(getString(R.string.detailsFollowing), being.getFollowing(), true,
				false, 0, 0, 0));
		items.add(new DetailItem(getString(R.string.detailsMother), being.getMotherId(), true,
				false, 0, 0, 0));
		items.add(new DetailItem(getString(R.string.detailsFather), being.getFatherId(), true,
				false, 0, 0, 0));
		items.add(new DetailItem(getString(R.string.detailsId), being.getId(), true,
				false, 0, 0, 0));
		DetailRowAdapter adapter = new DetailRowAdapter(getActivity(),
				R.layout.row_being_details, items);
		detailsList.setAdapter(adapter);
		// Only clan names with exactly three ':'-separated parts get the lookup; the middle part
		// is the id passed to it.
		if (userIdParts.length == 3) {
			com.google.android.gms.plus.Plus.PeopleApi.load(host.getApiClient(), userIdParts[1])
					.setResultCallback(new ClanPlusCallback(this, clanItem));
		}
	}

	public void onBeingSelected(Being being) {
		if (being != null) {
			Log.d("MyWorldFragment", String.format(
					"being %d %s", being.getId(), Boolean
							.toString(MatingUtil
									.isClanNamed(being, myClanName))));
			handleBeingClick(being);
		}
	}

	/**
	 * In closeup a clicked being only asks for another model with role 3, which result 34 turns
	 * into a closeup; addBeingMarker acts only in individual mode. Otherwise the current state
	 * picks the slot: 0 stores firstBeing and moves to 101, 201 replaces firstBeing and enters 201
	 * again, 202 stores secondBeing and moves to 102, 204 stores thirdBeing and moves to 103; any
	 * other state ignores the click.
	 */
	private void handleBeingClick(Being being) {
		if (closeupMode) {
			addBeingMarker(being, 3);
		} else {
			switch (stateMachine.getState()) {
			case 0:
				firstBeing = being;
				stateMachine.setState(101);
				break;
			case 201:
				firstBeing = being;
				stateMachine.setState(201);
				break;
			case 202:
				secondBeing = being;
				stateMachine.setState(102);
				break;
			case 204:
				thirdBeing = being;
				stateMachine.setState(103);
				break;
			default:
				break;
			}
		}
	}

	private void initServerRequests() {
		serverRequests = new ServerRequests();
		serverRequests.setListener(this);
	}

	/**
	 * Builds an audience-scoped account credential for the account read in startUp and gives it to
	 * ServerRequests; addTileOverlay passes the same field to the tile provider, so this must run
	 * first.
	 */
	private void initCredential() {
		credential = com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
				.usingAudience(getActivity().getApplicationContext(),
						"server:client_id:CLIENT_ID_PLACEHOLDER.apps.googleusercontent.com");
		credential.setSelectedAccountName(accountName);
		this.serverRequests.setCredential(credential);
	}

	/**
	 * Creates the being cache and the path marker list, and configures the shared dot manager with
	 * this screen's dot sizes, stroke widths and clan colours.
	 */
	private void initTileDotManager() {
		beingCache = com.google.common.collect.HashBiMap.create();
		tileDotManager = TileDotManager.getInstance();
		tileDotManager.configure(getResources().getDimension(R.dimen.dotRadiusPoints),
				getResources().getDimension(R.dimen.dotStroke), getResources().getDimension(R.dimen.locationPathStrokeWidth),
				getResources().getColor(R.color.myClan), getResources().getColor(R.color.myClanRelative));
		pathMarkers = new ArrayList<Marker>();
	}

	/**
	 * Every call shows the bar and must be matched by a decreaseLoading; before onCreateView or
	 * after releaseResources only the count changes.
	 */
	@Override
	public void increaseLoading() {
		progressCount++;
		Log.d("MyWorldFragment", "progress bar count=" + progressCount);
		if (progressBar != null && progressCount > 0)
			getProgressBar().setVisibility(View.VISIBLE);
	}

	/**
	 * The count stops at 0, so an extra decrease has no effect; e.g. two increases and three
	 * decreases leave 0 and a hidden bar.
	 */
	@Override
	public void decreaseLoading() {
		if (progressCount > 0)
			progressCount--;
		Log.d("MyWorldFragment", "progress bar count=" + progressCount);
		if (progressBar != null && progressCount < 1)
			getProgressBar().setVisibility(View.GONE);
	}

	/**
	 * Keeps ServerRequests' bounds in step with the visible region and redraws the closeup line.
	 * The zoom's fraction is then rounded to a tenth, and any fraction above 0.01 moves the camera
	 * to the nearest whole level; e.g. 7.63 gives 0.6 and jumps to 8, while 7.04 rounds to 0.0 and
	 * stays. The move leaves a whole zoom, so the next camera change does not snap again.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		serverRequests.bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
		drawCloseupLine(closeupBeing);
		// snap fractional zoom levels back to whole ones
		float zoomFraction = (float) Math.round((cameraPosition.zoom % 1) / 0.1f) * 0.1f;
		int zoom = Math.round(googleMap.getCameraPosition().zoom);
		if(zoomFraction > 0.01)
			googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	// the title carries the anchor and the bitmap size
	private void styleMarker(Marker marker, float width, float height, boolean show) {
		if (show)
			marker.setVisible(true);
		marker.setAnchor(0.5f, 0.5f);
		// e.g. a 70×70 bitmap gives the title "0.50:0.50:70.00:70.00".
		marker.setTitle(String.format("%.2f:%.2f:%.2f:%.2f", 0.5, 0.5, width, height));
	}

	/**
	 * Draws a filled dot of radius dotRadiusPoints in the own-clan colour, puts it on
	 * firstMarker's position as progressMarker, then posts sendProgressRunnable at once. With no
	 * map or no firstMarker no dot is added, but the runnable is still posted.
	 */
	private void startSendProgress() {
		timer = new Timer();
		float radius = getResources().getDimension(R.dimen.dotRadiusPoints);
		Bitmap newBitmap = Bitmap.createBitmap((int) (2 * radius), (int) (2 * radius),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.myClan));
		canvas.drawCircle(radius, radius, radius, paint);
		if (progressMarker != null)
			progressMarker.remove();
		if (googleMap != null && firstMarker != null)
			progressMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(newBitmap))
					.position(firstMarker.getPosition()).anchor(0.5f, 0.5f));
		newBitmap.recycle();
		sendHandler.postDelayed(sendProgressRunnable, 0);
	}

	/**
	 * Stops the progress runnable, removes the dot and resets progressValue. If a result has
	 * already prepared acknowledgement text, the view is refreshed and state 209 begins; otherwise
	 * the state stays as it is, which is what happens on a failed request.
	 */
	final void stopSendProgress() {
		Log.d("MyWorldFragment", "stopActionSendProgress");
		if (sendHandler != null)
			sendHandler.removeCallbacks(sendProgressRunnable);
		if (progressMarker != null) {
			progressMarker.setVisible(false);
			progressMarker.remove();
		}
		progressValue = 0;
		if (hasAckMessage) {
			refreshView();
			stateMachine.setState(209);
		}
		Log.d("MyWorldFragment", "onCancel send action");
	}

	/**
	 * Runs as a request starts. Earlier reset and acknowledgement postings are cancelled, both
	 * send flags are cleared and the reset runnable is posted again for 1 s later. The type
	 * chooses the feedback: 5, 8, 9, 15, 37, 41, 42 and 46 start the progress dot; 6 and 45 show a
	 * cancelable progress dialog; 16, 23, 30, 32 and 34 raise the loading count, which onResult
	 * lowers again on success and on error; 2, 4, 13 and 14 show nothing.
	 */
	@Override
	public void onStarted(int type) {

		resetHandler.removeCallbacks(resetRunnable);
		ackHandler.removeCallbacks(ackRunnable);
		sendStarted = false;
		sendFinished = false;
		resetHandler.postDelayed(resetRunnable, 1000);

		switch (type) {
		case 2:
		case 4:
		case 13:
		case 14:
			break;
		case 5:
			startSendProgress();
			break;
		case 6:
			progressDialog = ProgressDialog.show(getActivity(), getString(R.string.progressDialogueTitle),
					getString(R.string.progressDialogSendAcceptance), true, true);
			break;
		case 8:
			startSendProgress();
			break;
		case 9:
			startSendProgress();
			break;
		case 15:
			startSendProgress();
			break;
		case 16:
			increaseLoading();
			break;
		case 23:
			increaseLoading();
			break;
		case 30:
			increaseLoading();
			break;
		case 32:
			increaseLoading();
			break;
		case 34:
			increaseLoading();
			break;
		case 37:
			startSendProgress();
			break;
		case 41:
			startSendProgress();
			break;
		case 42:
			startSendProgress();
			break;
		case 45:
			progressDialog = ProgressDialog.show(getActivity(), getString(R.string.progressDialogueTitle),
					getString(R.string.progressDialogSendRejection), true, true);
			break;
		case 46:
			startSendProgress();
			break;
		default:
			Log.d("MyWorldFragment", "onPreExecute: default");
			break;
		}
	}

	public void fetchBeing(DatabaseHelper helper, long rowId) {
		serverRequests.fetchBeing(helper, rowId);
	}

	/**
	 * Handles a finished request by type. On error the loading count is lowered once and the send
	 * progress stopped. On success, types that finish an action (5, 8, 9, 15, 37, 40, 41, 42, 46)
	 * store two banner texts and set hasAckMessage when their result is usable; stopSendProgress
	 * then enters state 209 and awaitSendAcknowledged shows the texts. Other types refresh
	 * markers, tiles or the details list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onResult(boolean errorsEncountered, int type, Object result) {
		Log.d("MyWorldFragment", String.format("onPostExecute type=%d problemsQ=%s", type, Boolean
				.toString(errorsEncountered)));
		// The progress dialog that accepting or rejecting a mating request shows ends with its result.
		if ((type == 6 || type == 45) && progressDialog != null)
			progressDialog.dismiss();

		if (errorsEncountered) {
			Log.d("MyWorldFragment", "we have problems with onPostExecute type = " + Integer.toString(type));
			decreaseLoading();
			stopSendProgress();
		} else {
			switch (type) {
			case 2:
				Log.d("MyWorldFragment", "onServerRequests, should not be here, should be in activity");
				break;
			case 4:
				refreshView();
				break;
			case 5:
				ackMessage1 = getString(R.string.sendAck1MatingRequestSent);
				ackMessage2 = getString(R.string.sendAck2MatingRequest);
				hasAckMessage = true;
				break;
			case 6: {
				BeingRecord message = (BeingRecord) result;
				if (message != null) {
					Long id;
					try {
						// A being id that is not a number skips the message.
						id = Long.parseLong(message.getBeingId());
					} catch (NumberFormatException e) {
						break;
					}
					updateMessageMarker(id, message, false);
					serverRequests.refreshBeing(id, dbHelper);
					refreshView();
				}
				break;
			}
			case 8: {
				queueFlags = (QueueFlags) result;
				// The payload lists the being that started the fight, then its opponent. Which of
				// them now has a death day picks the texts: only the first, only the opponent,
				// both, or neither, which uses the capture texts. A cross marks each dead being,
				// the first in the own-clan colour and the opponent in its own.
				List<Being> outcome = (List<Being>) queueFlags.payload;
				if (outcome != null && outcome.size() >= 2
						&& outcome.get(0) != null
						&& outcome.get(1) != null) {
					Being attacker = outcome.get(0);
					Being opponent = outcome.get(1);
					if (attacker.getDeathday() != null && opponent.getDeathday() == null) {
						int age = MatingUtil.ageOf(attacker);
						ackMessage1 = String.format("%s\n%d %s",
								getString(R.string.messageDiedFight), age,
								getString(R.string.messageDeathAgeFight));
						addPathDot(toLatLng(attacker.getLocation()),
								getResources().getColor(R.color.myClan));
						ackMessage2 = getString(R.string.sendAck2FightVictorious);
					} else if (attacker.getDeathday() == null && opponent.getDeathday() != null) {
						ackMessage1 = String.format("%s\n%d %s", getString(R.string.sendAck1FightVictorious), opponent.getResources(), getString(R.string.sendAckResourcesWon));
						int age = MatingUtil.ageOf(opponent);
						ackMessage2 = String.format("%s\n%d %s",
								getString(R.string.sendAck1FightDied), age,
								getString(R.string.messageDeathAgeFight));
						addPathDot(toLatLng(opponent.getLocation()),
								(int) (long) opponent.getColor());
					} else if (attacker.getDeathday() != null && opponent.getDeathday() != null) {
						int age = MatingUtil.ageOf(attacker);
						ackMessage1 = String.format("%s\n%d %s",
								getString(R.string.messageDiedFight), age,
								getString(R.string.messageDeathAgeFight));
						age = MatingUtil.ageOf(opponent);
						ackMessage2 = String.format("%s\n%d %s",
								getString(R.string.sendAck1FightDied), age,
								getString(R.string.messageDeathAgeFight));
						addPathDot(toLatLng(attacker.getLocation()),
								getResources().getColor(R.color.myClan));
						addPathDot(toLatLng(opponent.getLocation()),
								(int) (long) opponent.getColor());
					} else {
						ackMessage1 = getString(R.string.sendAck1CapturedOpponent);
						ackMessage2 = getString(R.string.sendAck2Captured);
					}
					hasAckMessage = true;
				}
				break;
			}
			case 9: {
				ackMessage1 = getString(R.string.sendAck1Destination);
				// The result holds two travel times, which fill the destination text's two format
				// slots in order.
				double[] travelTimes = (double[]) result;
				ackMessage2 = String.format(getString(R.string.sendAck2Destination),
						travelTimes[0], travelTimes[1]);
				hasAckMessage = true;
				break;
			}
			case 15: {
				List<Object> list = (List<Object>) result;
				if (list != null && list.size() >= 2 && list.get(0) != null && list.get(1) != null) {
					// The tiles of both beings become clan tiles, so the follow shows on the map.
					addClanTileOf((Being) list.get(0));
					addClanTileOf((Being) list.get(1));
					ackMessage1 = getString(R.string.sendAck1Follow);
					ackMessage2 = getString(R.string.sendAck2Follow);
					hasAckMessage = true;
				}
				break;
			}
			case 16:
				decreaseLoading();
				historyProgressBar.setVisibility(View.VISIBLE);
				// Starts the history animation with the replay controls, the dot size and both
				// clan colours; the loading count was raised when type 16 started.
				WorldViewHistoryFactory.animateHistory((List) result, tileOverlay,
						tileProvider, googleMap.getProjection(), worldViewImage,
						replayButton, historyProgressBar, prefs.getLong(myClanName, 0l),
						getResources().getColor(R.color.myClan),
						2.0f * getResources().getDimension(R.dimen.dotRadius), messageHandler);
				break;
			case 23: {
				Being being = (Being) result;
				// A living being is handled as if it had been clicked; a dead one gets a cross and
				// a banner at its location, its tile is added and the view refreshed.
				if (being.getDeathday() == null) {
					onBeingSelected(being);
				} else {
					long color = MatingUtil.isClanNamed(being, myClanName) ? getResources().getColor(R.color.myClan)
							: being.getColor().longValue();
					showDeadBeing(being.getLocation(), color);
					addClanTileOf(being);
					refreshView();
				}
				decreaseLoading();
				break;
			}
			case 25:
				Log.d("MyWorldFragment", String.format("onPostExecute: joinClan"));
				refreshView();
				break;
			case 29: {
				BeingRecord message = (BeingRecord) result;
				if (message != null) {
					Log.d("MyWorldFragment",
							String.format("processBroadcastReceive message=%s", message.toString()));
					Long id;
					try {
						id = Long.parseLong(message.getBeingId());
					} catch (NumberFormatException e) {
						Log.d("MyWorldFragment", "trouble processBroadcastReceive onPostExecute");
						break;
					}
					updateMessageMarker(id, message, true);
					refreshView();
				}
				break;
			}
			case 30: {
				List<BeingRecord> messages = (List<BeingRecord>) result;
				Log.d("MyWorldFragment", String.format("message size=%d", messages.size()));
				for (BeingRecord message : messages) {
					Log.d("MyWorldFragment", message.toString());
					Long id;
					try {
						id = Long.parseLong(message.getBeingId());
					} catch (NumberFormatException e) {
						continue;
					}
					updateMessageMarker(id, message, true);
				}
				decreaseLoading();
				break;
			}
			case 31:
				Log.d("MyWorldFragment", String.format(
						"message deleted from sqlite db", ((Long) result).longValue()));
				break;
			case 32: {
				Being being = (Being) result;
				LatLng latLng = toLatLng(being.getLocation());
				// The camera jumps to the loaded being without animation, then the being is
				// handled as if clicked.
				googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
				onBeingSelected(being);
				decreaseLoading();
				break;
			}
			case 33: {
				BeingRecord message = (BeingRecord) result;
				if (message != null) {
					Long id;
					try {
						id = Long.parseLong(message.getBeingId());
					} catch (NumberFormatException e) {
						break;
					}
					updateMessageMarker(id, message, false);
					serverRequests.deleteMessage(dbHelper, message.getId());
					refreshView();
				}
				break;
			}
			case 34: {
				BitmapTileHolder holder = (BitmapTileHolder) result;
				// The holder's zoom is the role given to loadModel: 3, from closeup requests,
				// opens the closeup, and any other role renders the model in the small GL view.
				if (holder.getZoom() != 3) {
					renderBeingModel(holder.getBeing(), holder.getZoom());
				} else {
					showCloseup(holder.getBeing());
				}
				decreaseLoading();
				break;
			}
			case 37:
				ackMessage1 = getString(R.string.sendAck1Heir);
				ackMessage2 = getString(R.string.sendAck2Heir);
				hasAckMessage = true;
				break;
			case 40: {
				Being being = (Being) result;
				if (being == null) {
					// A null being shows the secede toast; otherwise its tile is added, and if it
					// is the being shown in individual mode its details are rebuilt.
					Toast.makeText(getActivity(), R.string.secedeMessage, Toast.LENGTH_LONG).show();
				} else {
					addClanTileOf(being);
				}
				if (being != null && currentBeing != null && being.getId().equals(currentBeing.getId())) {
					showDetails(being);
				}
				ackMessage1 = getString(R.string.sendAck1Seceded);
				ackMessage2 = "";
				hasAckMessage = true;
				break;
			}
			case 41:
				ackMessage1 = getString(R.string.sendAck1Gift);
				ackMessage2 = getString(R.string.sendAck2Gift);
				hasAckMessage = true;
				break;
			case 42:
				ackMessage1 = getString(R.string.sendAck1Message);
				ackMessage2 = getString(R.string.sendAck2Message);
				Log.d("MyWorldFragment", "stopActionSendProgress, about to post stop");
				hasAckMessage = true;
				break;
			case 44: {
				Long beingId = (Long) result;
				// Removes that being's message marker, if any, and reloads the clan with the id
				// passed along.
				Marker marker = tileDotManager.getMarker(beingId);
				if (marker != null) {
					marker.remove();
				}
				serverRequests.loadClan(dbHelper, myClanName, beingId);
				break;
			}
			case 45: {
				BeingRecord message = (BeingRecord) result;
				if (message != null) {
					Long id;
					try {
						id = Long.parseLong(message.getBeingId());
					} catch (NumberFormatException e) {
						break;
					}
					updateMessageMarker(id, message, false);
					serverRequests.deleteMessage(dbHelper, message.getId());
					refreshView();
				}
				break;
			}
			case 46:
				ackMessage1 = getString(R.string.sendAck1ClearDestination);
				ackMessage2 = "";
				hasAckMessage = true;
				break;
			case 49:
				Log.d("MyWorldFragment", "onServerRequests, getProfileImage");
				decreaseLoading();
				((BaseAdapter) detailsList.getAdapter()).notifyDataSetChanged();
				detailsList.invalidateViews();
				detailsList.invalidate();
				break;
			default:
				Log.d("MyWorldFragment", "onPostExecute: default");
				break;
			}
			// sendFinished is set on every success, but the send progress is stopped here only if
			// sendStarted is also true.
			sendFinished = true;
			if (sendStarted && sendFinished) {
				Log.d("MyWorldFragment", "stop post 1");
				stopSendProgress();
			}
			// ackRunnable fires 1 s after every successful result unless onStarted cancels it
			// first.
			ackHandler.postDelayed(ackRunnable, 1000);
		}
	}

	public void showClanDestinations() {
		tileDotManager
				.showDestinations(googleMap, getResources().getDimension(R.dimen.destinationsClanThickness),
						getResources().getColor(R.color.destinationsClanColor));
	}

	public void hideClanDestinations() {
		tileDotManager.clearDestinationOverlays();
	}

	/**
	 * Finds the tile that holds the being's location, with 6 as the level argument, and marks it
	 * as a clan tile.
	 */
	private void addClanTileOf(Being being) {
		TileIndex index = WorldImageParser
				.locationToTile(being.getLocation(), 6);
		tileDotManager.addClanTile(index);
	}

	/**
	 * Draws tileDotManager's cross path as an outline in the given colour on a bitmap two
	 * dotRadius wide and adds it as a centred marker. Once 100 such markers exist, later calls
	 * still build and recycle a bitmap but add nothing.
	 */
	private void addPathDot(LatLng location, int color) {
		float dotDiameter = getResources().getDimensionPixelSize(R.dimen.dotRadius) * 2;
		float dotStroke = getResources().getDimensionPixelSize(R.dimen.dotStroke);
		Bitmap bitmap = Bitmap.createBitmap((int) (dotDiameter), (int) (dotDiameter),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dotStroke);
		paint.setAntiAlias(true);
		canvas.drawPath(tileDotManager
				.getCrossPath(), paint);
		if (pathMarkers.size() < 100)
			pathMarkers.add(googleMap.addMarker(new MarkerOptions().icon(
					BitmapDescriptorFactory.fromBitmap(bitmap)).position(location).anchor(0.5f,
					0.5f)));
		bitmap.recycle();
	}

	/**
	 * A dead being is marked with a cross and a single banner at its location; no second banner is
	 * made.
	 */
	private void showDeadBeing(Location locationDead, long color) {
		LatLng locationLatLng = toLatLng(locationDead);
		addPathDot(locationLatLng, (int) color);
		showBannerMarkers(locationLatLng, null,
				getString(R.string.beingReturnedDead), null, false);
	}

	/**
	 * Pauses the renderer in mode -1 and aims it along the fixed axis (0.02, -1, 0.06),
	 * normalised. The angle is MapMath.interpolate(0, -23, 1, 23, r) for a random r in [0, 1),
	 * then the being is handed over and one frame is requested; in RENDERMODE_WHEN_DIRTY nothing
	 * is drawn without that request.
	 */
	private void renderBeingModel(Being being, int role) {
		Log.d("MyWorldFragment", String.format("rbfmm lockRenderer=%s", Boolean
				.toString(rendererLocked)));
		if (glSurfaceView != null && modelRenderer != null) {
			rendererLocked = true;
			modelRenderer.setPaused(true);
			modelRenderer.setMode(-1);
			Vector3 targetAxis = new Vector3(0.02f, -1.0, 0.06f);
			targetAxis.normalize();
			modelRenderer.targetAxis.set(targetAxis);

			modelRenderer.rotationAngle = (float) MapMath.interpolate(0, -23, 1, 23, random.nextDouble());
			Log.d("MyWorldFragment", String.format("rbfmm2 lockRenderer=%s", Boolean
					.toString(rendererLocked)));
			modelRenderer.addBeing(new BitmapTileHolder(being, null, role));
			glSurfaceView.requestRender();
		}
	}

	public void resetCamera() {
		resetCloseup();
	}

	/**
	 * Latitude, longitude and colour are parsed first; if any of them fails, nothing changes. With
	 * persist, the message is added unless it is already there. The old marker is always removed.
	 * The value returned by addPending(id, null) becomes the marker's label, and a value of 0 or
	 * less leaves no marker.
	 */
	private void updateMessageMarker(Long id, BeingRecord message, boolean persist) {
		Log.d("MyWorldFragment", String.format("updateMessageMarker  %s %s", message, id));
		LatLng centre;
		int color;
		try {
			float lat = Float.parseFloat(message.getLat());
			float lng = Float.parseFloat(message.getLng());
			// Own-clan messages use the clan colour; for others the colour string is parsed as a
			// decimal int.
			color = message.getClan().equals(myClanName) ? getResources().getColor(R.color.myClan) : Integer.parseInt(message
					.getColor());
			centre = new LatLng(lat, lng);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.d("MyWorldFragment", String.format("updateMessageMarker trouble for %s %s", message, id));
			return;
		}

		if (persist) {
			List<BeingRecord> records = tileDotManager.getPending(id);
			if (records == null || !records.contains(message))
				tileDotManager.addPending(id, message);
		}
		int pendingCount = tileDotManager.addPending(id, null);
		Marker marker = tileDotManager.getMarker(id);
		if (marker != null)
			marker.remove();
		if (pendingCount > 0) {
			iconGenerator.setStyle(IconGenerator.STYLE_RED);
			iconGenerator.setColor(getResources().getColor(R.color.myClan));
			Bitmap iconBitmap = iconGenerator.makeIcon(Integer.toString(pendingCount));
			Marker newMarker = googleMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap))
					.position(centre));
			tileDotManager.putMarker(id, newMarker);
			iconBitmap.recycle();
			// A death message also leaves a cross at the message's position in that colour.
			if (message != null
					&& (message.getMessage().equals("msg_youDied")
							|| message.getMessage().equals("msg_youDiedInChildbirth")
							|| message.getMessage().equals("msg_youDiedInFight") || message
							.getMessage().equals("msg_youStarvedToDeath"))) {
				addPathDot(centre, color);
			}
		} else if (marker != null) {
			tileDotManager.removeMarkerFromList(marker);
		}
	}

	/**
	 * Only the mate, heir, following, mother, father and id rows are clickable, and their value is
	 * a being id; clicking one selects that being through the server, and a null id does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		DetailItem item = (DetailItem) parent
				.getItemAtPosition(position);
		if (item.clickable) {
			Long id = (Long) item.value;
			if (id != null)
				serverRequests.selectBeing(id);
		}
	}

	public void refreshHost() {
		if (host != null)
			host.refresh();
	}

	/**
	 * Hides the coach text, replaces any earlier dialog under the same tag and opens
	 * ActionDialogFragment2 at the marker's screen point; request code 100 brings its choice back
	 * through onActivityResult.
	 */
	private void showModelDialog(Point point) {
		setCoachVisibility(View.GONE);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(
				"dialogModelMarker");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		DialogFragment newActionDialog = ActionDialogFragment2
				.newInstance(point.x, point.y);
		newActionDialog.show(ft, "dialogModelMarker");
		newActionDialog.setTargetFragment(this, 100);
	}

	/**
	 * Same steps as showModelDialog with ActionDialogFragment under its own tag, leaving the coach
	 * text as it is.
	 */
	private void showSecondModelDialog(Point point,
			boolean compatibleQ) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(
				"dialogSecondModelMarker");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		DialogFragment newActionDialog = ActionDialogFragment
				.newInstance(point.x, point.y);
		newActionDialog.show(ft, "dialogSecondModelMarker");
		newActionDialog.setTargetFragment(this, 100);
	}

	/**
	 * Returns to idle selection: both action markers, the zone, the destination line and marker,
	 * banners and the action line go away, message markers show again and both beings are cleared.
	 * While the first-being coach hint is still due, the camera flies to the first clan location
	 * at zoom 11 with ActionZoneCallback, or the host is refreshed when no location is known.
	 */
	@Override
	public void awaitFirstClick() {
		clearFirstMarker();
		clearSecondMarker();
		hideActionZone();
		if (clanDestinationLine != null)
			clanDestinationLine.setVisible(false);
		if (destinationMarker != null)
			destinationMarker.setVisible(false);
		setMessageMarkersVisible(true);
		hideBannerMarkers();
		if (actionLine != null)
			actionLine.remove();
		firstBeing = null;
		secondBeing = null;
		if(coachText != null)
			coachText.setVisibility(View.GONE);
		coachActive = prefs.getBoolean(getString(R.string.key_prefs_coachWaitingForFirstBeingClicked), true);
		if (coachActive) {
			LatLng location = tileDotManager.getFirstClanLatLng();
			if (location != null)
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						location, 11.0f), new ActionZoneCallback(this));
			else {
				refreshHost();
			}
		}
	}

	/**
	 * No being goes back to 0. An own-clan being moves to 201 and updates the coach hint: if the
	 * first-being hint was showing it is recorded as seen and animates out with coachPending set,
	 * otherwise the action hint animates in. Any other being only gets its model loaded with role
	 * 0 before returning to 0.
	 */
	@Override
	public void onFirstBeingClicked() {
		if (firstBeing == null)
			stateMachine.setState(0);
		else if (MatingUtil.isClanNamed(firstBeing, myClanName)) {
			stateMachine
					.setState(201);
			boolean coachSeen = markCoachSeen(getString(R.string.key_prefs_coachWaitingForFirstBeingClicked));
			coachActive = prefs.getBoolean(getString(R.string.key_prefs_coachWaitingForActionClicked), true);
			if (coachActive) {
				if (coachSeen) {
					coachPending = true;
					coachText.startAnimation(helpExitAnim);
				} else {
					coachText
							.startAnimation(helpEnterAnim);
				}
			}
		} else {
			addBeingMarker(firstBeing, 0);
			stateMachine.setState(0);
		}
	}

	// returns whether a coach hint was active; if so it is marked as seen under the given keys
	private boolean markCoachSeen(String... keys) {
		boolean seen = false;
		if (coachActive) {
			coachActive = false;
			seen = true;
			SharedPreferences.Editor editor = this.prefs.edit();
			for (String key : keys)
				editor.putBoolean(key, false);
			editor.commit();
		}
		return seen;
	}

	@Override
	public void awaitSendFinished() {
	}

	/**
	 * The general help preference is switched off after the first acknowledged send. The second
	 * marker is kept only for destination actions, where it is the destination marker. Banners
	 * show the two texts at both beings' locations; a null being or an empty text gives no banner
	 * for that end.
	 */
	@Override
	public void awaitSendAcknowledged() {
		if (prefs.getBoolean("pref_showHelp", true)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("pref_showHelp", false);
			editor.commit();
		}
		hasAckMessage = false;
		clearFirstMarker();
		if (pendingActionId != R.id.actionDestination)
			clearSecondMarker();
		showBannerMarkers(firstBeing != null ? toLatLng(firstBeing.getLocation()) : null,
				secondBeing != null ? toLatLng(secondBeing.getLocation()) : null,
				ackMessage1, ackMessage2, false);
		pendingActionId = -1;
	}

	private void setMessageMarkersVisible(boolean b) {
		if (tileDotManager != null)
			tileDotManager.setMarkersVisible(b);
	}

	/**
	 * A message that still needs an answer goes back into ownBeingId's pending list before state
	 * 0, so its marker keeps counting it.
	 */
	@Override
	public void onQueryActionExited() {
		Log.d("MyWorldFragment", String.format("query exited, %s", Boolean
				.toString(replyRequired)));
		setMessageMarkersVisible(true);
		if (replyRequired)
			tileDotManager.addPending(ownBeingId, currentMessage);
		stateMachine.setState(0);
	}

	/**
	 * Puts the current message back, then takes the next pending one for the same marker and
	 * starts the query again at 401 from that marker's position.
	 */
	@Override
	public void onQueryActionPrematurelyExited() {
		setMessageMarkersVisible(true);
		tileDotManager.addPending(ownBeingId, currentMessage);
		currentMessage = tileDotManager.takePending(messageMarker);
		queryLatLng = messageMarker.getPosition();
		stateMachine.setState(401);
	}

	/**
	 * Declining a mating request opens the rejection dialog and needs no further reply; any other
	 * message stays due. Either way state 406 follows.
	 */
	@Override
	public void onQueryNoClicked() {
		setMessageMarkersVisible(true);
		relationshipLine.setVisible(false);
		if (currentMessage.getMessage().equals("msg_matingRequest")) {
			replyRequired = false;
			showRejectionDialog();
		} else
			replyRequired = true;
		stateMachine.setState(406);
	}

	/**
	 * Accepting a mating request sends the acceptance, with the message's other info parsed as a
	 * Long, only when tileDotManager knows both beings; any other message is acknowledged. The
	 * answer counts as given in every case, so replyRequired is cleared before 406.
	 */
	@Override
	public void onQueryYesClicked() {
		Log.d("MyWorldFragment", "queryYesClicked");
		setMessageMarkersVisible(true);
		relationshipLine.setVisible(false);
		hideBannerMarkers();
		replyRequired = false;
		if (currentMessage.getMessage().equals("msg_matingRequest")) {
			Being mateBeing = tileDotManager.getDestination(otherBeingId);
			Being own = tileDotManager.getDestination(ownBeingId);
			if (own != null && mateBeing != null)
				serverRequests.acceptMating(
					mateBeing, own, Long.valueOf(currentMessage.getOtherInfo()), currentMessage);
		} else {
			serverRequests.acknowledgeMessage(currentMessage);
		}
		stateMachine.setState(406);
	}

	/**
	 * Death messages have no other being, so the own being stands in for it. If either id is
	 * not a number, the state is left as it is. The relationship line runs from the clicked marker
	 * to the other being's location.
	 */
	@Override
	public void onMessageMarkerClicked() {
		if (currentMessage.getMessage().equals("msg_youDied") || currentMessage.getMessage().equals("msg_youStarvedToDeath")) {
			currentMessage.setBeingId2(currentMessage.getBeingId());
		}
		try {
			ownBeingId = Long.parseLong(currentMessage.getBeingId());
			otherBeingId = Long.parseLong(currentMessage.getBeingId2());
		} catch (NumberFormatException e) {
			Log.d("MyWorldFragment", "trouble state machine messageMarkerClicked " + e.getMessage());
			return;
		}
		replyRequired = true;
		setMessageMarkersVisible(false);
		assert tileDotManager != null;
		// lastMarker is the message marker that onMarkerClick just stored, so it serves as the own
		// end of the line.
		LatLng ownLatLng = lastMarker.getPosition();
		LatLng otherLatLng = toLatLng(tileDotManager.getLocation(otherBeingId));
		if (ownLatLng != null && otherLatLng != null) {
			relationshipLine.setVisible(true);
			relationshipLine.setPoints(Arrays.asList(ownLatLng, otherLatLng));
		}
		// Each message kind chooses the banner texts and which ends get one; text from other info
		// is inserted by format or shown as it is. A kind not listed shows no banner but still
		// moves to 407.
		if (currentMessage.getMessage().equals("msg_matingRequest")) {
			showBannerMarkers(ownLatLng, otherLatLng, getString(R.string.messageYou),
					String.format(getString(R.string.messageRequestMating), currentMessage.getOtherInfo()), true);
		} else if (currentMessage.getMessage().equals("msg_youDied")) {
			showBannerMarkers(messageMarker.getPosition(), null,
					String.format("%s\n%s %s", getString(R.string.messageDied), currentMessage.getOtherInfo(),
							getString(R.string.messageDeathAge)), null, false);
		} else if (currentMessage.getMessage().equals("msg_youStarvedToDeath")) {
			showBannerMarkers(messageMarker.getPosition(), null,
					String.format("%s\n%s %s", getString(R.string.messageStarved), currentMessage.getOtherInfo(),
							getString(R.string.messageDeathAgeStarvation)), null, false);
		} else if (currentMessage.getMessage().equals("msg_youAreBorn")) {
			showBannerMarkers(ownLatLng, otherLatLng, getString(R.string.messageYourChild),
					getString(R.string.messageYourMother), false);
		} else if (currentMessage.getMessage().equals("msg_yourChildIsBorn")) {
			showBannerMarkers(ownLatLng, otherLatLng, getString(R.string.messageYou),
					getString(R.string.messageYourChild), false);
		} else if (currentMessage.getMessage().equals("msg_matingAccepted")) {
			showBannerMarkers(ownLatLng, otherLatLng, getString(R.string.messageYou),
					getString(R.string.messageNewMate), false);
		} else if (currentMessage.getMessage().equals("msg_youWonResources")) {
			// content is resources:latitude:longitude:color of the victim
			String[] parts = currentMessage.getOtherInfo().split(":");
			// e.g. "120:51.5:-0.1:-65536" gives 120 resources and a cross at (51.5, -0.1) in
			// colour -65536; a part that is not a number prints the stack trace and leaves out the
			// cross and banners.
			try {
				long resources = Long.parseLong(parts[0]);
				float latitude = Float.parseFloat(parts[1]);
				float longitude = Float.parseFloat(parts[2]);
				int color = Integer.parseInt(parts[3]);
				LatLng victimLatLng = new LatLng(latitude, longitude);
				addPathDot(victimLatLng, color);
				showBannerMarkers(ownLatLng, victimLatLng,
						String.format(getString(R.string.messageYouWon), resources),
						getString(R.string.messageVictim), false);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (currentMessage.getMessage().equals("msg_youHaveInteritedResources")) {
			showBannerMarkers(ownLatLng, otherLatLng, String.format(getString(R.string.messageYouInherited), currentMessage.getOtherInfo()),
					getString(R.string.messageBenefactor), false);
		} else if (currentMessage.getMessage().equals("msg_youDiedInChildbirth")) {
			showBannerMarkers(ownLatLng, otherLatLng, getString(R.string.messageDiedInChildbirth),
					getString(R.string.messageYourChild), false);
		} else if (currentMessage.getMessage().equals("msg_youDiedInFight")) {
			showBannerMarkers(ownLatLng, otherLatLng,
					String.format("%s\n%s %s", getString(R.string.messageDiedInFight),
							currentMessage.getOtherInfo(), getString(R.string.messageDeathAgeFight)),
					getString(R.string.messageYourKiller), false);
		} else if (currentMessage.getMessage().equals("msg_Gift")) {
			showBannerMarkers(ownLatLng, otherLatLng, String.format(getString(R.string.messageGift), currentMessage.getOtherInfo()),
					getString(R.string.messageBenefactor), false);
		} else if (currentMessage.getMessage().equals("msg_simpleMessage")) {
			showBannerMarkers(ownLatLng, otherLatLng, currentMessage.getOtherInfo(), getString(R.string.messageSender), false);
		} else if (currentMessage.getMessage().equals("msg_youHaveNewFollower")) {
			showBannerMarkers(ownLatLng, otherLatLng, getString(R.string.messageYou),
					getString(R.string.messageYourNewFollower), false);
		} else if (currentMessage.getMessage().equals("msg_youHaveLostFollower")) {
			showBannerMarkers(ownLatLng, otherLatLng, getString(R.string.messageYou),
					getString(R.string.messageYourOldFollower), false);
		} else if (currentMessage.getMessage().equals("msg_youAreAnHeir")) {
			showBannerMarkers(ownLatLng, otherLatLng, getString(R.string.messageYouAreAnHeir),
					getString(R.string.messageBenefactor), false);
		} else if (currentMessage.getMessage().equals("msg_matingRejected")) {
			// A rejection whose text equals the message kind itself is shown with the default
			// rejection text.
			String rejection = currentMessage.getOtherInfo().equals("msg_matingRejected")
					? getString(R.string.messageMatingRejectedDefaultMessage) : currentMessage.getOtherInfo();
			showBannerMarkers(ownLatLng, otherLatLng, String.format(getString(R.string.messageMatingRejected), rejection),
					getString(R.string.messageRejectingSoughter), false);
		}
		stateMachine.setState(407);
	}

	@Override
	public void awaitMessageResponse() {
	}

	@Override
	public void onQueryCancelClicked() {
		replyRequired = true;
		hideBannerMarkers();
		setMessageMarkersVisible(true);
		stateMachine.setState(406);
	}

	/**
	 * Draws a line from the being's current location through its location history, in the clan
	 * colour or the being's own, and keys it by marker so removeMarker and clearMarkers take it
	 * away; a being with no history draws nothing.
	 */
	private void showLocationPath(Being being, Marker marker) {
		if (being != null && being.getLocationHistory() != null && !being.getLocationHistory().isEmpty()) {
			locationPaths.put(marker, googleMap.addPolyline(new PolylineOptions()
					.width(getResources().getDimension(R.dimen.locationPathStrokeWidth))
					.color(MatingUtil.isClanNamed(being,
							myClanName) ? getResources().getColor(R.color.myClan) : (int) (long) being.getColor())
					.add(toLatLng(being.getLocation())).addAll(WorldImageParser.toLatLngs(being.getLocationHistory()))));
		}
	}

	/**
	 * Sends the prepared action and moves to 208, except a mating that fails
	 * confirmMatingRequirements, which goes back to 202 while the reason is shown. The destination
	 * actions change firstBeing under its lock and stamp it with MapMath.currentScaledDate before
	 * sending; designating an heir stores secondBeing's id first. A destination action with no
	 * pending point sends nothing but still enters 208.
	 */
	@Override
	public void onActionSendClicked() {
		setMessageMarkersVisible(true);
		if (actionButton != null)
			actionButton.setVisibility(View.GONE);
		switch (pendingActionId) {
		case R.id.actionMate:
		case R.id.actionMateWithGift:
			if (confirmMatingRequirements()) {
				this.serverRequests.requestMating(firstBeing, secondBeing, Long.valueOf(giftValue));
				stateMachine.setState(208);
			} else
				stateMachine.setState(202);
			break;
		case R.id.actionFight:
			this.serverRequests.requestFight(firstBeing, secondBeing, false);
			stateMachine.setState(208);
			break;
		case R.id.actionCapture:
			this.serverRequests.requestFight(firstBeing, secondBeing, true);
			stateMachine.setState(208);
			break;
		case R.id.actionDestination:
			if (pendingDestination != null) {
				Location destination = new Location();
				destination.setLatitude(Float.valueOf((float) pendingDestination.latitude));
				destination.setLongitude(Float.valueOf((float) pendingDestination.longitude));
				synchronized (firstBeing) {
					firstBeing.setDestination(destination);
					firstBeing.setTimestampLoc(Long.valueOf(MapMath.currentScaledDate().getTime()));
					this.serverRequests.updateDestination(firstBeing);
				}
			}
			stateMachine.setState(208);
			break;
		case R.id.actionClearDestination:
			synchronized (firstBeing) {
				firstBeing.setDestination(null);
				firstBeing.setTimestampLoc(Long.valueOf(MapMath.currentScaledDate().getTime()));
				this.serverRequests.clearDestination(firstBeing);
			}
			stateMachine.setState(208);
			break;
		case R.id.actionSecede:
			this.serverRequests.secede(firstBeing);
			stateMachine.setState(208);
			break;
		case R.id.actionJoin:
			this.serverRequests.follow(firstBeing, secondBeing);
			stateMachine.setState(208);
			break;
		case R.id.actionDesignateHeir:
			firstBeing.setHeir(secondBeing.getId());
			this.serverRequests.designateHeir(firstBeing);
			stateMachine.setState(208);
			break;
		case R.id.actionGive:
			this.serverRequests.giveGift(firstBeing,
					secondBeing, Long.valueOf(giftValue));
			stateMachine.setState(208);
			break;
		case R.id.actionSendMessage:
			this.serverRequests.sendMessage(firstBeing, secondBeing,
					messageText);
			stateMachine.setState(208);
			break;
		default:
			break;
		}
		if (coachActive)
			markCoachSeen(getString(R.string.key_prefs_coachWaitingForSend));
	}

	/**
	 * Runs after a click once the second being is chosen. No being stays in 204; the second being
	 * again deselects it (202); the first being clears both (0); any other being replaces the
	 * second (102). If any of the three ids is missing, the state goes to 0.
	 */
	@Override
	public void onThirdBeingClicked() {
		if (thirdBeing == null)
			stateMachine.setState(204);
		else if (thirdBeing.getId() != null & secondBeing.getId() != null
				&& firstBeing.getId() != null) {
			if (thirdBeing.getId().equals(
					secondBeing.getId())) {
				clearSecondBeing();
				stateMachine.setState(202);
			} else if (thirdBeing.getId().equals(
					firstBeing.getId())) {
				clearFirstBeing();
				clearSecondBeing();
				stateMachine.setState(0);
			} else {
				clearSecondBeing();
				secondBeing = thirdBeing;
				stateMachine.setState(102);
			}
		} else {
			stateMachine.setState(0);
		}
	}

	/**
	 * Shows the action button with the pending action's icon and records the previous hint as
	 * seen. Under the send-hint preference, screen sizes are read (action bar, status bar, 10 dp
	 * padding, and 2.4 times the fight icon's height decoded at default density, bounds only) into
	 * height; the action-click hint is then retired and the send hint animates in.
	 */
	@Override
	public void awaitSend() {
		setMessageMarkersVisible(true);
		setActionIcon(pendingActionId);
		if(coachText != null)
			coachText.setVisibility(View.GONE);
		if (pendingActionId == R.id.actionDestination)
			markCoachSeen(getString(R.string.key_prefs_coachWaitingForDestination));
		else
			markCoachSeen(getString(R.string.key_prefs_coachWaitingForSecondBeingClicked));
		if (prefs.getBoolean(getString(R.string.key_prefs_coachWaitingForSend), true)) {
			int[] location = new int[2];
			actionButton.getLocationOnScreen(location);
			TypedValue tv = new TypedValue();
			int actionBarHeight = 0;
			if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize,
					tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, getResources().getDisplayMetrics());
			}

			final DisplayMetrics displayMetrics = getActivity().getResources()
					.getDisplayMetrics();
			float statusBarHeight = getResources().getDimensionPixelSize(getResources()
					.getIdentifier("status_bar_height", "dimen", "android"));
			float horizontalPadding = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10f, displayMetrics);

			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
		    options.inJustDecodeBounds = true;

		    BitmapFactory.decodeResource(getResources(), R.drawable.ic_fight_trim, options);
		    float textHeight = 2.4f * options.outHeight;

			final float height = displayMetrics.heightPixels - actionBarHeight - statusBarHeight
					- textHeight / 2
					- horizontalPadding;
			if(coachText != null)
				coachText.setVisibility(View.GONE);
			if (coachActive)
				markCoachSeen(getString(R.string.key_prefs_coachWaitingForActionClicked));

			coachActive = prefs.getBoolean(getString(R.string.key_prefs_coachWaitingForSend), true);
			if (coachActive) {
				coachText.setText(R.string.coachWaitingForSend);
				coachText.startAnimation(helpEnterAnim);
			}
		}
	}

	/**
	 * Each call replaces the action line with a new polyline between the two points, created from
	 * arbitrary points and then moved.
	 */
	private void updateActionLine(LatLng latLng1, LatLng latLng2) {
		if (actionLine != null)
			actionLine.remove();
		actionLine = googleMap.addPolyline(new PolylineOptions()
				.width(getResources().getDimension(R.dimen.lineToModelMarker))
				.color(getResources().getColor(R.color.modelMarkerLine))
				.add(new LatLng(0, 0), new LatLng(1, 1)));
		actionLine.setVisible(false);
		actionLine.setPoints(Arrays.asList(latLng1, latLng2));
		actionLine.setVisible(true);
	}

	/**
	 * Builds the action button image: the action's icon centred on an own-clan circle, with the
	 * label in white along an arc of the circle; unknown ids keep the mate icon and label. The
	 * side is the icon's larger side plus 1.4 times its width; e.g. a 50×40 icon gives 50 + 70 =
	 * 120 px with the icon at (35, 35). The action line is redrawn to secondBeing, or as a
	 * zero-length line at firstBeing when there is none.
	 */
	private void setActionIcon(int actionId) {
		int logoId = R.drawable.ic_mate_trim;
		String text = getString(R.string.actionMateMarker);
		switch (actionId) {
		case R.id.actionMate:
			break;
		case R.id.actionFight:
			logoId = R.drawable.ic_fight_trim;
			text = getString(R.string.actionFightMarker);
			break;
		case R.id.actionCapture:
			logoId = R.drawable.ic_capture_trim;
			text = getString(R.string.actionCaptureMarker);
			break;
		case R.id.actionDestination:
			logoId = R.drawable.ic_destination_trim;
			if (clanDestinationLine != null)
				clanDestinationLine.setVisible(false);
			text = getString(R.string.actionDestinationMarker);
			break;
		case R.id.actionClearDestination:
			logoId = R.drawable.ic_clear_destination_trim;
			if (clanDestinationLine != null)
				clanDestinationLine.setVisible(false);
			text = getString(R.string.actionClearDestinationMarker);
			break;
		case R.id.actionSecede:
			logoId = R.drawable.ic_secede_trim;
			text = getString(R.string.actionSecedeMarker);
			break;
		case R.id.actionJoin:
			logoId = R.drawable.ic_follow_trim;
			text = getString(R.string.actionFollowMarker);
			break;
		case R.id.actionDesignateHeir:
			logoId = R.drawable.ic_heir_trim;
			text = getString(R.string.actionDesignateHeirMarker);
			break;
		case R.id.actionGive:
			logoId = R.drawable.ic_gift_trim;
			text = getString(R.string.actionGiveMarker);
			break;
		case R.id.actionSendMessage:
			logoId = R.drawable.ic_message_trim;
			text = getString(R.string.actionSendMessageMarker);
			break;
		default:
			break;
		}
		Bitmap icon = BitmapFactory.decodeResource(getResources(), logoId);
		int borderWidth = (int) (icon.getWidth() * 1.4);
		int size = (icon.getWidth() > icon.getHeight()) ? icon.getWidth() : icon.getHeight();
		Bitmap actionBitmap = Bitmap.createBitmap(
				size + borderWidth, size + borderWidth,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(actionBitmap);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.myClan));
		paint.setAntiAlias(true);
		canvas.drawCircle(actionBitmap.getWidth() / 2, actionBitmap.getHeight() / 2, actionBitmap.getWidth() / 2, paint);
		canvas.drawBitmap(icon, borderWidth / 2, borderWidth / 2, null);
		float fontSize = getResources().getDimension(R.dimen.iconActionTextSize);
		paint.setTextSize(fontSize);
		// centre the label on the top of the circle
		float textAngle = -90 - paint.measureText(text) / (2 * 3.14159f * actionBitmap.getWidth()) * 360;
		Path path = new Path();
		path.addArc(new RectF(0, 0, actionBitmap.getWidth(), actionBitmap.getHeight()), textAngle, 190);
		paint.setColor(Color.WHITE);
		canvas.drawTextOnPath(text, path, 0, fontSize, paint);

		LatLng firstLocation = toLatLng(firstBeing.getLocation());
		LatLng secondLocation = (secondBeing != null) ? toLatLng(secondBeing.getLocation()) : firstLocation;
		updateActionLine(firstLocation, secondLocation);
		actionButton.setImageDrawable(new BitmapDrawable(getResources(), actionBitmap));
		actionButton.setVisibility(View.VISIBLE);
		icon.recycle();
	}

	@Override
	public void onGiftSizeDone() {
		stateMachine.setState(202);
	}

	/**
	 * Sends the rejection with the dialog's text and returns to 0 only when tileDotManager knows
	 * both beings; otherwise the state does not change.
	 */
	@Override
	public void onRejectionDone() {
		Being rejectedBeing = tileDotManager.getDestination(otherBeingId);
		Being rejectingBeing = tileDotManager.getDestination(ownBeingId);
		if (rejectingBeing != null && rejectedBeing != null) {
			serverRequests.rejectMating(rejectedBeing,
					rejectingBeing, messageText,
					currentMessage);
			stateMachine.setState(0);
		}
	}

	/**
	 * Opens the input dialog for the pending action, passing firstBeing's resources to the gift
	 * dialog; the two mating ids differ only in its last flag. Other actions, or no firstBeing,
	 * open nothing.
	 */
	@Override
	public void awaitGiftOrMessageDone() {
		if (firstBeing != null) {
			if (pendingActionId == R.id.actionMate) {
				showGiftDialog(firstBeing.getResources().longValue(), (String) getResources()
						.getText(R.string.giftMating),
						false);
			} else if (pendingActionId == R.id.actionMateWithGift){
				showGiftDialog(firstBeing.getResources().longValue(), (String) getResources()
						.getText(R.string.giftMating),
						true);
			} else if (pendingActionId == R.id.actionGive) {
				showGiftDialog(firstBeing.getResources().longValue(), (String) getResources()
						.getText(R.string.giftNormal),
						false);
			} else if (pendingActionId == R.id.actionSendMessage) {
				showMessageDialog();
			}
		}
	}

	/**
	 * The second being is accepted only when it differs from the first and lies within zoneRadius
	 * metres of it; its marker is then rebuilt without the stroke as role 2 and the state moves to
	 * 204. e.g. with a 20000 m zone, a being 15 km away is accepted, while one 25 km away shows
	 * the out-of-zone dialog and stays in 202. Choosing the first being again goes to 0.
	 */
	@Override
	public void onSecondBeingClicked() {
		if (secondBeing != null && firstBeing != null) {
			if (secondBeing.getId() != null && firstBeing.getId() != null) {
				if (secondBeing.getId().equals(
						firstBeing.getId())) {
					stateMachine.setState(0);
				} else if(SphericalUtil
						.computeDistanceBetween(toLatLng(firstBeing.getLocation()),
						toLatLng(secondBeing.getLocation())) < zoneRadius) {
					strokeEnabled = false;
					removeMarker(markerBeings.inverse()
							.get(secondBeing));
					addBeingMarker(secondBeing, 2);
					stateMachine.setState(204);
				} else {
					FragmentTransaction ft = getActivity().getSupportFragmentManager()
							.beginTransaction();
					MessageDialogFragment frag = MessageDialogFragment
							.newInstance("Being outside of action zone");
					frag.show(ft, "dialoggeneric");
					stateMachine.setState(202);
				}
			} else {
				stateMachine.setState(202);
			}
		} else {
			stateMachine.setState(202);
		}
	}

	@Override
	public void awaitAnotherDestination() {
	}

	/**
	 * Shows the destination marker at the pending point, makes it secondMarker and builds
	 * secondBeing as a Being holding only that location, so later steps can use the destination as
	 * the action's second end. The clan destination line gets the points but stays hidden.
	 */
	@Override
	public void onDestinationClicked() {
		if (pendingDestination != null) {
			clanDestinationLine.setPoints(Arrays.asList(toLatLng(firstBeing.getLocation()),
					pendingDestination));
			destinationMarker.setPosition(pendingDestination);
			clanDestinationLine.setVisible(false);
			destinationMarker.setVisible(true);
			secondMarker = destinationMarker;
			secondLatLng = secondMarker.getPosition();
			secondBeing = new Being();
			Location location = new Location();
			location.setLatitude(Float.valueOf((float) pendingDestination.latitude));
			location.setLongitude(Float.valueOf((float) pendingDestination.longitude));
			secondBeing.setLocation(location);
		} else {
			clanDestinationLine.setVisible(false);
			destinationMarker.setVisible(false);
		}
		stateMachine.setState(204);
	}

	@Override
	public void onActionClicked() {
	}

	/**
	 * One entry point for dialog and button results. Most action ids follow one pattern: enter
	 * 301, remember the id, replace the clicked marker with a role-1 marker of its being (in
	 * individual mode), draw the action's zone, then move on to 202 to pick a second being, 207
	 * for a gift or text, 203 for a destination, or 204 when the target is already known. OK
	 * results read their value from data and go to 304 or 306; cancels go to 201 or 0; unknown ids
	 * fall back to 202.
	 */
	void handleActionResult(int actionId, Intent data) {
		// Read before any case removes lastMarker, since removal also drops it from markerBeings.
		Being being = markerBeings.get(lastMarker);
		switch (actionId) {
		case R.id.actionSend:
			if (stateMachine.getState() == 204
					|| stateMachine.getState() == 205) {
				stateMachine.setState(302);
			}
			break;
		case R.id.actionCloseup:
		case R.id.actionSecondCloseup: {
			this.closeupMode = true;
			Being closeupBeing = markerBeings.get(lastMarker);
			Quaternion rotation = markerRotations.get(lastMarker);
			if (rotation != null) {
				// Stored rotations are quaternions; the renderer takes the negated angle in
				// degrees, e.g. a rotation of π/2 becomes -90.
				modelRenderer.rotationAngle = (float) (-rotation.getAngle() * 180 / Math.PI);
				Vector3 targetAxis = rotation.getAxis();
				targetAxis.normalize();
				modelRenderer.targetAxis.set(targetAxis);
			}
			if (closeupBeing != null) {
				serverRequests.loadModel(new BitmapTileHolder(closeupBeing, null, 3),
						modelRenderer);
			}
			break;
		}
		case R.id.actionRemove:
		case R.id.actionSecondRemove:
			removeMarker(lastMarker);
			break;
		case R.id.actionMate:
			stateMachine.setState(301);
			pendingActionId = actionId;
			removeMarker(lastMarker);
			addBeingMarker(being, 1);
			showActionZone(R.drawable.ic_mate_overlay);
			stateMachine.setState(202);
			break;
		case R.id.actionMateWithGift:
			stateMachine.setState(301);
			pendingActionId = actionId;
			removeMarker(lastMarker);
			addBeingMarker(being, 1);
			showActionZone(R.drawable.ic_mate_gift_overlay);
			stateMachine.setState(207);
			break;
		case R.id.actionFight:
			stateMachine.setState(301);
			pendingActionId = actionId;
			removeMarker(lastMarker);
			addBeingMarker(being, 1);
			showActionZone(R.drawable.ic_fight_overlay);
			stateMachine.setState(202);
			break;
		case R.id.actionCapture:
			stateMachine.setState(301);
			pendingActionId = actionId;
			removeMarker(lastMarker);
			addBeingMarker(being, 1);
			showActionZone(R.drawable.ic_capture_overlay);
			stateMachine.setState(202);
			break;
		case R.id.actionDestination:
			stateMachine.setState(301);
			pendingActionId = actionId;
			removeMarker(lastMarker);
			addBeingMarker(being, 1);
			showActionZone(R.drawable.ic_destination_overlay);
			stateMachine.setState(203);
			break;
		case R.id.actionClearDestination:
			stateMachine.setState(301);
			pendingActionId = actionId;
			removeMarker(lastMarker);
			addBeingMarker(being, 1);
			showActionZone(R.drawable.ic_clear_destination_overlay);
			if (destinationMarker != null) {
				destinationMarker.remove();
			}
			destinationMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(0,
					0)).visible(false).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
			// With an existing destination, it becomes the pending point and the second end at
			// once, so the flow skips the map click and goes to 204.
			if (firstBeing != null && firstBeing.getDestination() != null) {
				pendingDestination = toLatLng(firstBeing.getDestination());
				clanDestinationLine.setPoints(Arrays.asList(toLatLng(firstBeing.getLocation()),
						pendingDestination));
				destinationMarker.setPosition(pendingDestination);
				destinationMarker.setVisible(true);
				clanDestinationLine.setVisible(true);
				secondMarker = destinationMarker;
				secondLatLng = secondMarker.getPosition();
				secondBeing = new Being();
				Location location = new Location();
				location.setLatitude(Float.valueOf((float) pendingDestination.latitude));
				location.setLongitude(Float.valueOf((float) pendingDestination.longitude));
				secondBeing.setLocation(location);
				stateMachine.setState(204);
			}
			break;
		case R.id.actionShowLocationTrace:
			pendingActionId = actionId;
			showLocationPath(being, lastMarker);
			break;
		case R.id.actionSecede:
			stateMachine.setState(301);
			pendingActionId = actionId;
			removeMarker(lastMarker);
			addBeingMarker(being, 1);
			showActionZone(R.drawable.ic_secede_overlay);
			// When firstBeing follows someone and a secondBeing exists, that being is moved to the
			// followed being's location; the state goes to 204 in all cases.
			if (firstBeing != null) {
				Long followedBeingId = firstBeing.getFollowing();
				if (followedBeingId != null) {
					GeoPoint location = tileDotManager.getLocation(followedBeingId);
					if (location != null && secondBeing != null) {
						LatLng latLng = toLatLng(location);
						Location secondLocation = new Location();
						secondLocation.setLatitude(Float.valueOf((float) latLng.latitude));
						secondLocation.setLongitude(Float.valueOf((float) latLng.longitude));
						secondBeing.setLocation(secondLocation);
					}
				}
			}
			stateMachine.setState(204);
			break;
		case R.id.actionJoin:
			stateMachine.setState(301);
			pendingActionId = actionId;
			removeMarker(lastMarker);
			addBeingMarker(being, 1);
			showActionZone(R.drawable.ic_follow_overlay);
			stateMachine.setState(202);
			break;
		case R.id.actionDesignateHeir:
			stateMachine.setState(301);
			pendingActionId = actionId;
			removeMarker(lastMarker);
			addBeingMarker(being, 1);
			showActionZone(R.drawable.ic_heir_overlay);
			stateMachine.setState(202);
			break;
		case R.id.actionGive:
			stateMachine.setState(301);
			pendingActionId = actionId;
			removeMarker(lastMarker);
			addBeingMarker(being, 1);
			showActionZone(R.drawable.ic_gift_overlay);
			stateMachine.setState(207);
			break;
		case R.id.actionSendMessage:
			stateMachine.setState(301);
			pendingActionId = actionId;
			removeMarker(lastMarker);
			addBeingMarker(being, 1);
			showActionZone(R.drawable.ic_message_overlay);
			stateMachine.setState(207);
			break;
		case R.id.messageResponseYes:
			// In state 209 the second marker goes; a fight result not yet acknowledged is dropped
			// and the state kept, so the next Yes moves to 0. In a message query (407) Yes moves
			// to 402; anywhere else it only hides the banners.
			if (stateMachine.getState() == 209) {
				clearSecondMarker();
				if (queueFlags != null) {
					if (queueFlags.acknowledged)
						stateMachine.setState(0);
					else
						queueFlags = null;
				} else
					stateMachine.setState(0);
			} else if (stateMachine.getState() == 407) {
				stateMachine.setState(402);
			} else {
				hideBannerMarkers();
			}
			break;
		case R.id.messageResponseNo:
			stateMachine.setState(403);
			break;
		case R.id.actionGiftCancel:
			stateMachine.setState(201);
			break;
		case R.id.actionGiftOk:
			// getLongExtra returns 0 when the dialog sent no amount.
			giftValue = data.getLongExtra(
					getString(R.string.keyGiftSent), 0);
			stateMachine.setState(304);
			break;
		case R.id.actionMatingGiftCancel:
			stateMachine.setState(201);
			break;
		case R.id.actionMatingGiftOk:
			giftValue = data.getLongExtra(
					getString(R.string.keyGiftSent), 0);
			stateMachine.setState(304);
			break;
		case R.id.actionMessageCancel:
			stateMachine.setState(201);
			break;
		case R.id.actionMessageOk:
			messageText = data.getStringExtra(
					getString(R.string.keyMessageSend));
			stateMachine.setState(304);
			break;
		case R.id.actionRejectionOK:
			messageText = data.getStringExtra(
					getString(R.string.keyRejectionMessage));
			stateMachine.setState(306);
			break;
		case R.id.actionRejectionCancel:
			stateMachine.setState(0);
			break;
		default:
			stateMachine.setState(202);
			break;
		}
	}

	/**
	 * Removes a marker from every marker structure, together with its attached polyline and
	 * location path, and then from the map; null is ignored.
	 */
	public void removeMarker(Marker marker) {
		if (marker != null) {
			if (markerPolylines != null) {
				Polyline polyline = markerPolylines
						.get(marker);
				if (polyline != null)
					polyline.remove();
				markerPolylines.remove(marker);
			}
			if (markerBeings != null)
				markerBeings.remove(marker);
			if (markerStack != null)
				markerStack.remove(marker);
			if (markerRotations != null)
				markerRotations.remove(marker);
			if (locationPaths != null) {
				Polyline polyline = locationPaths
						.get(marker);
				if (polyline != null)
					polyline.remove();
				locationPaths.remove(marker);
			}
			marker.remove();
		}
	}

	/**
	 * Removes every model marker with its polylines, then empties the marker structures; the key
	 * sets are walked in full before any clear, so nothing changes during iteration.
	 */
	public void clearMarkers() {
		for (Marker m : markerPolylines.keySet()) {
			Polyline polyline = markerPolylines.get(m);
			if (polyline != null)
				polyline.remove();
			m.remove();
		}
		for (Marker m : locationPaths.keySet()) {
			Polyline polyline = locationPaths.get(m);
			if (polyline != null)
				polyline.remove();
		}
		markerPolylines.clear();
		locationPaths.clear();
		if (markerBeings != null)
			markerBeings.clear();
		if (markerStack != null)
			markerStack.clear();
		if (markerRotations != null)
			markerRotations.clear();
	}

	/**
	 * Hides message markers and creates the destination marker again, hidden at (0, 0). If
	 * firstBeing already has a destination, the marker and clan line show it and it becomes the
	 * pending point. Either way the destination marker becomes secondMarker, which onMapClick
	 * checks in state 204.
	 */
	@Override
	public void awaitDestinationClick() {
		setMessageMarkersVisible(false);
		if (destinationMarker != null)
			destinationMarker.remove();
		destinationMarker = googleMap
				.addMarker(new MarkerOptions().position(new LatLng(0, 0)).icon(
						BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
		destinationMarker.setVisible(false);
		if (firstBeing != null && firstBeing.getDestination() != null) {
			pendingDestination = toLatLng(firstBeing.getDestination());
			clanDestinationLine.setPoints(Arrays.asList(toLatLng(firstBeing.getLocation()),
					pendingDestination));
			destinationMarker.setPosition(pendingDestination);
			destinationMarker.setVisible(true);
			clanDestinationLine.setVisible(true);
			secondMarker = destinationMarker;
			secondLatLng = secondMarker.getPosition();
		} else {
			if (clanDestinationLine != null)
				clanDestinationLine.setVisible(false);
			if (destinationMarker != null) {
				destinationMarker.setVisible(false);
				secondMarker = destinationMarker;
				secondLatLng = secondMarker.getPosition();
			}
		}
	}

	/**
	 * Clears any second being with its marker, removes the action line, hides the action button
	 * and hides message markers.
	 */
	@Override
	public void awaitSecondClick() {
		clearSecondBeing();
		clearSecondMarker();
		if (actionLine != null)
			actionLine.remove();
		actionButton.setVisibility(View.GONE);
		setMessageMarkersVisible(false);
	}

	/**
	 * Turns the stroke on before rebuilding the first being's marker with role 0, so it gets the
	 * larger stroked bitmap; role 0 does not make the new marker firstMarker.
	 */
	@Override
	public void awaitActionClick() {
		this.strokeEnabled = true;
		removeMarker(firstMarker);
		hideActionZone();
		addBeingMarker(firstBeing, 0);
		if(coachText != null)
			coachText.setVisibility(View.GONE);
		if (prefs.getBoolean(getString(R.string.key_prefs_coachWaitingForActionClicked), true)) {
			coachText
					.setText(R.string.coachWaitingForActionClicked);
		}
	}

	/**
	 * Each dialog helper replaces any fragment with the same tag, adds the transaction to the back
	 * stack and targets this fragment with request code 100, so the result returns through
	 * onActivityResult.
	 */
	private void showGiftDialog(long value, String label, boolean matingQuery) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("giftdialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		GiftDialogFragment frag = GiftDialogFragment
				.newInstance(value, label, matingQuery);
		frag.show(ft, "giftdialog");
		frag.setTargetFragment(this, 100);
	}

	private void showMessageDialog() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("messagedialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		MessageComposeDialogFragment frag = MessageComposeDialogFragment
				.newInstance();
		frag.show(ft, "messagedialog");
		frag.setTargetFragment(this, 100);
	}

	/**
	 * The dialog sits messageResponseYOffset pixels higher on screen than the banner's point.
	 */
	private void showMessageResponseDialog(Point point, boolean rejectable) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager()
				.findFragmentByTag("messageResponsedialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		MessageResponseDialogFragment frag = MessageResponseDialogFragment
				.newInstance(point.x, point.y - getResources().getDimensionPixelSize(
						R.dimen.messageResponseYOffset), rejectable);
		frag.show(ft, "messageResponsedialog");
		frag.setTargetFragment(this, 100);
	}

	private void showRejectionDialog() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("rejectdialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		MatingRejectionDialogFragment frag = MatingRejectionDialogFragment
				.newInstance(0l, "test");
		frag.show(ft, "rejectdialog");
		frag.setTargetFragment(this, 100);
	}

	/**
	 * Creates the clan destination line, the destination marker and the relationship line once,
	 * hidden and at arbitrary points; later code only moves and shows them, so they must exist
	 * before any state callback uses them.
	 */
	private void initOverlays() {
		clanDestinationLine = googleMap.addPolyline(new PolylineOptions()
				.width(getResources().getDimension(R.dimen.destinationsClanThickness))
				.color(getResources().getColor(R.color.destinationsClanColor))
				.add(new LatLng(0, 0), new LatLng(1, 1)));
		clanDestinationLine.setVisible(false);

		destinationMarker = googleMap.addMarker(new MarkerOptions().position(
				new LatLng(0, 0))
				.title("Destination").icon(
						BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
		destinationMarker.setVisible(false);

		relationshipLine = googleMap.addPolyline(new PolylineOptions()
				.width(getResources().getDimension(R.dimen.destinationsClanThickness))
				.color(getResources().getColor(R.color.relationship_color))
				.add(new LatLng(0, 0), new LatLng(1, 1)));
		relationshipLine.setVisible(false);
	}

	private void hideBannerMarkers() {
		if (firstBannerMarker != null)
			firstBannerMarker.remove();
		if (secondBannerMarker != null)
			secondBannerMarker.remove();
	}

	/**
	 * Replaces both banners with blue speech icons that carry the rejectable flag in their
	 * snippet. A banner is made only when its point is non-null and its text non-empty; e.g. (p1,
	 * null, "text", null) gives just the first banner.
	 */
	private void showBannerMarkers(LatLng latLng1, LatLng latLng2,
			String message1, String message2, boolean rejectable) {
		if (firstBannerMarker != null)
			firstBannerMarker.remove();
		if (secondBannerMarker != null)
			secondBannerMarker.remove();
		iconGenerator
				.setStyle(IconGenerator.STYLE_BLUE);
		iconGenerator.setColor(getResources().getColor(
				R.color.myColor));
		// the snippet tells the marker click whether the banner's message may be rejected
		String rejectableSnippet = "true";
		if ( ! rejectable)
			rejectableSnippet = "false";
		Bitmap iconBitmap = null;
		if (latLng1 != null) {
			if (!message1.isEmpty()) {
				iconBitmap = iconGenerator.makeIcon(message1);
				firstBannerMarker = googleMap
						.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap))
								.position(latLng1).snippet(rejectableSnippet));
			}
		}
		if (latLng2 != null) {
			if (!message2.isEmpty()) {
				iconBitmap = iconGenerator.makeIcon(message2);
				secondBannerMarker = googleMap
						.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap))
								.position(latLng2).snippet(rejectableSnippet));
			}
		}
		if (iconBitmap != null)
			iconBitmap.recycle();
	}

	/**
	 * getMatingMessage returns the text of R.string.ok when mating is allowed; any other text is shown
	 * as the problem.
	 */
	private boolean confirmMatingRequirements() {
		String matingProblems = MatingUtil.getMatingMessage(firstBeing, secondBeing, getActivity().getApplicationContext());
		boolean ok = false;
		if (matingProblems.contentEquals(getString(R.string.ok))) {
			ok = true;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(matingProblems).setTitle(
					getString(R.string.matingProblem));
			// The method returns false while this dialog is still open, and onActionSendClicked
			// then moves back to 202.
			builder.setPositiveButton(getString(R.string.ok),
					new MatingDialogOkListener(this));
			builder.show();
		}
		return ok;
	}

	private void clearFirstBeing() {
		firstBeing = null;
		clearFirstMarker();
	}

	private void clearSecondBeing() {
		secondBeing = null;
		clearSecondMarker();
	}
}
