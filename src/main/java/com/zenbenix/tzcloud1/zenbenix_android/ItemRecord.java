/*
 * A mutable record with no value checks: the numeric fields start at zero and sex starts as null.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * Plain data record with a being's strength, sex, resources, age and id.
 */
public class ItemRecord {
    private int strength;

    private String sex;

    private long resources;

    private int age;

    private long beingId;


    /**
     * The id is kept as a primitive long and boxed on return, so it reads 0, not null, before any
     * set.
     */
    public Long getBeingId() {
        return beingId;
    }

    /**
     * Unboxing the argument means that passing null throws a NullPointerException.
     */
    public void setBeingId(Long beingId) { this.beingId = beingId;  }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getResources() {
        return resources;
    }

    public void setResources(long resources) {
        this.resources = resources;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
