/*
 * Loads app resources under Robolectric: the head models through AsyncTasks that run on a paused
 * executor, and the land and lake polygons through MapPolygonCache. The model test drives
 * background work and the main looper in turns until both models are in, then checks their counts,
 * normals and which region each part uses. The polygon test checks that a lake inside land cancels
 * land's hit.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.zenbenix.tzcloud1.geom.LatLonPoint;
import com.zenbenix.tzcloud1.geom.MapMath;
import com.zenbenix.tzcloud1.geom.Polygon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoadTest {

  // The male model loads, then the female one; the callback runs after both, with normals set.
  @Test
  public void headModelsLoadFromResources() {
    PausedExecutorService background = new PausedExecutorService();
    // Sends AsyncTask work to an executor that runs only when told, so the test decides when
    // background loading happens.
    ShadowPausedAsyncTask.overrideExecutor(background);
    boolean[] loaded = {false};
    HeadModel heads = new HeadModel(RuntimeEnvironment.getApplication(), () -> loaded[0] = true);
    // runAll returns how many tasks ran; the looper is idled after each round so that a finished
    // load can queue the next one, and the loop ends when a round runs nothing.
    while (background.runAll() > 0) {
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(loaded[0]);
    assertTrue(heads.maleVertexCount > 0 && heads.femaleVertexCount > 0);
    // A NaN in any normal component, as a zero-length cross product would give, fails the test.
    for (ModelFactory model : new ModelFactory[] {heads.maleModel, heads.femaleModel}) {
      for (float[] n : model.normals) {
        assertFalse(Float.isNaN(n[0]) || Float.isNaN(n[1]) || Float.isNaN(n[2]));
      }
    }
    // Building the male model fills regionIndices and partTypes, which are read back by
    // reflection.
    heads.maleModel.buildModel(heads.maleVertices, heads.maleNormals, heads.maleColors, null);
    int[] regions = ReflectionHelpers.getField(heads.maleModel, "regionIndices");
    int[] types = ReflectionHelpers.getField(heads.maleModel, "partTypes");
    int[] regionOfType = new int[7];
    // Part types index an array of 7, so they must lie in 0 to 6; when several parts share a type,
    // the last one's region is kept.
    for (int i = 0; i < types.length; i++) regionOfType[types[i]] = regions[i];
    assertNotEquals(regionOfType[0], regionOfType[5]); // the lips take genes of their own, not the eyes'
  }

  // A point on land is found in a land polygon; one in the lake inside that land is not.
  @Test
  public void landHoldsPointButNotItsLake() {
    Context context = RuntimeEnvironment.getApplication();
    Polygon land = MapPolygonCache.getInstance().getLandPolygons(context);
    Polygon lakes = MapPolygonCache.getInstance().getLakePolygons(context);
    // containsPoint takes the longitude first, so the raw land polygon holds this point, while
    // LatLonPoint below takes the latitude first.
    assertTrue(land.containsPoint(-87.3f, 47.5f, 0));
    // Index 0 is returned for a point in land that no lake covers.
    assertEquals(0, MapMath.findContainingPolygon(new LatLonPoint(40.3, -100.3), -1, land, lakes));
    // The same point that land contains gives −1 once the lakes are checked, so a lake inside land
    // subtracts from it.
    assertEquals(-1, MapMath.findContainingPolygon(new LatLonPoint(47.5, -87.3), -1, land, lakes));
  }
}
