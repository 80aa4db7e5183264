package com.zenbenix.tzcloud1.geom;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

public abstract class Being {
	
	private List<Double> noiseValues = null;
	private List<Double> values = null;
	private Random random;
		
	public void setRandom(Random random) {
		this.random = random;
	}
	
	/**
	 * Compares the heading from next to the current position with the heading from the current
	 * position to the last recorded one.
	 */
	public void recordPosition( Coordinate next ) {
		
		// With no current position nothing is recorded; with no history the position is stored as
		// it stands.
		if( getPosition() == null ) {
			return;
		}
		
		if( getPositions() == null ) {
			this.addPosition( getPosition() );
			return;
		}
		
		if( getPositions().size() == 0 ) {
			this.addPosition( getPosition() );
			return;
		}
		
		int count = getPositions().size();
		Coordinate current = this.getPosition();
		Coordinate last = new LatLonPoint(getPositions().get(
				count - 1).getX(), getPositions().get(count - 1).getY());

		double bPredicted = MapMath.bearingDegrees( next, current );
		double bActual = MapMath.bearingDegrees( current, last );

		// A jump over 1000 miles, or a heading change over 10 degrees, prunes history, but only
		// once at least 10 positions exist.
		if ( MapMath.approxDistanceMiles( next, current ) > 1000 ) {
			if( count < 10 ) {
				this.addPosition( getPosition() );
				return;
			}
			this.pruneHistory();
			this.addPosition( getPosition() );
			return;
		}

		if ( Math.abs( Math.IEEEremainder( bPredicted - bActual, 360 ) ) > 10 ) {
			if (count < 10) {
				this.addPosition( getPosition() );
				return;
			}
			this.pruneHistory();
			this.addPosition( getPosition() );
			return;
		}

	}

	
	/**
	 * Resources change by (gathering - consumption) * duration, truncated to a long; null or
	 * non-positive resources are reset to 0.
	 */
	public void adjustBalance( double duration, boolean moving ) {

		if ( this.getResources() == null ) {
			this.setResources( 0L );
		} else if ( this.getResources() <= 0 ) {
			this.setResources( 0L );
		} else {

			this.setResources( (long) ( this.getResources()
							- this.getConsumption( moving ) * duration
							+ this.getGathering( moving ) * duration ) );

		}
	}

	/**
	 * 3.1536E10 is the number of milliseconds in 365 days. One year of difference gives 1 /
	 * 0.04054... = 24.67, truncated to 24.
	 */
	public int getAge() {
 		long now = MapMath.toScaledDate(new Date()).getTime();
		long diff = now - this.getBirthTime();
		double millisPerYear = 3.1536E10;
		double years = diff / millisPerYear;
		return (int) (years / 0.04054054054054054);
	}

