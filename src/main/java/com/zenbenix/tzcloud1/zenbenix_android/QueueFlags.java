/*
 * Mutable holder of queue status flags and a payload for one ServerRequests; toString shows only
 * problemsQ and clanRemainingQ.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

public class QueueFlags {
	public boolean problemsQ;
	public boolean clanRemainingQ;	
	public Object payload;
	public boolean acknowledged;
	final ServerRequests owner;

	public QueueFlags(ServerRequests serverRequests) { owner = serverRequests; }
	
	@Override
	public String toString() {
		return String.format("problemsQ=%s clanRemaingQ=%s", 
			Boolean.toString(problemsQ), Boolean.toString(clanRemainingQ));
	}					
}
