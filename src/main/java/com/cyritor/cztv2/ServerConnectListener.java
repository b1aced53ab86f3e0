package com.cyritor.cztv2;

/** A screen that connects the app to a portal server. */
public interface ServerConnectListener {
    /**
     * Called with the server that a connection is being made to.
     */
    void onConnecting(Server server);
}