	// Resolves the destination of this being (tracking its followee when it has a live one),
	// runs its growth simulation and stores the result.
	public <T extends Being> void simulate( Polygon land, Polygon lakes, 
			Stack<Long> simStack, Map<Long,Being> beingsWithPositionResolved,
			Map<Long,T> beingMap, List<T> preyFound ) {

		LatLonPoint destination = new LatLonPoint();
		GrowthSimulator<Being> simulator = new GrowthSimulator<>( this, land, lakes );

		// Guards against cycles in the followee chain: a being already on the stack is skipped, and
		// no push happens, so no pop is needed.
		if( simStack.contains( getId() ) ) {
			return;
		}

		simStack.push( getId() );

		if( getFolloweeId() != null && !getFolloweeId().equals( getId() ) && getTarget() == null ) {

			T followee = findFollowee( beingsWithPositionResolved, beingMap );

			if( followee == null ) {
				setFolloweeId( null );
				if( getTarget() != null ) {
					destination.copyFrom( getTarget() );
				} else {
					destination.copyFrom( getPosition() );
				}
			} else if( !followee.isAlive() ) {
				setFolloweeId( null );
				if( getTarget() != null ) {
					destination.copyFrom( getTarget() );
				} else {
					destination.copyFrom( getPosition() );
				}
			} else {
				// The followee is simulated first so that its position and liveness are current
				// before this being follows it.
				if( !beingsWithPositionResolved.containsKey( followee.getId() ) ) {
					followee.simulate( land, lakes, simStack, beingsWithPositionResolved, beingMap, preyFound );
				}
				Coordinate followeePosition = followee.getPosition();
				if( followee.isAlive() ) {
					LatLonPoint near = new LatLonPoint();
					MapMath.randomPointInPolygon( followeePosition, near, followee.getRegionIndex().intValue(), 2.0, 4.0,
							land, lakes, random );
					destination.copyFrom( near );
				} else {
					preyFound.add( followee );
					if( getTarget() != null ) {
						destination.copyFrom( getTarget() );
					} else {
						destination.copyFrom( getPosition() );
					}
				}
			}

		} else if( getTarget() != null ) {
			destination.copyFrom( getTarget() );
		} else {
			destination.copyFrom( getPosition() );
		}

		int age = getAge();
		// Converts the life deficit into the same step units as age before adding it as an offset.
		int generationOffset = (int) ( getLifeDeficit() / 0.04054054054054054 );
		simulator.runSteps( age + generationOffset + 1 );
		double stepAge = simulator.getGeneration() - generationOffset;

		// A result below age means the automaton stopped early on a repeated row, so the death time
		// is fixed at the step reached. Otherwise the death time is set only if the resources are not
		// positive.
		if( stepAge >= age ) {
			simulator.allocate( destination );
			if( getResources() == null || getResources() <= 0L ) {
				setDeathTime( Long.valueOf( (long) ( stepAge * 0.04054054054054054 * 3.1536E10
						+ getBirthTime().longValue() ) ) );
			}
		} else {
			setDeathTime( Long.valueOf( (long) ( stepAge * 0.04054054054054054 * 3.1536E10
					+ getBirthTime().longValue() ) ) );
		}

		save();
		// Marked as resolved before the pop, so later calls for followers do not simulate it again.
		beingsWithPositionResolved.put( getId(), this );
		simStack.pop();
	}
	
	public abstract <T extends Being> T findFollowee( Map<Long, Being> beingsWithPositionResolved,
			Map<Long, T> beingMap );
	
	public abstract Long getId();

	public abstract Coordinate getPosition();

	public abstract Coordinate getTarget();
	
	public abstract Long getStartTime();
	
	public abstract int getLifeDeficit();
	
	public abstract Long getFolloweeId();
	
	public abstract String getSequence();
	
	public abstract Integer getRegionIndex();
	
	public abstract Long getBirthTime();
	
	public abstract void setRegionIndex(int regionIndex);
	
	public abstract boolean isFemale();
	
	public abstract void save();
	
	public abstract void advanceStartTime( double years );
	
	public abstract void setFolloweeId( Long followeeId );
	
	public abstract List<Coordinate> getPositions();
	
	public abstract void addPosition( Coordinate position ); 
	
	public abstract void moveTo( Coordinate position );
	
	public abstract void setResources( long resources );

	public abstract void pruneHistory();

	public abstract Long getResources();

	public abstract void setDeathTime( Long deathTime );
	
	public abstract boolean isAlive();

	public List<Double> getNoisyValues() {

		if( noiseValues == null ) {
			@SuppressWarnings("rawtypes")
			GrowthSimulator g = new GrowthSimulator(this);
			double[] values = g.getValues();
			// Seeding with the id makes the noise the same on every call for a stored being.
			// Without an id it is seeded from the clock.
			Random rand = new Random( this.getId() != null ? this.getId() : new Date().getTime() );
			noiseValues = new ArrayList<Double>( values.length );	
			for( int i = 0 ; i < values.length ; i++ ) {
				// Adds noise in [-0.05, 0.05], then clamps to [0, 1]. The result is cached, so
				// noise is drawn only once per instance.
				values[i] += MapMath.interpolate( 0.0, -0.05, 1.0, 0.05, rand.nextDouble() );
				if( values[i] < 0.0 ) {
					values[i] = 0;
				}
				if( values[i] > 1.0 ) {
					values[i] = 1.0;
				}
				noiseValues.add( values[i] );
			}
		}

		return noiseValues;

	}


