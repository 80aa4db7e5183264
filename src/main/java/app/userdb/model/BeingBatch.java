/*
 * Wraps a list of Being records under the JSON key "list" and serves as the request body for batch
 * calls such as follow and doFight. setList stores the caller's list as given and returns this for
 * chaining.
 */
package app.userdb.model;


import java.util.List;

public final class BeingBatch extends com.google.api.client.json.GenericJson {

    @com.google.api.client.util.Key private List<Being> list;

    @Override
    public com.google.api.client.json.GenericJson clone() {
        return copy();
    }

    @Override
    public com.google.api.client.json.GenericJson set(String fieldName, Object value) {
        return setField(fieldName, value);
    }

    public BeingBatch setField(String fieldName, Object value) {
        return (BeingBatch)super.set(fieldName, value);
    }

    public BeingBatch copy() {
        return (BeingBatch)super.clone();
    }

    public BeingBatch setList(List<Being> list) {
        this.list = list;
        return this;
    }

}
