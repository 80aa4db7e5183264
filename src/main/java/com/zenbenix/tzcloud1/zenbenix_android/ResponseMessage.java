package com.zenbenix.tzcloud1.zenbenix_android;

import app.api.model.PixelUpdate;
import com.zenbenix.tzcloud1.geom.UniqueKeyCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains pixel update as well as upload control information
 */
public class ResponseMessage extends UniqueKeyCollector {

	private PixelUpdate pixelUpdate;	


	/**
	 * Mutates the given update: sets its clan name and replaces its location list with a new empty
	 * one.
	 */
	public ResponseMessage(PixelUpdate pixelUpdate, String clanName) {
		this.pixelUpdate = pixelUpdate;
		pixelUpdate.setClanName(clanName);
		pixelUpdate.setPixel1DLocations(new ArrayList<Long>());
	}

	public String getClanName() {
		return pixelUpdate.getClanName();
	}

	@Override
	public List<Long> getKeys() {
		// Returns the update's own list, not a copy, so changes to it change the update.
		return pixelUpdate.getPixel1DLocations();
	}

	public PixelUpdate getPixelUpdate() {
		return pixelUpdate;
	}

	public void setColor(Long color) {
		pixelUpdate.setColor(color);
	}

	public void setTotalResources(Long totalResources) {
		pixelUpdate.setTotalResources(totalResources);
	}

	public void setNumberOfBeings(Long numberOfBeings) {
		pixelUpdate.setNumberOfBeings(numberOfBeings);
	}
	
	public Long getNumberOfBeings(){
		return pixelUpdate.getNumberOfBeings();
	}
	
}
