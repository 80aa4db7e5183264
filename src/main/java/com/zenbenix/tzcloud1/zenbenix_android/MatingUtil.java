package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;
import android.content.res.Resources;

import app.userdb.model.Being;
import com.zenbenix.tzcloud1.geom.MapMath;
import com.syntheticlifenow.geneticempire.R;

import java.util.Date;

public class MatingUtil {
	
	
    public static String TAG = "UtilZalreVio/Android";
    
    public static int CODE_THREE = 3;
    public static int CODE_TWO = 2;
    public static int CODE_ONE = 1;
    public static int CODE_ZERO = 0;
    
    public static double NEIGHBOR_MILES = 50;
    
    private static double EARTH_RADIUS_MILES = 3950;

    
    /**
     * Returns the message telling whether being a may mate with being b.
     */
    public static String getMatingMessage(Being a, Being b, Context context){
        Resources res = context.getResources();
        
    	// Checks run in this order and the first failure picks the message; the ok message means
    	// all passed.
    	if(isSameBeing(a, b)){
    		return res.getString(R.string.matingSelf);
    	} else if(b.getSex() && b.getMate() != null){
            return res.getString(R.string.matingIsPregnant);
        } else if (!isNeighbor(a, b)){
        	return res.getString(R.string.matingNeighbor);
        } else if (!isOppositeSex(a,b)){
        	return res.getString(R.string.matingSameSex);
        } else if (!isAgeAllowed(a)){
        	return res.getString(R.string.matingSuitorAge);
        } else if (!isAgeAllowed(b)){
        	return res.getString(R.string.matingRequestedAge);
        } else if (!isTabooFree(a, b)){
        	return res.getString(R.string.matingTaboo);
        }
    	
    	return res.getString(R.string.ok);
    	
    }
    
    private static boolean isNeighbor(Being a, Being b){
        // Central angle in radians times 3950 gives miles; strictly under 50 counts as a neighbor.
        double distanceMiles = WorldImageParser.haversineAngle(a.getLocation(), b.getLocation()) * EARTH_RADIUS_MILES;
        return ( distanceMiles < NEIGHBOR_MILES);
    }

    public static boolean isSameBeing(Being a, Being b){
        return a.getId().equals(b.getId());

    }
    
    private static boolean isOppositeSex(Being a, Being b){
        return (isFemale(a) ^ isFemale(b));
    }
    
    public static boolean isFemale(Being a){
        return a.getSex();
    }
    
    private static boolean isAgeAllowed(Being a){
    	// Inclusive ranges: females 18 to 50, males 18 to 80 years.
    	return ageOf(a) >= 18 && ((a.getSex() && (ageOf(a) <= 50)) ||
                	(!a.getSex() && (ageOf(a) <= 80)));
    }

    
    private static boolean isTabooFree(Being a, Being b){
        return true;
    }
    
    public static boolean isClanNamed(Being a, String clanName){
    	// Any null among clan name, being or the being's clan gives false.
    	if(clanName == null || a == null || a.getClanName() == null)
    		return false;
    	
    	return a.getClanName().contentEquals(clanName);
    }
    
    public static int ageOf(Being a){
        return (int)((MapMath.toScaledDate(new Date()).getTime() - a.getBirthday())/3.1536e10);  // ms per 365-day year, truncated
    }
}
