/*
 * Holds one account as a GenericJson record that the JSON parser fills through its @Key fields;
 * clone and set delegate to copy and setField, which call GenericJson and cast the result back to
 * Account2.
 */
package app.account;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * JSON model of an account.
 */
public final class Account2 extends GenericJson {

  @JsonString
  @Key
  private Long chiefId;

  @Key
  private List<String> clanNames;

  @Key
  private String emailAddress;

  @JsonString
  @Key
  private Long id;

  @Key
  private Boolean paid;

  @Key
  private List<String> registrationIDs;

  @Override
  public GenericJson clone() {
    return this.copy();
  }

  @Override
  public GenericJson set(String name, Object value) {
    return this.setField(name, value);
  }

  public List<String> getRegistrationIDs() {
    return this.registrationIDs;
  }

  public List<String> getClanNames() {
    return this.clanNames;
  }

  public Account2 setField(String name, Object value) {
    return (Account2) super.set(name, value);
  }

  public Account2 copy() {
    return (Account2) super.clone();
  }
}
