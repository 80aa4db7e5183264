/*
 * Wraps one product's JSON description, reading its fields once at construction and keeping the
 * raw text for toString.
 */
package com.zenbenix.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	String sku, type, price, title, description, json;
	String productId;
	
	public SkuDetails( String sku, String json ) throws JSONException {
		this.sku = sku;
		this.json = json;
		// Malformed JSON throws JSONException here, so no half-filled instance is returned.
		JSONObject jsonObject = new JSONObject( this.json );
		// The opt lookups return a default for absent keys instead of throwing.
		this.productId = jsonObject.optString( "productId" );
		this.type = jsonObject.optString( "type" );
		this.price = jsonObject.optString( "price" );
		this.title = jsonObject.optString( "title" );
		this.description = jsonObject.optString( "description" );
	}
	
	public String getProductId() {
		return this.productId;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + this.json;
	}
}
