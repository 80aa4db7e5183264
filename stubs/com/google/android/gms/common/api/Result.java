// Stand-in for Google Play services: Result, what a PendingResult delivers. Written from this project's calls.
package com.google.android.gms.common.api;

/**
 * No getStatus() here, unlike the real Result.
 */
public interface Result {
}
