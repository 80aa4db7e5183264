package com.zenbenix.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	String sku, type, price, title, description, json;
	String productId;
	
	/**
	 * Missing fields become empty strings through optString, so only JSON that fails to parse
	 * throws here.
	 */
	public SkuDetails( String sk, String js ) throws JSONException {
		this.sku = sk;
		this.json = js;
		JSONObject o = new JSONObject( this.json );
		this.productId = o.optString( "productId" );
		this.type = o.optString( "type" );
		this.price = o.optString( "price" );
		this.title = o.optString( "title" );
		this.description = o.optString( "description" );
	}
	
	public String getProductId() {
		return this.productId;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + this.json;
	}
}
