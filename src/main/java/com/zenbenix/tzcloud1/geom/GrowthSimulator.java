/*
 * Runs a one-dimensional cellular automaton seeded from a being's hexadecimal sequence, one cell
 * per bit, keeping the last ten rows in a ring so runSteps can stop once a row repeats. Both
 * constructors advance to generation 99 and turn the count of times each cell was on in the first
 * fifty rows into values from 0 to 1. allocate then spends the being's elapsed scaled time moving
 * it toward a destination in 2-mile jumps checked against the land and lake polygons, charging
 * resources through adjustBalance.
 */
package com.zenbenix.tzcloud1.geom;

import java.util.Date;

public class GrowthSimulator<ZalreVioType extends Being> {
	
	private String seedText = "";
	/**
	 * history stores ten rows back to back, row r starting at width * r; row 0 holds the seed
	 * until generation 10 overwrites it.
	 */
	private boolean[] history, state;
	private int generation, width, halfWidth, currentRow;
	private int threshold = 602;
	/**
	 * One slot per cell, so the sequence may hold at most 64 hex digits.
	 */
	private double[] values = new double[256];
	private ZalreVioType being;
	private HexToBits encoder;
	private int[] counts;
	private Polygon land, lakes;

	
	public GrowthSimulator( ZalreVioType b ) {
		String seedText = b.getSequence();
		this.being = b;
		this.seedText = seedText;
		this.encoder = new HexToBits( seedText );
		// Each hex digit gives four cells, so "3f" gives width 8; the sequence must be all hex
		// digits or the copy loop below reads past the bit list.
		this.width = seedText.length() * 4;
		
		this.history = new boolean[ this.width * 10 ];
		this.state = new boolean[ this.width ];
		
		for( int i = 0 ; i < this.width ; i++ ) {
			this.history[i] = encoder.getBits().get(i);
			this.state[i] = this.history[i]; 
		}
		
		this.halfWidth = width / 2;
		this.generation = 1;
		this.counts = new int[this.width];

		// The seed row is the first tallied row.
		int i = 0;
		for( boolean x : this.state ) {
			this.counts[i++] = ( x ? 1 : 0 );
		}
		
		// Run the automaton forward before reading the counts.
		runSteps( 100 - this.generation );
		
		// At most 50 rows are tallied, the seed plus steps at generations 1 to 49, so a cell on in
		// every row gives 1.0; an early stop on a repeat tallies fewer rows.
		int j = 0;
		for( int z : counts ) {
			values[j++] = z / 50.0;
		}
		
	}

	/**
	 * Same set-up as the one-argument constructor, plus the polygons allocate needs for its
	 * landing checks.
	 */
	public GrowthSimulator( ZalreVioType b, Polygon land, Polygon lakes ) {

		String seedText = b.getSequence();
		this.being = b;
		this.seedText = seedText;
		this.encoder = new HexToBits( seedText );
		this.width = seedText.length() * 4;
		
		this.history = new boolean[ this.width * 10 ];
		this.state = new boolean[ this.width ];
		
		for( int i = 0 ; i < this.width ; i++ ) {
			this.history[i] = encoder.getBits().get(i);
			this.state[i] = this.history[i]; 
		}
		
		this.halfWidth = width / 2;
		this.generation = 1;
		this.land = land;
		this.lakes = lakes;
		
		this.counts = new int[this.width];
		
		int i = 0;
		for( boolean x : this.state ) {
			this.counts[i++] = ( x ? 1 : 0 );
		}
		
		// Run the automaton forward before reading the counts.
		runSteps( 100 - this.generation );
		
		int j = 0;
		for( int z : counts ) {
			values[j++] = z / 50.0;
		}

	}

	public double[] getValues() {
		return this.values;
	}


	// Stops early once the current row repeats one of the stored rows.
	public void runSteps( int targetGeneration ) {

		// Fills rows 1 to 9 unchecked, so the repeat test never compares against rows still all
		// false.
		for (int i = this.generation; i < 10; i++) {
			this.step();
		}

		// targetGeneration is the generation to reach, not a number of steps; it is capped at 10000.
		int total = Math.min(targetGeneration, 10000);

		for (int i = this.generation; i < total; i++) {
			this.step();

			// Compares the new row with the other nine stored rows; a full match means a cycle,
			// and the method returns with generation at the step reached.
			for (int j = 0; j < 10; j++) {
				if (j == this.currentRow) {
					continue;
				}
				for (int k = 0; k < this.width; k++) {
					if (this.state[k] != this.history[this.width * j + k]) {
						break;
					} else if (k == this.width - 1) {
						return;
					}
				}
			}

		}

	}
	
