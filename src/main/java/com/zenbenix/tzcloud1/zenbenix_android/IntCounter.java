/*
 * Mutable int holder whose value can be read, replaced or raised by an amount.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

class IntCounter {
  final ActivityMain activity;
  int value;

  public IntCounter(ActivityMain mainActivity, int initialValue) {
    activity = mainActivity;
    value = initialValue;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  public void increment(int amount) {
    value += amount;
  }
}
