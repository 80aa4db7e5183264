/*
 * Carries a list of ids under the JSON key "list". Because of @JsonString, each Long is written as
 * a JSON string, so ids 7 and 12 go out as ["7", "12"].
 */
package app.userdb.model;

import com.google.api.client.json.JsonString;

import java.util.List;

public final class IdList extends com.google.api.client.json.GenericJson {
    @JsonString @com.google.api.client.util.Key private List<Long> list;

    @Override
    public com.google.api.client.json.GenericJson clone() {
        return copy();
    }

    @Override
    public com.google.api.client.json.GenericJson set(String fieldName, Object value) {
        return setField(fieldName, value);
    }

    public IdList setField(String fieldName, Object value) {
        return (IdList)super.set(fieldName, value);
    }

    public IdList copy() {
        return (IdList)super.clone();
    }

    /**
     * Keeps the caller's list itself and returns this so calls chain.
     */
    public IdList setList(List<Long> list) {
        this.list = list;
        return this;
    }

}
