package app.account;

import com.google.b.a.d.b_2;
import com.google.b.a.d.k;
import com.google.b.a.f.ac;
import com.google.b.a.f.x;

import java.util.List;

/**
 * JSON model of an account.
 */
public final class Account2 extends b_2 {

  /**
   * Every field starts null; this class has no typed setters, so values change through setField or
   * the base class.
   */
  @k
  @ac
  private Long chiefId;

  @ac
  private List<String> clanNames;

  @ac
  private String emailAddress;

  @k
  @ac
  private Long id;

  @ac
  private Boolean paid;

  @ac
  private List<String> registrationIDs;

  /**
   * Each inherited copy and set hook returns through copy() or setField(), so callers of the base
   * types still get an Account2.
   */
  @Override
  public b_2 b() {
    return this.copy();
  }

  @Override
  public b_2 b(String name, Object value) {
    return this.setField(name, value);
  }

  @Override
  public x c() {
    return this.copy();
  }

  @Override
  public x c(String name, Object value) {
    return this.setField(name, value);
  }

  @Override
  public Object clone() {
    return this.copy();
  }

  /**
   * Returns the stored list itself, not a copy; null until the field is set.
   */
  public List<String> getRegistrationIDs() {
    return this.registrationIDs;
  }

  public Account2 setField(String name, Object value) {
    return (Account2) super.b(name, value);
  }

  public Account2 copy() {
    return (Account2) super.b();
  }
}
