/*
 * Holds the UI's current state as one integer in a lazily created singleton. On each setState it
 * logs the state's name and calls the matching StateActions method on the registered listener. A
 * listener must be registered with setListener before any code with a listener case is set. Any
 * integer is accepted, and no transition is checked against the current state.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.util.Log;

/**
 * Finite state machine for the UI.
 * 
 */

public class StateMachine {
	private static StateMachine instance;
			
	// Private constructor prevents instantiation from other classes
	private StateMachine() {
	}

	/**
	 * Returns the single shared state machine, creating it on first use.
	 * @return the shared state machine.
	 */
	public static synchronized StateMachine getInstance() {
		// getInstance is synchronized, so two first calls cannot create two instances.
		if (instance == null) {
			instance = new StateMachine();
		}
		return instance;
	}

	// single integer state, zero at the start
	private int state = 0;
	/**
	 * Set by setListener and cleared to null by clearListener; setState uses it without a check.
	 */
	private StateActions listener;

	// readable name of the current state, used for logging
	public String getStateName() {
		// Codes with no case here, 404 among them, log as unknown.
		String result = "unknown";
		switch (state) {
		case 401: result = "messageMarkerClicked"; break;
		case 0: result = "waitingForFirstBeingClicked"; break;
		case 101: result = "firstBeingClicked"; break;
		case 201: result = "waitingForActionClicked"; break;
		case 202: result = "waitingForSecondBeingClicked"; break;
		case 301: result = "beingActionClicked"; break;		
		case 102: result = "secondBeingClicked"; break;
		case 103: result = "thirdBeingClicked"; break;
		case 203: result = "waitingForDestinationClicked"; break;
		case 303: result = "destinationClicked"; break;
		case 305: result = "dummyState"; break;
		case 204: result = "waitingForSend"; break;
		case 302: result = "beingActionSendClicked"; break;
		case 205: result = "waitingForAnotherDestinationClicked"; break;
		case 206: result = "waitingForSecedeSend"; break;
		case 207: result = "waitingForGiftOrMessageDialogDone"; break;
		case 304: result = "giftSizeDone"; break;
		case 306: result = "rejectionDone"; break;
		case 208: result = "waitingForSendFinished"; break;
		case 209: result = "waitingForSendAcknowledged"; break;
		case 402: result = "queryYesClicked"; break;
		case 403: result = "queryNoClicked"; break;
		case 405: result = "queryActionModePrematurelyExited"; break;
		case 406: result = "queryActionModeExited"; break;
		case 408: result = "queryCancelClicked"; break;
		case 407: result = "waitingForMessageResponse"; break;
		}
		return result;
	}

	// sets the state and notifies the listener of the transition
	public void setState(int next) {
		// The state is stored before the listener runs, so getState inside a callback already
		// returns the new code.
		state = next;
		Log.d("StateMachineSingleton", "StateMachineSingleton = " + getStateName());
		// e.g. setState(203) logs waitingForDestinationClicked and calls awaitDestinationClick,
		// while 206, 305, 405 and unlisted codes change the state and log but call nothing.
		switch(state) {
		case 0: listener.awaitFirstClick(); break;
		case 101: listener.onFirstBeingClicked(); break;
		case 102: listener.onSecondBeingClicked(); break;
		case 103: listener.onThirdBeingClicked(); break;
		case 201: listener.awaitActionClick(); break;
		case 202: listener.awaitSecondClick(); break;
		case 203: listener.awaitDestinationClick(); break;
		case 204: listener.awaitSend(); break;
		case 205: listener.awaitAnotherDestination(); break;
		case 207: listener.awaitGiftOrMessageDone(); break;
		case 208: listener.awaitSendFinished(); break;
		case 209: listener.awaitSendAcknowledged(); break;			
		case 301: listener.onActionClicked(); break;
		case 302: listener.onActionSendClicked(); break;
		case 303: listener.onDestinationClicked(); break;
		case 304: listener.onGiftSizeDone(); break;
		case 306: listener.onRejectionDone(); break;
		case 401: listener.onMessageMarkerClicked(); break;
		case 402: listener.onQueryYesClicked(); break;
		case 403: listener.onQueryNoClicked(); break;
		case 404: listener.onQueryActionPrematurelyExited(); break;		
		case 406: listener.onQueryActionExited(); break;
		case 407: listener.awaitMessageResponse(); break;
		case 408: listener.onQueryCancelClicked(); break;
		}
	}

	// query what the state is
	public int getState() { return state; }

	/**
	 * Replaces any earlier listener; only one receives transitions.
	 */
	public void setListener(StateActions actions) {
		listener = actions;
	}

	/**
	 * After this, setState on any code with a listener case throws NullPointerException until
	 * setListener is called again.
	 */
	public void clearListener() { listener = null;}
}
