package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * A mutable int holder. increment adds the given amount, which may be negative.
 */
class IntCounter {
  final ActivityMain activity;
  int value;

  public IntCounter(ActivityMain activity1, int value1) {
    activity = activity1;
    value = value1;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  public void increment(int increment) {
    value += increment;
  }
}
