package com.cyritor.cztv2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * On-screen keyboard of the login dialogs: the keys of FullKeyboard, whose next key turns into a
 * continue key (the connect) on the password field. The keys call into the hosting Context
 * through this class's own listener interfaces.
 */
public class UserFullKeyBoard extends FullKeyboard {

    public interface nextButtonClickListener {
        void onAuthNextButtonClick();
    }

    public interface prevButtonClickListener {
        void onAuthPrevButtonClick();
    }

    public interface connectButtonClickListener {
        void onAuthConnectButtonClick();
    }

    public interface symbolsButtonClickListener {
        void onAuthSymbolsButtonClick(boolean isTyping);
    }

    Button nextBtn;
    /**
     * Starts as Next. Only setNextToContinue and setContinueToNext change it, and each also
     * relabels the key.
     */
    boolean isContinue = false;

    public UserFullKeyBoard(Context context) {
        this(context, null);
    }

    public UserFullKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.user_full_keyboard);
        nextBtn = (Button) findViewById(R.id.numeric_next);
    }

    @Override
    protected void onNext() {
        if (isContinue) {
            if (contextIs instanceof connectButtonClickListener)
                ((connectButtonClickListener) contextIs).onAuthConnectButtonClick();
        } else if (contextIs instanceof nextButtonClickListener) {
            ((nextButtonClickListener) contextIs).onAuthNextButtonClick();
        }
    }

    @Override
    protected void onPrev() {
        if (contextIs instanceof prevButtonClickListener)
            ((prevButtonClickListener) contextIs).onAuthPrevButtonClick();
    }

    @Override
    protected void onSymbols(boolean isTyping) {
        if (contextIs instanceof symbolsButtonClickListener)
            ((symbolsButtonClickListener) contextIs).onAuthSymbolsButtonClick(isTyping);
    }

    /** A password field starts on the letters. */
    public void setPasswordFieldOrNot(boolean isPassword) {
        // A non-password field leaves the focus where it is.
        if (isPassword)
            q1.requestFocus();
    }

    public void setNextToContinue() {
        isContinue = true;
        // The label is only for show: onNext goes by isContinue, so the two must be changed
        // together.
        nextBtn.setText("Continue");
    }

    public void setContinueToNext() {
        isContinue = false;
        nextBtn.setText("Next");
    }
}
