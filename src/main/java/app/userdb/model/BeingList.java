/*
 * Holds the Being records that a call returns, read from the JSON key "items". getItems hands back
 * that list, which stays null when the response has no "items" key, since the field starts unset.
 */
package app.userdb.model;


import java.util.List;

public final class BeingList extends com.google.api.client.json.GenericJson {
    // References the item type for the JSON library.
    static { com.google.api.client.util.Data.nullOf(Being.class); }

    @com.google.api.client.util.Key private List<Being> items;

    @Override
    public com.google.api.client.json.GenericJson clone() {
        return copy();
    }

    @Override
    public com.google.api.client.json.GenericJson set(String fieldName, Object value) {
        return setField(fieldName, value);
    }

    public BeingList setField(String fieldName, Object value) {
        return (BeingList)super.set(fieldName, value);
    }

    public BeingList copy() {
        return (BeingList)super.clone();
    }

    public List<Being> getItems() {
        return this.items;
    }

}
