/*
 * Lets a caller return a being id and its sign flag together as one immutable value.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * An unsigned being id and whether it was stored non-negative.
 */
public class FetchResult {
    public final Long id;
    public final boolean positive;

    public FetchResult(Long id, boolean positive) {
        this.id = id;
        this.positive = positive;
    }
}
