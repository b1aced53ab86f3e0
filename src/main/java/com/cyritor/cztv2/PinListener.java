/*
 * Callback for a PIN prompt: either cancelled, or applied with the entered text.
 */
package com.cyritor.cztv2;

public interface PinListener {
    void onCancelPin();

    void onApplyPin(String pin);
}