	public List<Double> getValues() {

		// Built once and cached; every entry is count / 50, in [0, 1].
		if( values == null ) {

			@SuppressWarnings("rawtypes")
			GrowthSimulator g = new GrowthSimulator(this);
			double[] vals = g.getValues();
			values = new ArrayList<Double>( vals.length );
			for( int i = 0 ; i < vals.length ; i++ ) {
				values.add( vals[i] );				
			}
		}


		return values;


	}

	public long getSummedValue() {

		double sum = 0.0;

		for( double d : getValues() ) {
			sum += d;
		}

		// 256 entries of at most 1.0 each bound the result by 256 * 25600.
		return (long) ( 25600.0 * sum );

	}

	public double interpolateAverage( int[] soma, double low, double high ) {

		double avg = 0.0;
		List<Double> noisyValues = this.getNoisyValues();

		for( int i = 0 ; i < soma.length ; i++ ) {
			avg += noisyValues.get( soma[i] );
		}
		// An empty soma gives 0 / 0 = NaN. Indices must be below 256.
		avg /= soma.length;
		return MapMath.interpolate( 0.0, low, 1.0, high, avg );

	}

	public double piecewiseAverage( int[] soma, double[] sample, double[] ratio ) {
		
		double avg = 0.0;
		List<Double> noisyValues = this.getNoisyValues();
		
		for( int i = 0 ; i < soma.length ; i++ ) {
			avg += noisyValues.get( soma[i] );
		}
		
		avg /= soma.length;
		
		
		// Segments are (sample[i], sample[i+1]]. A value equal to sample[0] falls outside them. At
		// least two samples are needed, with ratio the same length.
		for( int i = 0 ; i < sample.length - 1 ; i++ ) {
			if( avg > sample[i] && avg <= sample[i+1] ) {
				return MapMath.interpolate( sample[i], ratio[i], sample[i+1], ratio[i+1], avg );
			}
		}
		
		// outside every segment: extrapolate from the first one
		return MapMath.interpolate( sample[0], ratio[0], sample[1], ratio[1], avg );
	}

	public double scaleValue( int i, double min, double max ) {

		return MapMath.interpolate( 0.0, min, 1.0, max, this
				.getNoisyValues().get(i));

	}

	public double getConsumption( boolean moving ) {
		
		double consumption = 40.0 / 3.0;
		double maxConsumption = 400.0 / 3.0;
		// Noisy value 0.5 gives 40/3 + 0.5 * (400/3 - 40/3) = 73.33.
		consumption = scaleValue( 40, consumption, maxConsumption );
		
		double movingFactor = scaleValue( 210, 1.1, 3.0 );
		
		return ( moving ? movingFactor : 1.0 ) * consumption;
	}

	public double getGathering( boolean moving ) {

		// Value 0.7 lies in (0.5, 0.9], giving 1.2 + 0.5 * (1.7 - 1.2) = 1.45 times the resting
		// consumption.
		double gatheringFactor = piecewiseAverage( new int[] { 70 },
				Constants.LOW_RATE_CURVE, Constants.HIGH_RATE_CURVE );
		return gatheringFactor * this.getConsumption( false );

	}

	public double getSpeed() {
		// Reads the un-noised value, so it is repeatable without an id.
		return MapMath.interpolate( 0, 0, 1, 295.94594594594594,
				this.getValues().get(100) );
	}


	public double getStrength() {

		double stageBasedRate = interpolateAverage( Constants.LIFE_STAGES, 0.0, 1.0 );
		double femaleFactor = interpolateAverage( new int[] { 80 }, 0.0, 1.0 );
		// Females are additionally scaled by the factor from value 80.
		double rate = (this.isFemale() ? stageBasedRate * femaleFactor : stageBasedRate);
		double ageRate = 0.1;
		int age = MapMath.ageInYears( this );
		
		
		double[] limit = Constants.AGE_BREAKPOINTS;
		double[] rates = Constants.AGE_RATES;
		
		
		// Find ratio for the specific age. If we aren't in a segment, remains at original rate
		for( int i = 0 ; i < limit.length - 1 ; i++ ) {
			if( ( age > limit[i] && age <= limit[i+1] ) ) {
				ageRate = MapMath.interpolate( limit[i], rates[i], limit[i + 1], rates[i + 1], age );
			}
		}
		
		return ageRate * rate;
	}

}
