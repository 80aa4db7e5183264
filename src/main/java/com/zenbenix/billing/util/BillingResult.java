/*
 * Immutable pair of a billing response code and a message. isSuccess needs the code to be exactly
 * 0; any other code, negative or positive, counts as failure.
 */
package com.zenbenix.billing.util;

/**
 * The outcome of a billing call: the service's response code (0 = success) and a message.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
