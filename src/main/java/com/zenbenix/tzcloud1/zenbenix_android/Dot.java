package com.zenbenix.tzcloud1.zenbenix_android;

import app.api.model.GeoPoint;
import app.userdb.model.Being;
import com.zenbenix.tzcloud1.geom.Constants;

public class Dot {
    final TileDotManager owner;

    public GeoPoint geoPt;
    public Long id, following, color, status;
    public String clanName;
    public boolean female;
    
    
    public Dot(TileDotManager owner, Being being) {
        this.owner = owner;
        this.id = being.getId();
        this.following = being.getFollowing();
        // Beings in the owner's clan take owner.ownColor instead of their own.
        if(being.getClanName() != null && being.getClanName().equals(owner.clanName)){
        	this.color = (long) owner.ownColor;
        } else {
        	this.color = being.getColor();
        }
        
        this.female = being.getSex();        		
        // status is ONE only for a female with a mate, else ZERO.
        this.status = (being.getSex() && being.getMate() != null )? Constants.ONE: Constants.ZERO;
        
        // Coordinates are copied into a new GeoPoint, so the dot holds no reference to the being's
        // location.
        this.geoPt = new GeoPoint();
        this.geoPt.setLatitude(being.getLocation().getLatitude());
        this.geoPt.setLongitude(being.getLocation().getLongitude());
        this.clanName = being.getClanName();
    }
    
    /**
     * geoPt is stored as given; a null femaleQ throws on unboxing.
     */
    public Dot(TileDotManager owner, Long id, Long following, Long color, GeoPoint geoPt, Boolean femaleQ, Long status, String clanName){
        this.owner = owner;
    	this.id = id;
    	this.following = following;
    	this.color = color;
    	this.geoPt = geoPt;
    	this.female = femaleQ;
    	this.status = status;
    	this.clanName = clanName;
    }
    
    /**
     * Identity is owner plus id only; color, position, status and clan can change without altering
     * hash or equality.
     */
    @Override
    public int hashCode() {
        int result = 31 + getOwner().hashCode();
        result = 31 * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Dot other = (Dot) obj;
        if (!getOwner().equals(other.getOwner())) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }
    
    public void setFollowing(Long new_following) {
    	following = new_following;
    }

	private TileDotManager getOwner() {
		return owner;
	}
	
	@Override
	public String toString() {
		// Throws if geoPt is null.
		return String.format("Dot[id=%d, color=%d, geoPt=%s femaleQ=%s status=%d clan=%s]",
				id, color, geoPt.toString(), Boolean.toString(female), status,clanName);
	}
}
