package com.zenbenix.tzcloud1.geom;

import java.util.List;

/**
 * Collects the keys of {@link Coordinate}s in the <code>List</code> given by {@link #getKeys()}, each key at most
 * once.
 */
public abstract class UniqueKeyCollector {
    /**
     * Must return the same live list on every call, because addEntry adds to whatever list this
     * returns and a fresh copy would lose the key.
     */
    public abstract List<Long> getKeys ();

    /**
     * Add the key of a {@link Coordinate} unless it is already collected.
     * <p>
     * We don't deal with <code>null</code> values.
     * @param point
     * the {@link Coordinate} that we are adding
     */
    @SuppressWarnings("boxing")
    public void addEntry (final Coordinate point) {
        if (point != null) {
            final List<Long> keys = this.getKeys();
            // The cast truncates toward zero. Keys stay distinct for distinct cells only while the
            // second term stays within 0 to DEFAULT_CAPACITY - 1.
            final long key =
                (long) (Constants.BIT_CAPACITY * MapMath.latToY(point.getX())) * Constants.DEFAULT_CAPACITY
                    + (long) (Constants.DEFAULT_CAPACITY * MapMath.lonToX(point.getY()));
            // List.contains is a linear scan, so each add costs time proportional to the keys
            // already collected.
            if (!keys.contains(key)) {
                keys.add(key);
            }
        }
    }
}