	public void allocate( Coordinate destination ) {

		// Time still to spend, in years, between the scaled now and the start time; one day or
		// less skips the loop.
		double timeLeft = MapMath.yearsBetween( MapMath.toScaledDate( new Date() ), new Date( being.getStartTime() ) );
		int numberOfIterations = 0;
		double speed = being.getSpeed();
		
		Coordinate current;
		double remaining;
		
		// 0.0027397260273972603 is one day in years
		while( timeLeft > 0.0027397260273972603 && numberOfIterations < 100 && being.getResources() != null && being.getResources() > 0 ) {
			
			current = being.getPosition();
			remaining = (destination == null ? 0.0 : MapMath.distanceMiles( current, destination ));
			numberOfIterations++;
			
			if( remaining >= 2.0 ) {
				
				// Each jump covers 2 miles. A speed of 0 makes this infinite, so the
				// remaining time is spent in place.
				double timeNeeded = 0.04054054054054054 * ( 2.0 / speed );
				
				// Too little time for one jump: the being rests for the rest, and timeLeft of 0
				// ends the loop.
				if( timeNeeded > timeLeft ) {
					being.adjustBalance( timeLeft, false );
					timeLeft = 0.0;
					continue;
				}
				
				int numberOfJumps = 0;
				double bearing = MapMath.bearingDegrees( current, destination );
				int attempts;
					
				// Up to eight headings are tried, each miss subtracting a fixed number of degrees
				// from the bearing.
				for( attempts = 0; numberOfJumps == 0 && attempts < 8; attempts++ ) {
					
					Coordinate landing = MapMath.destinationPoint( being.getPosition(), bearing, 2.0 );
					
					int polygonIndex = MapMath.findContainingPolygon( landing, being.getRegionIndex(), land, lakes );
					// Stored even when it is -1, so the next attempt's lookup receives -1.
					being.setRegionIndex( polygonIndex );
					
					if( polygonIndex == -1 ) {
						bearing -= 46.79578837904589;
					} else {
						being.moveTo( landing );
						being.advanceStartTime( timeNeeded );
						being.adjustBalance( timeNeeded, true );
						numberOfJumps = 1;
						timeLeft -= timeNeeded;
						remaining -= 2.0;
						
					}
					
				}
				
				// Every landing missed: the jump's time still passes at rest, so timeLeft keeps
				// shrinking.
				if( numberOfJumps == 0 ) {
					being.adjustBalance( timeNeeded, false );
					being.advanceStartTime( timeNeeded );
					timeLeft -= timeNeeded;
				}
				
				continue;
				
			}
				
			// Within 0.001 miles counts as arrived: all remaining time is spent resting.
			if( remaining <= 0.001 ) {
				being.adjustBalance( timeLeft, false );
				being.advanceStartTime( timeLeft );
				break;
			}
			
			// Final stretch under 2 miles: the being either moves straight to the destination or,
			// lacking time, rests in place; both paths end the loop.
			double timeToTravel = remaining / speed;
			
			if( timeToTravel * 0.04054054054054054 <= timeLeft ) {
				timeLeft -= timeToTravel;
				double distributedTime = timeToTravel * 0.04054054054054054;
				
				being.moveTo( destination );
				being.adjustBalance( distributedTime, true );
				being.advanceStartTime( distributedTime );
				
			} else {
				being.adjustBalance( timeLeft, false );
			}
			break;
			
		}
		
	}


	public int getGeneration() {
		return this.generation;
	}




	// Advances the one-dimensional automaton by one row and stores it in the ring of the last ten rows.
	public void step() {

		// A fresh array, so every new cell reads only the previous row.
		boolean[] r = new boolean[this.width];

		// The interior rule with the missing left neighbour off, which reduces to state[0] OR
		// state[1].
		r[0] = ((this.state[0] && this.state[1]) ^ this.state[0] ^ this.state[1]);


		// Elementary Rule 110: neighbourhoods 1,1,1 and 1,0,0 give 0, while 0,1,1 and 0,0,1 give
		// 1.
		for (int i = 1; i < this.state.length - 1; i++) {
			r[i] = ((!this.state[i - 1] && this.state[i] && this.state[i + 1]) ^ this.state[i] ^ this.state[i + 1]);
		}

		// The right neighbour is taken as off, so the last cell keeps its value.
		int i = this.state.length - 1;
		boolean z = false;
		boolean x = !state[i - 1] && state[i] && z;
		boolean y = state[i];
		r[i] = x ^ y ^ z;


		this.state = r;
		// Set from the generation before it increments, so generation 10 overwrites row 0.
		this.currentRow = this.generation % 10;


		int k = 0;
		for (boolean bit : this.state) {
			this.history[ this.width*this.currentRow + k++ ] = bit; 
		}

		// Only steps at generations 1 to 49 add to the tallies.
		if (this.generation < 50) {
			
			int j = 0;
		
			for( boolean x2 : this.state ) {
				counts[j++] += (x2 ? 1 : 0);
			}
		}
		
		this.generation++;
		
	}

}
