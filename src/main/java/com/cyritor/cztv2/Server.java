package com.cyritor.cztv2;

import java.util.Vector;

/** A portal server the app knows: its id, name, portal url (host), the device MAC and a login. */
public class Server {

    /**
     * Holds every server built, in insertion order; building a server again with the same id moves
     * it to the end.
     */
    static Vector<Server> servers = new Vector<>();

    int id;
    String name, mac, username = "", password = "";
    boolean active;
    public String host;

    /** Keeps the server in the list, replacing one with the same id. */
    public Server(int id, String name, String host, String mac) {
        this.id = id;
        this.name = name;
        this.host = host;
        this.mac = mac;
        // Locked so that two servers built at once cannot both add the same id.
        synchronized (servers) {
            for (int i = servers.size() - 1; i >= 0; i--)
                if (servers.get(i).id == id)
                    servers.remove(i);
            servers.add(this);
        }
    }

    public static int count() {
        return servers.size();
    }

    public static Server getServer(int index) {
        return servers.get(index);
    }

    public int getId() {
        return id;
    }

    public String getServername() {
        return name == null ? "" : name;
    }

    public String getMac() {
        return mac;
    }

    public void setCredential(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void clearCredential() {
        setCredential("", "");
    }

    /**
     * A login counts as in use whenever the username is non-empty; the password is not checked.
     */
    public boolean isCredetialUsed() {
        return !username.isEmpty();
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
