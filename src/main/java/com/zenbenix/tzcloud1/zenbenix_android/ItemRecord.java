package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * Plain data record with a count, name, size, level and timestamp.
 */
public class ItemRecord {
    private int count;

    private String name;

    private long size;

    private int level;

    private long timestamp;


    /**
     * The field is a primitive long, so this never returns null.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * Passing null throws NullPointerException when the value is unboxed.
     */
    public void setTimestamp(Long timestamp) { this.timestamp = timestamp;  }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
