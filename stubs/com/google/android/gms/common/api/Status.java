// Stand-in for Google Play services: Status, the outcome of a call (the project's callbacks read nothing
// from it). Written from this project's calls.
package com.google.android.gms.common.api;

/**
 * Empty here; the real Status carries a code and isSuccess().
 */
public final class Status implements Result {
}
