/*
 * Shared lookup tables: index sets into a being's value list, paired sample and ratio curves for
 * piecewise interpolation, and age breakpoints with their multipliers.
 */
package com.zenbenix.tzcloud1.geom;

public class Constants {

	public static final int[] LIFE_STAGES = { 120, 121, 122 };
	
	public static final int[] FINAL_STAGE = { 140 };
	
	/**
	 * Sample points paired index for index with HIGH_RATE_CURVE ratios, so both must keep equal
	 * length.
	 */
	public static final double[] LOW_RATE_CURVE = { 0.0, 0.5, 0.9, 1.0 };
	
	public static final double[] HIGH_RATE_CURVE = { 0.9, 1.2, 1.7, 10.0 };

	/**
	 * List of ages defining the regions for an age-based multiplier.
	 */
	public static final double[] AGE_BREAKPOINTS = { 0, 10, 30, 60, 75, 1000 };
	
	/**
	 * Multipliers at each of the AGE_BREAKPOINTS.
	 */
	public static final double[] AGE_RATES = { 0.0, 0.1, 1.0, 0.5, 0.1, 0.0 };
	
	public static final double[] SHORT_CURVE = { 0.0, 0.7, 1.0 };

	public static final double[] CUT_POINTS = { 1.0, 8.0, 30.0 };
	/**
	 * Evaluates to 30.
	 */
	public static final int MAX_DAYS = (int) Math.ceil( 29.0000002 );
	/**
	 * Evaluates to 2048.
	 */
	public static final int BIT_CAPACITY = (int) Math.pow( 2.0, 11 );
	public static final int DEFAULT_CAPACITY =  BIT_CAPACITY;
	
	public static final Long ZERO = 0L;
	public static final Long ONE = 1L;
	
}
