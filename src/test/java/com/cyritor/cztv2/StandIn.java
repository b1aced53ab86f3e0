package com.cyritor.cztv2;

import com.cyritor.cztv2.Config.Constants;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Test support: the stand-in servers (stubs/standin) and a portal connection like the splash's. */
public class StandIn {

    /** The accounts of the data file: active (no expiry), login needed (no expiry), expired, login needed (expiry ahead). */
    public static final String ACTIVE = "00:1A:79:00:00:01", LOGIN = "00:1A:79:00:00:02", EXPIRED = "00:1A:79:00:00:03",
            LOGIN_LATER = "00:1A:79:00:00:04", UNKNOWN = "00:1A:79:00:00:99";
    /** Their portal (and player API) logins: alice/alice1, bob/bob2, carol/carol3, dave/dave4. */
    public static final String ACTIVE_USER = "alice", ACTIVE_PASS = "alice1", LOGIN_USER = "bob", LOGIN_PASS = "bob2";

    /** Starts the servers at Constants.backendBase, once per JVM. */
    public static void start() {
        try {
            // Wraps the checked exception so callers can use this from @Before methods.
            StandInServer.start(Constants.backendBase);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The servers' data and records (e.g. "_registrations", "_logs", "_favourites"). */
    public static Map<String, Object> data() {
        // Starting first lets data() be used before any test has called start().
        start();
        return StandInServer.data();
    }

    /**
     * Does what the splash's goToHomePlease and StalkerClient do for provider 333 and this MAC:
     * portal settings, active server, handshake and profile. Returns the profile status.
     */
    @SuppressWarnings("unchecked")
    public static int connect(String mac) {
        for (Object o : (List<Object>) data().get("providers2")) {
            Map<String, Object> p = (Map<String, Object>) o;
            // Only provider "333" is used. If none matches, connectedServerName keeps its earlier
            // value.
            if (p.get("id").equals("333")) {
                Constants.connectedServerName = Constants.backendBase + p.get("url");
                StalkerProtocol.setAjaxLoader((String) p.get("loader"));
                StalkerProtocol.setPortalClient((String) p.get("client"));
            }
        }
        Server server = new Server(1, Constants.connectedServerName, Constants.connectedServerName, mac);
        server.clearCredential();
        server.setActive(true);
        StalkerThread.setServer(server);
        // run() is called on the test thread, so the handshake has finished before the status is
        // read. The callback's argument is ignored.
        new StalkerClient(RuntimeEnvironment.getApplication(), connecting -> { }).run();
        return Constants.stalkerProtocolStatus;
    }
}
