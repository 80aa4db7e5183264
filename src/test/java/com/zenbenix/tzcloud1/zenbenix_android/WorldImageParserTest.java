/*
 * Reads one TileData from a JSON string with the Gson factory of google-api-client, then checks
 * what WorldImageParser.parse makes of its single entry.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import static org.junit.Assert.assertEquals;

import app.api.model.TileData;
import com.google.api.client.json.gson.GsonFactory;
import java.util.Collections;
import org.junit.Test;

public class WorldImageParserTest {

  // addFollowees takes follower -> followee ids; the colour must not end up there.
  @Test
  public void parseMapsBeingToFolloweeNotColour() throws Exception {
    TileData tile = new GsonFactory().fromString(
        "{\"zalreVioMinis\":[{\"id\":\"-5\",\"following\":\"7\",\"color\":\"99\"}]}", TileData.class);
    // Expected is exactly one pair, 5 to 7, taken from id "-5" and following "7".
    assertEquals(Collections.singletonMap(5L, 7L), WorldImageParser.parse(tile));
  }
}
