/*
 * Exercises a single being's dialogs on the map: tapping a being, drawing frames until its model
 * marker appears, then tapping that marker to open the action dialog. world() resets the
 * TileDotManager singleton and waits for the world's load. draw() calls the renderer on every
 * main-looper turn. tapBeing chains click, draw and marker tap, and secondBeingDialog builds on it
 * to reach the second-being dialog. The map's and renderer's private fields are read by reflection
 * to check lines, markers, buffers and rotation.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.syntheticlifenow.geneticempire.R;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * J8-J11 (JOBS.md) on the sample seed's clan Reds: Ada (101, female, with a location history) and Bram (102, male,
 * about 11 km north of her). The map stand-in fires no clicks and Robolectric runs no GL thread, so the tests
 * call the map's listener methods and draw the renderer's frames themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class BeingJobsTest {
    /**
     * Float literals widened to double, so these points hold float-rounded coordinates; the trace
     * test casts back to float when printing for the same reason.
     */
    static final LatLng ADA = new LatLng(51.5f, -0.12f);
    static final LatLng BRAM = new LatLng(51.6f, -0.1f);

    @After
    public void stop() {
        RunApp.server.stop();
    }

    private static ActivityMain world() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtil.getPrefs(context).edit().putBoolean(context.getString(R.string.key_prefs_firstTime), false).commit();
        TileDotManager.getInstance().clearAll(); // as in a new process: the singleton outlives an earlier test's world
        ActivityMain activity = RunApp.start();
        // The world must be shown and its type 51 load finished before any tap can hit a being.
        assertTrue(RunApp.runUntil(() -> RunApp.worldShown(activity) && ShadowLog.getLogsForTag("MyWorldFragment")
                .stream().anyMatch(log -> log.msg.equals("onPostExecute type=51 problemsQ=false"))));
        return activity;
    }

    /** Plays the GL thread: the renderer draws a frame each turn of the main looper. */
    private static boolean draw(ActivityMain activity, BooleanSupplier done) throws InterruptedException {
        // The surface size is set once. Each polling turn then draws a frame before testing done,
        // so drawing and waiting interleave.
        activity.getRenderer().onSurfaceChanged(null, 120, 160);
        return RunApp.runUntil(() -> {
            activity.getRenderer().onDrawFrame(null);
            return done.getAsBoolean();
        });
    }

    /** Taps the being at the point on the map, then its model marker once drawn; the dialog that opens. */
    private static DialogFragment tapBeing(ActivityMain activity, LatLng at, String dialogTag) throws Exception {
        WorldFragment world = activity.worldFragment;
        // Recording the count first makes the wait end only when a new marker appears, not on one
        // from an earlier tap.
        int markers = world.getMarkerStack().size();
        world.onMapClick(at);
        assertTrue(draw(activity, () -> world.getMarkerStack().size() > markers));
        world.onMarkerClick(world.getMarkerStack().peek());
        assertTrue(RunApp.runUntil(() -> world.getFragmentManager().findFragmentByTag(dialogTag) != null));
        return (DialogFragment) world.getFragmentManager().findFragmentByTag(dialogTag);
    }

    /** Bram sends a message (its zone holds Ada); Ada, tapped as the second being, opens the second-being dialog. */
    private static DialogFragment secondBeingDialog(ActivityMain activity) throws Exception {
        // Being 102's action dialog opens the message composer.
        tapBeing(activity, BRAM, "dialogModelMarker").getDialog().findViewById(R.id.actionSendMessage).performClick();
        assertTrue(RunApp.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("messagedialog") != null));
        AlertDialog compose = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("messagedialog")).getDialog();
        ((TextView) compose.findViewById(R.id.message)).setText("hello");
        compose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Frames are drawn until the state machine reaches 202 with exactly one marker on the
        // stack, before the second being is tapped.
        assertTrue(draw(activity, () -> StateMachine.getInstance().getState() == 202
                && activity.worldFragment.getMarkerStack().size() == 1));
        return tapBeing(activity, ADA, "dialogSecondModelMarker");
    }

    /** Long-presses the view: its explanation, dismissed with its button. */
    private static CharSequence explain(View view) {
        assertTrue(view.performLongClick()); // consumed: no click follows the long press
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = shadowOf(about).getMessage();
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal run before the dialog is checked as closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(about.isShowing());
        return message;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws Exception {
        // The field is looked up on the given type, which may be a superclass of the owner's
        // class, as with GlRenderer fields of the ModelRenderer.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** The stand-in's visibility of a marker or line. */
    private static boolean visible(Object shown) {
        // Reads the object's private "visible" field by reflection.
        return ReflectionHelpers.<Boolean>getField(shown, "visible");
    }

    @Test
    public void j8TappingOwnBeingOpensTheActionsAndItsDetailsShowItsValues() throws Exception {
        ActivityMain activity = world();
        DialogFragment actions = tapBeing(activity, BRAM, "dialogModelMarker");
        // Tapping the player's own being leaves the state machine in 201.
        assertEquals(201, StateMachine.getInstance().getState());
        assertTrue(actions.getDialog().findViewById(R.id.actionMate).isShown());
        assertEquals(activity.getString(R.string.actionFightDetails),
                explain(actions.getDialog().findViewById(R.id.actionFight)).toString());

        actions.getDialog().findViewById(R.id.actionCloseup).performClick();
        ListView details = activity.findViewById(R.id.details);
        assertTrue(RunApp.runUntil(() -> details.getVisibility() == View.VISIBLE));
        Map<String, String> rows = new HashMap<>();
        // Maps each row's label to its value, joining the textView2 and textViewProgress texts so
        // a value shown in either view is captured.
        for (int i = 0; i < details.getAdapter().getCount(); i++) {
            View row = details.getAdapter().getView(i, null, details);
            rows.put(((TextView) row.findViewById(R.id.textView1)).getText().toString(),
                    ((TextView) row.findViewById(R.id.textView2)).getText() + ""
                            + ((TextView) row.findViewById(R.id.textViewProgress)).getText());
        }
        assertEquals("Reds", rows.get(activity.getString(R.string.detailsClan)));
        // Values of the seeded being 102; it has no heir, so that row shows the none string.
        assertEquals("40", rows.get(activity.getString(R.string.detailsResources)));
        assertEquals("12", rows.get(activity.getString(R.string.detailsSpeed)));
        assertEquals("101", rows.get(activity.getString(R.string.detailsMate)));
        assertEquals(activity.getString(R.string.detailsNone), rows.get(activity.getString(R.string.detailsHeir)));
        assertEquals("102", rows.get(activity.getString(R.string.detailsId)));
    }

    @Test
    public void j9DetailsShowTheBeingsHeadCloseUpADragTurnsItAndBackLeavesIt() throws Exception {
        ActivityMain activity = world();
        WorldFragment world = activity.worldFragment;
        tapBeing(activity, BRAM, "dialogModelMarker").getDialog().findViewById(R.id.actionCloseup).performClick();
        // The close-up is ready once the model marker's line becomes visible.
        assertTrue(RunApp.runUntil(() -> visible(world.modelMarkerLine)));
        ModelRenderer renderer = activity.getRenderer();
        // The renderer's listener is the tile holder being drawn: being 102 at zoom 3. Its
        // position buffer is the very same male vertex buffer instance.
        BitmapTileHolder drawn = field(renderer, GlRenderer.class, "listener");
        assertEquals(Long.valueOf(102), drawn.getBeing().getId());
        assertEquals(3, drawn.getZoom());
        assertSame(activity.headModel.maleVertexBuffer, field(renderer, GlRenderer.class, "positionBuffer")); // male
        // The model marker is hidden while the close-up shows.
        assertFalse(visible(world.getMarkerStack().peek()));
        View gl = activity.findViewById(R.id.glBeing);
        assertTrue(world.isCloseupActive() && gl.getVisibility() == View.VISIBLE);

        // the head's rotation as a vector (axis times angle): a pose and a drag can share the angle, not the vector
        double[] pose = {renderer.angle * renderer.axis.x, renderer.angle * renderer.axis.y, renderer.angle * renderer.axis.z};
        // Press at (60, 80), the centre of the 120 by 160 surface set in draw(), then move 30 px
        // to the right 10 ms later.
        gl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 80, 0));
        gl.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 90, 80, 0));
        // The distance between the rotation vectors before and after the drag must exceed 1.0.
        assertTrue(Math.hypot(Math.hypot(renderer.angle * renderer.axis.x - pose[0], renderer.angle * renderer.axis.y
                - pose[1]), renderer.angle * renderer.axis.z - pose[2]) > 1.0);
        assertTrue(Math.abs(renderer.axis.y) > 0.9); // a sideways drag turns it about the vertical

        // Back leaves the close-up, hides the line and shows the model marker again.
        activity.onBackPressed();
        assertFalse(world.isCloseupActive() || visible(world.modelMarkerLine));
        assertTrue(visible(world.getMarkerStack().peek()));
    }

    @Test
    public void j10TraceDrawsTheSecondBeingsPathThroughItsLocationHistory() throws Exception {
        ActivityMain activity = world();
        View trace = secondBeingDialog(activity).getDialog().findViewById(R.id.actionShowLocationTrace);
        assertEquals(activity.getString(R.string.actionShowLocationTraceDetails), explain(trace).toString());
        // The map's private list of polylines changes in place, so its size before the click can
        // be compared after it.
        List<Polyline> lines = field(activity.worldFragment.googleMap, GoogleMap.class, "polylines");
        int before = lines.size();
        trace.performClick();
        assertEquals(before + 1, lines.size());
        List<LatLng> points = ReflectionHelpers.getField(lines.get(before), "points");
        // The new line starts at being 101's location and then follows its location history; float
        // casts print the points without double rounding noise.
        assertEquals("51.5,-0.12 51.4,-0.2", points.stream().map(point -> (float) point.latitude + ","
                + (float) point.longitude).collect(Collectors.joining(" "))); // Ada, then her location history
    }

    @Test
    public void j11RemoveTakesTheSecondBeingsMarkerOffTheMap() throws Exception {
        ActivityMain activity = world();
        DialogFragment second = secondBeingDialog(activity);
        Marker ada = activity.worldFragment.getMarkerStack().peek();
        View remove = second.getDialog().findViewById(R.id.actionSecondRemove);
        assertEquals(activity.getString(R.string.actionRemoveDetails), explain(remove).toString());
        assertEquals(activity.getString(R.string.actionDetailsDetails),
                explain(second.getDialog().findViewById(R.id.actionSecondCloseup)).toString());
        // The map's live marker list; removing must take the marker out of both this list and the
        // fragment's marker stack.
        List<Marker> markers = field(activity.worldFragment.googleMap, GoogleMap.class, "markers");
        assertTrue(markers.contains(ada));
        remove.performClick();
        assertFalse(markers.contains(ada) || activity.worldFragment.getMarkerStack().contains(ada));
    }
}
