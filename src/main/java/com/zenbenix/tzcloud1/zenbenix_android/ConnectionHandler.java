/*
 * Plain holder types: Host pairs a Client with a Listener, and a ConnectionHandler keeps one Host
 * fixed for its whole lifetime.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * Holds the host whose client ResultCallback resets, and whose listener it tells, when a Play
 * services call completes. The listener may be null.
 */
class ConnectionHandler {
    interface Client {
        void reset();
    }

    interface Listener {
        void onComplete();
    }

    /**
     * The fields are package-visible and mutable, so whoever holds the Host can swap the client or
     * listener after the handler is built.
     */
    static class Host {
        Client client;
        Listener listener;
    }

    final Host host;

    ConnectionHandler(Host host) {
        this.host = host;
    }
}
