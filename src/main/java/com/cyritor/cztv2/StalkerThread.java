package com.cyritor.cztv2;

import android.net.Uri;

/** The portal session shared by the screens: the active server, its MAC and host, the token. */
public class StalkerThread {

    /**
     * Static, so every screen and thread shares one session; replacing it goes through setServer
     * so the token is cleared with it.
     */
    static Server server;
    static String auth;

    /** A new server drops the old token. */
    public static void setServer(Server s) {
        server = s;
        auth = null;
    }

    public static Server getActiveServer() {
        return server;
    }

    public static String getMac() {
        return server == null ? null : server.getMac();
    }

    /** "host:port" of the server's portal url. */
    public static String getHost() {
        if (server == null || server.host == null)
            return null;
        String a = Uri.parse(server.host).getEncodedAuthority();
        // A value with no scheme has no authority, so it is returned as stored.
        return a == null ? server.host : a;
    }

    /** The bearer token; null when not connected. */
    public static String getAuth() {
        return auth;
    }

    public static void setAuth(String token) {
        auth = token;
    }
}
