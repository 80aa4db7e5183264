/*
 * Callbacks that StateMachine.setState calls, one per handled state code. The await methods answer
 * codes 0, 201 to 205, 207 to 209 and 407, and the on methods answer 101 to 103, 301 to 304, 306,
 * 401 to 404, 406 and 408.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * Callbacks the state machine invokes on state transitions.
 * 
 */
public interface StateActions {

	void onQueryActionExited();
	
	void onQueryActionPrematurelyExited();

	void onQueryNoClicked();

	void onQueryYesClicked();
	
	void awaitDestinationClick();
	
	void awaitSecondClick();
	
	void awaitActionClick();

	void awaitFirstClick();

	void onActionSendClicked();

	void onDestinationClicked();

	void onFirstBeingClicked();

	void awaitSendFinished();
	
	void awaitSendAcknowledged();

	void onMessageMarkerClicked();

	void awaitMessageResponse();

	void onQueryCancelClicked();
	
	void onActionClicked();
	void awaitSend();
	void onThirdBeingClicked();
	
	void onGiftSizeDone();
	
	void onRejectionDone();
	
	void awaitGiftOrMessageDone();
	
	void awaitAnotherDestination();

	void onSecondBeingClicked();

}
