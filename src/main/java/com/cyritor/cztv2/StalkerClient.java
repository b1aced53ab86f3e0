/*
 * A background thread that makes one connection attempt: a handshake for a token, then the profile
 * request, and finally it clears the listener's connecting flag.
 */
package com.cyritor.cztv2;

import android.content.Context;

/** Connects to the active server: handshake, token, profile; then tells the listener. */
public class StalkerClient extends Thread {

    Context context;
    StalkerThreadListener listener;

    public StalkerClient(Context context, StalkerThreadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        String mac = StalkerThread.getMac(), host = StalkerThread.getHost();
        String auth = StalkerProtocol.getBearer(mac, host);
        // The token is stored even when null. The profile step runs only with a token, and
        // setConnecting(false) runs in every case, so the listener is always told when the attempt
        // ends.
        StalkerThread.setAuth(auth);
        if (auth != null)
            StalkerProtocol.getProfiles(mac, host, auth, context);
        listener.setConnecting(false);
    }
}
