/*
 * Builds its keys from a layout and handles every press in one click listener set on all leaf
 * views. The case key relabels the single-character keys, and because a character key commits its
 * current label, typing follows the shown case. The symbols key swaps two key panels. Until an
 * InputConnection is set, every press is ignored, including case and symbols.
 */
package com.cyritor.cztv2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * On-screen keyboard of the provider setup dialog. Letter, digit and symbol keys type their label
 * into the InputConnection last passed to setInputConnection; the next, previous, connect and
 * symbols keys call into the hosting Context through the listener interfaces below.
 */
public class FullKeyboard extends RelativeLayout implements View.OnClickListener {

    /**
     * A host Context implements only the listeners it needs. The on methods test with instanceof,
     * so a key whose interface the host lacks does nothing.
     */
    public interface nextButtonClickListener {
        void onNextButtonClick();
    }

    public interface prevButtonClickListener {
        void onPrevButtonClick();
    }

    public interface connectButtonClickListener {
        void onConnectButtonClick();
    }

    public interface symbolsButtonClickListener {
        void onSymbolsButtonClick(boolean isTyping);
    }

    Context contextIs;
    InputConnection inputConnection;
    String currentFocusItem;
    /**
     * mainLayout1 holds the keys that changeCase relabels; mainLayout2 is the panel the symbols
     * key shows in its place.
     */
    LinearLayout mainLayout1, mainLayout2;
    /**
     * numeric1 and q1 are focus targets for phone and default fields. alphaCase1 is the case key,
     * whose label tracks the case, and com11 is the key hidden outside email fields.
     */
    Button numeric1, q1, alphaCase1, com11;

    public FullKeyboard(Context context) {
        this(context, null);
    }

    public FullKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.full_keyboard);
    }

    /**
     * A subclass may pass another layout, but it must contain every id looked up here. Every leaf
     * in it must be a Button, because onClick and changeCase cast leaves to Button.
     */
    protected FullKeyboard(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        contextIs = context;
        LayoutInflater.from(context).inflate(layout, this, true);
        mainLayout1 = (LinearLayout) findViewById(R.id.main_layout_1);
        mainLayout2 = (LinearLayout) findViewById(R.id.main_layout_2);
        numeric1 = (Button) findViewById(R.id.numeric_1);
        q1 = (Button) findViewById(R.id.numeric_q);
        alphaCase1 = (Button) findViewById(R.id.numeric_change_case);
        com11 = (Button) findViewById(R.id.combtn);
        // Listeners are attached after inflation, so every leaf key already exists.
        setClickListeners(this);
        q1.requestFocus();
    }

    private void setClickListeners(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setClickListeners((ViewGroup) child);
            } else {
                child.setOnClickListener(this);
            }
        }
    }

    /** The letters show the case they type; the case key names the case it switches to. */
    private void changeCase(ViewGroup group, boolean toLarge) {
        // Only labels of exactly one character change, so multi-character keys such as the case
        // key keep their text. Digits are unaffected by case conversion.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                changeCase((ViewGroup) child, toLarge);
            } else if (((Button) child).getText().length() == 1) {
                String label = ((Button) child).getText().toString();
                ((Button) child).setText(toLarge ? label.toUpperCase() : label.toLowerCase());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (inputConnection == null)
            return;
        int id = v.getId();
        if (id == R.id.numeric_change_case) {
            // A label of ABC means the keys are lowercase now. Pressing switches them to uppercase
            // and relabels this key abc, and the next press reverses both.
            boolean toLarge = alphaCase1.getText().toString().equals("ABC");
            changeCase(mainLayout1, toLarge);
            alphaCase1.setText(toLarge ? "abc" : "ABC");
        } else if (id == R.id.numeric_symbols) {
            // isTyping is true when the second panel is showing, so this press brings the first
            // panel back; the listener receives that same value.
            boolean isTyping = mainLayout2.getVisibility() == VISIBLE;
            mainLayout1.setVisibility(isTyping ? VISIBLE : GONE);
            mainLayout2.setVisibility(isTyping ? GONE : VISIBLE);
            onSymbols(isTyping);
        } else if (id == R.id.numeric_space) {
            inputConnection.commitText(" ", 1);
        } else if (id == R.id.numeric_delete) {
            // With no selection, the character before the cursor is removed. With a selection,
            // committing empty text replaces it.
            if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                inputConnection.commitText("", 1);
            }
        } else if (id == R.id.numeric_next) {
            onNext();
        } else if (id == R.id.numeric_previous) {
            onPrev();
        } else if (id == R.id.numeric_connect) {
            onConnect();
        } else {
            inputConnection.commitText(((Button) v).getText(), 1);
        }
    }

    protected void onNext() {
        if (contextIs instanceof nextButtonClickListener)
            ((nextButtonClickListener) contextIs).onNextButtonClick();
    }

    protected void onPrev() {
        if (contextIs instanceof prevButtonClickListener)
            ((prevButtonClickListener) contextIs).onPrevButtonClick();
    }

    protected void onConnect() {
        if (contextIs instanceof connectButtonClickListener)
            ((connectButtonClickListener) contextIs).onConnectButtonClick();
    }

    protected void onSymbols(boolean isTyping) {
        if (contextIs instanceof symbolsButtonClickListener)
            ((symbolsButtonClickListener) contextIs).onSymbolsButtonClick(isTyping);
    }

    /**
     * Must be called for each field that should receive typing; the last connection set receives
     * all later keys.
     */
    public void setInputConnection(InputConnection ic) {
        inputConnection = ic;
    }

    public String getCurrentFocusItem() {
        return currentFocusItem;
    }

    public void setCurrentFocusItem(String currentFocusItem) {
        this.currentFocusItem = currentFocusItem;
    }

    /** An email field gets the ".com" key and starts on the letters. */
    public void setEmailFieldOrNot(boolean isEmail) {
        com11.setVisibility(isEmail ? VISIBLE : GONE);
        if (isEmail)
            q1.requestFocus();
    }

    /** A phone field starts on the digits. */
    public void setPhoneFieldOrNot(boolean isPhone) {
        if (isPhone)
            numeric1.requestFocus();
    }
}
