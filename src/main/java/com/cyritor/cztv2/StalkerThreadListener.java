package com.cyritor.cztv2;

/** Told by StalkerClient when its connection attempt ends. */
public interface StalkerThreadListener {
    /**
     * Implementers take the flag as the client's new connecting state.
     */
    void setConnecting(boolean connecting);
}
