package com.cyritor.cztv2.Keyboards;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyritor.cztv2.R;
import com.cyritor.cztv2.SettingActivity;

/**
 * Acts as the single OnClickListener for every key, so all taps arrive in one onClick method and
 * are told apart only by view id.
 */
public class FullSearchKeyboard extends RelativeLayout implements View.OnClickListener {
    /**
     * Log tag used by the delete branch of onClick.
     */
    private static final String TAG = "FullSearchKeyboard";
    /**
     * mainLayout1 is looked up in init and made visible there, and made visible again whenever the
     * case key returns the keyboard to lowercase.
     */
    LinearLayout mainLayout1,mainLayout2;
    /**
     * Target for all committed text and deletions; it stays null until setInputConnection is
     * called, and onClick ignores every tap while it is null.
     */
    InputConnection inputConnection;

    /**
     * Maps a key's view id to the text that key commits in the fallback branch of onClick; its
     * whole contents are replaced by addSmallValueToSparseArray or addLargeValueToSparseArray, so
     * it always reflects the current case state.
     */
    SparseArray<String> keyValues = new SparseArray<>();
    /**
     * Only stored and returned by its getter and setter; no other code in this class reads it.
     */
    String currentFocusItem;
    /**
     * Context received at construction; onClick casts it to SettingActivity for the search, next
     * and previous keys.
     */
    Context contextIs;

    /**
     * The key fields below are bound by initializeKeyboard1 and initializeKeyboard2 during init
     * and are null before that runs.
     */
    Button numeric0, numeric1, numeric2, numeric3, numeric4, numeric5, numeric6, numeric7, numeric8, numeric9;
    Button a1, b1, c1, d1, e1, f1, g1, h1, i1, j1, k1, l1, m1, n1, o1, p1, q1, r1, s1, t1, u1, v1, w1, x1, y1, z1;
    Button alphaCase1, space1, search1,nextBtn,previousBtn;
    ImageButton delete1;

    Button dash11, plus11, colon11, semiColon11, dollar11, and11, doubleCorse11, questionMark11,openCurleyBracket11,closeCurleyBracket11,
           openSquareBracket11, closeSquareBracket11, exclamationMark11, percentage11, power11, multiply11, division11, hash11, lessThan1,
           greaterThan1, equalTo1, euro11, singleCorse11, tilda11, comma11, dot1, underScore11, atTheRate11, www11, com11,dot11;

    /**
     * Code-only construction; delegates with no attributes and no default style so that init still
     * runs.
     */
    public FullSearchKeyboard(Context context) {
        this(context, null, 0);
    }

    /**
     * Used when the view is inflated from XML; delegates with a zero default style attribute.
     */
    public FullSearchKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init runs exactly once however the view is created.
     */
    public FullSearchKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * Order matters here: the layout must be inflated before any findViewById, both initialize
     * methods must bind the key fields before the focus links, long-click listeners, label changes
     * and click listeners touch them, and the map is filled last in lowercase form to match the
     * ABC label set on the case key.
     */
    private void init(Context context, AttributeSet attrs) {
        contextIs = context;
        // attachToRoot is true, so the inflated keys become children of this view and the
        // findViewById calls that follow can reach them.
        LayoutInflater.from(context).inflate(R.layout.full_search_key_board, this, true);
        mainLayout1 = (LinearLayout) findViewById(R.id.main_layout_1);
        mainLayout1.setVisibility(VISIBLE);

        initializeKeyboard1();
        initializeKeyboard2();
        setLeftRightUpDownFocuses();
        longClickListeners();

        // Clearing the transformation method removes any text transformation such as the all-caps
        // style a Button can carry, so these labels display exactly as their text is set.
        m1.setTransformationMethod(null);
        n1.setTransformationMethod(null);
        www11.setTransformationMethod(null);
        com11.setTransformationMethod(null);
        nextBtn.setTransformationMethod(null);
        previousBtn.setTransformationMethod(null);

        // The case key shows the case it will switch to next; ABC here pairs with the lowercase
        // values loaded into the map at the end of init.
        alphaCase1.setText("ABC");

        setClickListenersToKeyboard1();
        setClickListenersToKeyboard2();
        addSmallValueToSparseArray();
    }

    /**
     * Sets explicit D-pad focus targets between chosen keys; Android uses an explicit id instead
     * of its geometric nearest-view search only for the direction set, so every key and direction
     * not listed here keeps the default search.
     */
    private void setLeftRightUpDownFocuses() {
        q1.setNextFocusLeftId(R.id.numeric_colon_1);
        a1.setNextFocusLeftId(R.id.numeric_division_1);
        z1.setNextFocusLeftId(R.id.numeric_dash_1);
        hash11.setNextFocusLeftId(R.id.numeric_and_1);
        alphaCase1.setNextFocusLeftId(R.id.wwwbtn);

        colon11.setNextFocusRightId(R.id.numeric_q);
        division11.setNextFocusRightId(R.id.numeric_a);
        dash11.setNextFocusRightId(R.id.numeric_z);
        and11.setNextFocusRightId(R.id.numeric_hash_1);
        www11.setNextFocusRightId(R.id.numeric_change_case);

        // Up from the top letter row goes to the action key above each group: the case key for q
        // and w, space for r through i, and search for o, p and the two curly bracket keys; w is
        // reassigned further down, so its final up target is the previous key.
        q1.setNextFocusUpId(R.id.numeric_change_case);
        w1.setNextFocusUpId(R.id.numeric_change_case);
        r1.setNextFocusUpId(R.id.numeric_space);
        t1.setNextFocusUpId(R.id.numeric_space);
        y1.setNextFocusUpId(R.id.numeric_space);
        u1.setNextFocusUpId(R.id.numeric_space);
        i1.setNextFocusUpId(R.id.numeric_space);

        o1.setNextFocusUpId(R.id.numeric_search);
        p1.setNextFocusUpId(R.id.numeric_search);
        openCurleyBracket11.setNextFocusUpId(R.id.numeric_search);
        closeCurleyBracket11.setNextFocusUpId(R.id.numeric_search);

        // Digits 1 to 3 go up to the equals, question mark and comma keys, and the down links a
        // few lines below point those three keys back at the same digits.
        numeric1.setNextFocusUpId(R.id.numeric_equal_to_1);
        numeric2.setNextFocusUpId(R.id.numeric_question_mark_1);
        numeric3.setNextFocusUpId(R.id.numeric_comma_1);

        // colon and www are linked up and down to each other, matching the left and right pairing
        // made at the top of this method.
        colon11.setNextFocusUpId(R.id.wwwbtn);
        // Down from the action row lands on a letter below it: case to q, space to y, search to p.
        alphaCase1.setNextFocusDownId(R.id.numeric_q);
        space1.setNextFocusDownId(R.id.numeric_y);
        search1.setNextFocusDownId(R.id.numeric_p);

        equalTo1.setNextFocusDownId(R.id.numeric_1);
        questionMark11.setNextFocusDownId(R.id.numeric_2);
        comma11.setNextFocusDownId(R.id.numeric_3);
        www11.setNextFocusDownId(R.id.numeric_colon_1);

        // These run after the earlier up links, so w now moves up to previous instead of the case
        // key and e moves up to next, while next and previous point back down to e and w.
        w1.setNextFocusUpId(R.id.numeric_previous);
        e1.setNextFocusUpId(R.id.numeric_next);
        nextBtn.setNextFocusDownId(R.id.numeric_e);
        previousBtn.setNextFocusDownId(R.id.numeric_w);

    }

    /**
     * Binds the digit, letter and action keys by id; the casts assume the layout declares these
     * ids as Button, except delete which is an ImageButton.
     */
    private void initializeKeyboard1() {
        numeric1 = (Button) findViewById(R.id.numeric_1);
        numeric2 = (Button) findViewById(R.id.numeric_2);
        numeric3 = (Button) findViewById(R.id.numeric_3);
        numeric4 = (Button) findViewById(R.id.numeric_4);
        numeric5 = (Button) findViewById(R.id.numeric_5);
        numeric6 = (Button) findViewById(R.id.numeric_6);
        numeric7 = (Button) findViewById(R.id.numeric_7);
        numeric8 = (Button) findViewById(R.id.numeric_8);
        numeric9 = (Button) findViewById(R.id.numeric_9);
        numeric0 = (Button) findViewById(R.id.numeric_0);

        a1 = (Button) findViewById(R.id.numeric_a);
        b1 = (Button) findViewById(R.id.numeric_b);
        c1 = (Button) findViewById(R.id.numeric_c);
        d1 = (Button) findViewById(R.id.numeric_d);
        e1 = (Button) findViewById(R.id.numeric_e);
        f1 = (Button) findViewById(R.id.numeric_f);
        g1 = (Button) findViewById(R.id.numeric_g);
        h1 = (Button) findViewById(R.id.numeric_h);
        i1 = (Button) findViewById(R.id.numeric_i);
        j1 = (Button) findViewById(R.id.numeric_j);
        k1 = (Button) findViewById(R.id.numeric_k1);
        l1 = (Button) findViewById(R.id.numeric_l1);
        m1 = (Button) findViewById(R.id.numeric_m);
        n1 = (Button) findViewById(R.id.numeric_n);
        o1 = (Button) findViewById(R.id.numeric_o);
        p1 = (Button) findViewById(R.id.numeric_p);
        q1 = (Button) findViewById(R.id.numeric_q);
        r1 = (Button) findViewById(R.id.numeric_r);
        s1 = (Button) findViewById(R.id.numeric_s);
        t1 = (Button) findViewById(R.id.numeric_t);
        u1 = (Button) findViewById(R.id.numeric_u);
        v1 = (Button) findViewById(R.id.numeric_v);
        w1 = (Button) findViewById(R.id.numeric_w);
        x1 = (Button) findViewById(R.id.numeric_x);
        y1 = (Button) findViewById(R.id.numeric_y);
        z1 = (Button) findViewById(R.id.numeric_z);

        alphaCase1 = (Button) findViewById(R.id.numeric_change_case);
        space1 = (Button) findViewById(R.id.numeric_space);
        delete1 = (ImageButton) findViewById(R.id.numeric_delete);
        search1 = (Button) findViewById(R.id.numeric_search);
        nextBtn = (Button) findViewById(R.id.numeric_next);
        previousBtn = (Button) findViewById(R.id.numeric_previous);

        // Gives q the initial focus so D-pad navigation starts inside the letter block.
        q1.requestFocus();
    }

    /**
     * Binds the symbol keys plus the www and .com keys; these fields must exist before
     * setLeftRightUpDownFocuses and the click and long-click wiring run.
     */
    private void initializeKeyboard2() {
        dash11 = (Button) findViewById(R.id.numeric_dash_1);
        plus11 = (Button) findViewById(R.id.numeric_plus_1);
        colon11 = (Button) findViewById(R.id.numeric_colon_1);
        semiColon11 = (Button) findViewById(R.id.numeric_semicolon_1);
        dollar11 = (Button) findViewById(R.id.numeric_dollar_1);
        and11 = (Button) findViewById(R.id.numeric_and_1);
        doubleCorse11 = (Button) findViewById(R.id.numeric_double_corse_1);
        questionMark11 = (Button) findViewById(R.id.numeric_question_mark_1);
        openCurleyBracket11 = (Button) findViewById(R.id.numeric_open_curley_bracket_1);
        closeCurleyBracket11 = (Button) findViewById(R.id.numeric_close_curley_bracket_1);
        openSquareBracket11 = (Button) findViewById(R.id.numeric_open_square_bracket_1);
        closeSquareBracket11 = (Button) findViewById(R.id.numeric_close_square_bracket_1);
        exclamationMark11 = (Button) findViewById(R.id.numeric_exclamation_mark_1);
        percentage11 = (Button) findViewById(R.id.numeric_percentage_1);
        power11 = (Button) findViewById(R.id.numeric_power_of_1);
        multiply11 = (Button) findViewById(R.id.numeric_multiply_1);
        division11 = (Button) findViewById(R.id.numeric_division_1);
        hash11 = (Button) findViewById(R.id.numeric_hash_1);
        lessThan1 = (Button) findViewById(R.id.numeric_less_than_1);
        greaterThan1 = (Button) findViewById(R.id.numeric_greater_than_1);
        equalTo1 = (Button) findViewById(R.id.numeric_equal_to_1);
        euro11 = (Button) findViewById(R.id.numeric_euro_1);
        singleCorse11 = (Button) findViewById(R.id.numeric_single_corse_1);
        tilda11 = (Button) findViewById(R.id.numeric_tilda_1);
        comma11 = (Button) findViewById(R.id.numeric_comma_1);
        dot1 = (Button) findViewById(R.id.numeric_dot_1);
        underScore11 = (Button) findViewById(R.id.numeric_underscore_1);
        atTheRate11 = (Button) findViewById(R.id.numeric_attherate_1);

        www11 = (Button) findViewById(R.id.wwwbtn);
        com11 = (Button) findViewById(R.id.combtn);
    }

    /**
     * Registers this view for digits, letters, the comma, dot, underscore and at keys, the action
     * keys and www/.com; setClickListenersToKeyboard2 registers the same four punctuation keys
     * again, which just sets the same listener a second time.
     */
    private void setClickListenersToKeyboard1() {
        numeric1.setOnClickListener(this);
        numeric2.setOnClickListener(this);
        numeric3.setOnClickListener(this);
        numeric4.setOnClickListener(this);
        numeric5.setOnClickListener(this);
        numeric6.setOnClickListener(this);
        numeric7.setOnClickListener(this);
        numeric8.setOnClickListener(this);
        numeric9.setOnClickListener(this);
        numeric0.setOnClickListener(this);

        a1.setOnClickListener(this);
        b1.setOnClickListener(this);
        c1.setOnClickListener(this);
        d1.setOnClickListener(this);
        e1.setOnClickListener(this);
        f1.setOnClickListener(this);
        g1.setOnClickListener(this);
        h1.setOnClickListener(this);
        i1.setOnClickListener(this);
        j1.setOnClickListener(this);
        k1.setOnClickListener(this);
        l1.setOnClickListener(this);
        m1.setOnClickListener(this);
        n1.setOnClickListener(this);
        o1.setOnClickListener(this);
        p1.setOnClickListener(this);
        q1.setOnClickListener(this);
        r1.setOnClickListener(this);
        s1.setOnClickListener(this);
        t1.setOnClickListener(this);
        u1.setOnClickListener(this);
        v1.setOnClickListener(this);
        w1.setOnClickListener(this);
        x1.setOnClickListener(this);
        y1.setOnClickListener(this);
        z1.setOnClickListener(this);

        comma11.setOnClickListener(this);
        dot1.setOnClickListener(this);
        underScore11.setOnClickListener(this);
        atTheRate11.setOnClickListener(this);
        alphaCase1.setOnClickListener(this);
        space1.setOnClickListener(this);
        delete1.setOnClickListener(this);
        search1.setOnClickListener(this);

        com11.setOnClickListener(this);
        www11.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
    }

    /**
     * Gives each letter its own listener that commits the capital only while that key's label is
     * still lowercase; once the case key has made the labels uppercase, a long press does nothing.
     * Returning true marks the long press as consumed, so Android does not also deliver a click
     * that would commit the label's letter.
     */
    private void longClickListeners() {

        a1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Example: with the label showing a, a long press commits A with the cursor after
                // it; after the case key has switched the label to A, the comparison fails and
                // nothing is committed.
                if (a1.getText().toString().equals("a")) {
                    inputConnection.commitText("A", 1);
                }

                return true;
            }
        });

        b1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (b1.getText().toString().equals("b")) {
                    inputConnection.commitText("B", 1);
                }

                return true;
            }
        });

        c1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (c1.getText().toString().equals("c")) {
                    inputConnection.commitText("C", 1);
                }

                return true;
            }
        });

        d1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (d1.getText().toString().equals("d")) {
                    inputConnection.commitText("D", 1);
                }

                return true;
            }
        });

        e1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (e1.getText().toString().equals("e")) {
                    inputConnection.commitText("E", 1);
                }

                return true;
            }
        });

        f1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (f1.getText().toString().equals("f")) {
                    inputConnection.commitText("F", 1);
                }

                return true;
            }
        });

        g1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (g1.getText().toString().equals("g")) {
                    inputConnection.commitText("G", 1);
                }

                return true;
            }
        });

        h1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (h1.getText().toString().equals("h")) {
                    inputConnection.commitText("H", 1);
                }

                return true;
            }
        });

        i1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (i1.getText().toString().equals("i")) {
                    inputConnection.commitText("I", 1);
                }

                return true;
            }
        });

        j1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (j1.getText().toString().equals("j")) {
                    inputConnection.commitText("J", 1);
                }

                return true;
            }
        });
        // The k and l keys use the ids numeric_k1 and numeric_l1 but follow the same pattern as
        // every other letter.
        k1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (k1.getText().toString().equals("k")) {
                    inputConnection.commitText("K", 1);
                }

                return true;
            }
        });

        l1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (l1.getText().toString().equals("l")) {
                    inputConnection.commitText("L", 1);
                }

                return true;
            }
        });

        m1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (m1.getText().toString().equals("m")) {
                    inputConnection.commitText("M", 1);
                }

                return true;
            }
        });

        n1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (n1.getText().toString().equals("n")) {
                    inputConnection.commitText("N", 1);
                }

                return true;
            }
        });

        o1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (o1.getText().toString().equals("o")) {
                    inputConnection.commitText("O", 1);
                }

                return true;
            }
        });

        p1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (p1.getText().toString().equals("p")) {
                    inputConnection.commitText("P", 1);
                }

                return true;
            }
        });

        q1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (q1.getText().toString().equals("q")) {
                    inputConnection.commitText("Q", 1);
                }

                return true;
            }
        });

        r1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (r1.getText().toString().equals("r")) {
                    inputConnection.commitText("R", 1);
                }

                return true;
            }
        });

        s1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (s1.getText().toString().equals("s")) {
                    inputConnection.commitText("S", 1);
                }

                return true;
            }
        });

        t1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (t1.getText().toString().equals("t")) {
                    inputConnection.commitText("T", 1);
                }

                return true;
            }
        });

        u1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (u1.getText().toString().equals("u")) {
                    inputConnection.commitText("U", 1);
                }

                return true;
            }
        });

        v1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (v1.getText().toString().equals("v")) {
                    inputConnection.commitText("V", 1);
                }

                return true;
            }
        });

        w1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (w1.getText().toString().equals("w")) {
                    inputConnection.commitText("W", 1);
                }

                return true;
            }
        });

        x1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (x1.getText().toString().equals("x")) {
                    inputConnection.commitText("X", 1);
                }

                return true;
            }
        });

        y1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (y1.getText().toString().equals("y")) {
                    inputConnection.commitText("Y", 1);
                }

                return true;
            }
        });

        // Last of the 26 letter listeners; each one reads and tests only its own button's label.
        z1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (z1.getText().toString().equals("z")) {
                    inputConnection.commitText("Z", 1);
                }

                return true;
            }
        });


    }

    /**
     * Registers this view for every symbol key so symbol taps reach the fallback branch of onClick
     * and commit their value from keyValues.
     */
    private void setClickListenersToKeyboard2() {
        dash11.setOnClickListener(this);
        plus11.setOnClickListener(this);
        colon11.setOnClickListener(this);
        semiColon11.setOnClickListener(this);
        dollar11.setOnClickListener(this);
        and11.setOnClickListener(this);
        doubleCorse11.setOnClickListener(this);
        questionMark11.setOnClickListener(this);
        openCurleyBracket11.setOnClickListener(this);
        closeCurleyBracket11.setOnClickListener(this);
        openSquareBracket11.setOnClickListener(this);
        closeSquareBracket11.setOnClickListener(this);
        exclamationMark11.setOnClickListener(this);
        percentage11.setOnClickListener(this);
        power11.setOnClickListener(this);
        multiply11.setOnClickListener(this);
        division11.setOnClickListener(this);
        hash11.setOnClickListener(this);
        lessThan1.setOnClickListener(this);
        greaterThan1.setOnClickListener(this);
        equalTo1.setOnClickListener(this);
        euro11.setOnClickListener(this);
        singleCorse11.setOnClickListener(this);
        tilda11.setOnClickListener(this);
        comma11.setOnClickListener(this);
        dot1.setOnClickListener(this);
        underScore11.setOnClickListener(this);
        atTheRate11.setOnClickListener(this);

    }

    /**
     * Clears the map and refills it with digits, lowercase letters, the four shared punctuation
     * keys and the action-key strings, then lays the symbol entries over them. Example: after this
     * call a tap on the a key reaches the fallback branch of onClick and commits a.
     */
    private void addSmallValueToSparseArray() {
        keyValues.clear();

        keyValues.put(R.id.numeric_1, "1");
        keyValues.put(R.id.numeric_2, "2");
        keyValues.put(R.id.numeric_3, "3");
        keyValues.put(R.id.numeric_4, "4");
        keyValues.put(R.id.numeric_5, "5");
        keyValues.put(R.id.numeric_6, "6");
        keyValues.put(R.id.numeric_7, "7");
        keyValues.put(R.id.numeric_8, "8");
        keyValues.put(R.id.numeric_9, "9");
        keyValues.put(R.id.numeric_0, "0");

        keyValues.put(R.id.numeric_a, "a");
        keyValues.put(R.id.numeric_b, "b");
        keyValues.put(R.id.numeric_c, "c");
        keyValues.put(R.id.numeric_d, "d");
        keyValues.put(R.id.numeric_e, "e");
        keyValues.put(R.id.numeric_f, "f");
        keyValues.put(R.id.numeric_g, "g");
        keyValues.put(R.id.numeric_h, "h");
        keyValues.put(R.id.numeric_i, "i");
        keyValues.put(R.id.numeric_j, "j");
        keyValues.put(R.id.numeric_k1, "k");
        keyValues.put(R.id.numeric_l1, "l");
        keyValues.put(R.id.numeric_m, "m");
        keyValues.put(R.id.numeric_n, "n");
        keyValues.put(R.id.numeric_o, "o");
        keyValues.put(R.id.numeric_p, "p");
        keyValues.put(R.id.numeric_q, "q");
        keyValues.put(R.id.numeric_r, "r");
        keyValues.put(R.id.numeric_s, "s");
        keyValues.put(R.id.numeric_t, "t");
        keyValues.put(R.id.numeric_u, "u");
        keyValues.put(R.id.numeric_v, "v");
        keyValues.put(R.id.numeric_w, "w");
        keyValues.put(R.id.numeric_x, "x");
        keyValues.put(R.id.numeric_y, "y");
        keyValues.put(R.id.numeric_z, "z");

        keyValues.put(R.id.numeric_comma_1, ",");
        keyValues.put(R.id.numeric_dot_1, ".");
        keyValues.put(R.id.numeric_underscore_1, "_");
        keyValues.put(R.id.numeric_attherate_1, "@");


        // onClick handles the case, delete, search, next, previous, www and .com ids in earlier
        // branches, so their entries here are not read there; the space entry is read and commits
        // a single space.
        keyValues.put(R.id.numeric_change_case, "abc");
        keyValues.put(R.id.numeric_space, " ");
        keyValues.put(R.id.combtn, ".com");
        keyValues.put(R.id.wwwbtn, "www.");
        keyValues.put(R.id.numeric_delete, "delete");
        keyValues.put(R.id.numeric_search, "search");

        keyValues.put(R.id.numeric_next, "next");
        keyValues.put(R.id.numeric_previous, "previous");

        // Symbols are put last, so any id present in both sets ends up with the value from
        // addSymbolsKeyboardPlease; digits and the shared punctuation just get the same strings
        // again.
        addSymbolsKeyboardPlease();
    }

    /**
     * Same entries as the lowercase fill except that letters map to capitals; onClick calls it
     * when switching to uppercase, so a tap on the a key then commits A.
     */
    private void addLargeValueToSparseArray() {
        keyValues.clear();

        keyValues.put(R.id.numeric_1, "1");
        keyValues.put(R.id.numeric_2, "2");
        keyValues.put(R.id.numeric_3, "3");
        keyValues.put(R.id.numeric_4, "4");
        keyValues.put(R.id.numeric_5, "5");
        keyValues.put(R.id.numeric_6, "6");
        keyValues.put(R.id.numeric_7, "7");
        keyValues.put(R.id.numeric_8, "8");
        keyValues.put(R.id.numeric_9, "9");
        keyValues.put(R.id.numeric_0, "0");

        keyValues.put(R.id.numeric_a, "A");
        keyValues.put(R.id.numeric_b, "B");
        keyValues.put(R.id.numeric_c, "C");
        keyValues.put(R.id.numeric_d, "D");
        keyValues.put(R.id.numeric_e, "E");
        keyValues.put(R.id.numeric_f, "F");
        keyValues.put(R.id.numeric_g, "G");
        keyValues.put(R.id.numeric_h, "H");
        keyValues.put(R.id.numeric_i, "I");
        keyValues.put(R.id.numeric_j, "J");
        keyValues.put(R.id.numeric_k1, "K");
        keyValues.put(R.id.numeric_l1, "L");
        keyValues.put(R.id.numeric_m, "M");
        keyValues.put(R.id.numeric_n, "N");
        keyValues.put(R.id.numeric_o, "O");
        keyValues.put(R.id.numeric_p, "P");
        keyValues.put(R.id.numeric_q, "Q");
        keyValues.put(R.id.numeric_r, "R");
        keyValues.put(R.id.numeric_s, "S");
        keyValues.put(R.id.numeric_t, "T");
        keyValues.put(R.id.numeric_u, "U");
        keyValues.put(R.id.numeric_v, "V");
        keyValues.put(R.id.numeric_w, "W");
        keyValues.put(R.id.numeric_x, "X");
        keyValues.put(R.id.numeric_y, "Y");
        keyValues.put(R.id.numeric_z, "Z");

        keyValues.put(R.id.numeric_comma_1, ",");
        keyValues.put(R.id.numeric_dot_1, ".");
        keyValues.put(R.id.numeric_underscore_1, "_");
        keyValues.put(R.id.numeric_attherate_1, "@");


        keyValues.put(R.id.numeric_change_case, "abc");
        keyValues.put(R.id.numeric_space, " ");
        keyValues.put(R.id.combtn, ".com");
        keyValues.put(R.id.wwwbtn, "www.");
        keyValues.put(R.id.numeric_delete, "delete");
        keyValues.put(R.id.numeric_search, "search");

        keyValues.put(R.id.numeric_next, "next");
        keyValues.put(R.id.numeric_previous, "previous");

        addSymbolsKeyboardPlease();
    }

    /**
     * Does not clear the map itself, so it has to run after one of the two fills that do; because
     * it runs after either fill, symbol keys commit the same characters in both case states.
     */
    private void addSymbolsKeyboardPlease() {
        keyValues.put(R.id.numeric_1, "1");
        keyValues.put(R.id.numeric_2, "2");
        keyValues.put(R.id.numeric_3, "3");
        keyValues.put(R.id.numeric_4, "4");
        keyValues.put(R.id.numeric_5, "5");
        keyValues.put(R.id.numeric_6, "6");
        keyValues.put(R.id.numeric_7, "7");
        keyValues.put(R.id.numeric_8, "8");
        keyValues.put(R.id.numeric_9, "9");
        keyValues.put(R.id.numeric_0, "0");

        keyValues.put(R.id.numeric_dash_1, "-");
        keyValues.put(R.id.numeric_plus_1, "+");
        keyValues.put(R.id.numeric_colon_1, ":");
        keyValues.put(R.id.numeric_semicolon_1, ";");
        keyValues.put(R.id.numeric_dollar_1, "$");
        keyValues.put(R.id.numeric_and_1, "&");
        keyValues.put(R.id.numeric_double_corse_1, "\"");
        keyValues.put(R.id.numeric_question_mark_1, "?");
        keyValues.put(R.id.numeric_open_curley_bracket_1, "{");
        keyValues.put(R.id.numeric_close_curley_bracket_1, "}");
        keyValues.put(R.id.numeric_open_square_bracket_1, "[");
        keyValues.put(R.id.numeric_close_square_bracket_1, "]");
        keyValues.put(R.id.numeric_exclamation_mark_1, "!");
        keyValues.put(R.id.numeric_percentage_1, "%");
        keyValues.put(R.id.numeric_power_of_1, "^");
        keyValues.put(R.id.numeric_multiply_1, "*");
        keyValues.put(R.id.numeric_division_1, "/");
        keyValues.put(R.id.numeric_hash_1, "#");
        keyValues.put(R.id.numeric_less_than_1, "<");
        keyValues.put(R.id.numeric_greater_than_1, ">");
        keyValues.put(R.id.numeric_equal_to_1, "=");
        keyValues.put(R.id.numeric_euro_1, "€");
        keyValues.put(R.id.numeric_single_corse_1, "'");
        keyValues.put(R.id.numeric_tilda_1, "~");

        keyValues.put(R.id.numeric_dot_1, ".");
        keyValues.put(R.id.numeric_underscore_1, "_");
        keyValues.put(R.id.numeric_attherate_1, "@");
        keyValues.put(R.id.numeric_space, " ");
        keyValues.put(R.id.combtn, ".com");
        keyValues.put(R.id.wwwbtn, "wwww.");
        keyValues.put(R.id.numeric_delete, "delete");
    }

    /**
     * Changes only the visible labels; committed text comes from keyValues, so onClick pairs this
     * with addLargeValueToSparseArray to keep labels and output in step. The a label set here is
     * also what onClick and the long-click listeners test to learn the current case.
     */
    private void turnAllToLargeCase() {
        a1.setText("A");
        b1.setText("B");
        c1.setText("C");
        d1.setText("D");
        e1.setText("E");
        f1.setText("F");
        g1.setText("G");
        h1.setText("H");
        i1.setText("I");
        j1.setText("J");
        k1.setText("K");
        l1.setText("L");
        m1.setText("M");
        n1.setText("N");
        o1.setText("O");
        p1.setText("P");
        q1.setText("Q");
        r1.setText("R");
        s1.setText("S");
        t1.setText("T");
        u1.setText("U");
        v1.setText("V");
        w1.setText("W");
        x1.setText("X");
        y1.setText("Y");
        z1.setText("Z");
        // The www and .com labels change case too, but their taps always commit the fixed
        // lowercase strings written in onClick.
        com11.setText(".COM");
        www11.setText("WWW.");
    }

    /**
     * Restores lowercase labels; onClick pairs it with addSmallValueToSparseArray so the map
     * matches what the keys show.
     */
    private void turnAllToSmallCase() {
        a1.setText("a");
        b1.setText("b");
        c1.setText("c");
        d1.setText("d");
        e1.setText("e");
        f1.setText("f");
        g1.setText("g");
        h1.setText("h");
        i1.setText("i");
        j1.setText("j");
        k1.setText("k");
        l1.setText("l");
        m1.setText("m");
        n1.setText("n");
        o1.setText("o");
        p1.setText("p");
        q1.setText("q");
        r1.setText("r");
        s1.setText("s");
        t1.setText("t");
        u1.setText("u");
        v1.setText("v");
        w1.setText("w");
        x1.setText("x");
        y1.setText("y");
        z1.setText("z");
        com11.setText(".com");
        www11.setText("www.");
    }

    /**
     * Dispatches on the tapped view's id: the action keys are tested first, and any other id falls
     * through to a lookup in keyValues.
     */
    @Override
    public void onClick(View v) {
        // This early return covers every key, including search, next and previous even though
        // those branches do not use the connection.
        if (inputConnection == null)
            return;
        // Search is handed to the hosting SettingActivity; any exception from the cast or from the
        // callback is printed and swallowed, so the tap then does nothing further.
        if (v.getId() == R.id.numeric_search) {
            try {
                ((SettingActivity) this.contextIs).onConnectButtonClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.combtn) {
            // The www and .com keys commit fixed lowercase strings whatever the case state, and
            // their map entries are not consulted.
            try {
                inputConnection.commitText(".com", 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.wwwbtn) {
            try {
                inputConnection.commitText("www.", 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.numeric_change_case) {
            if (a1 != null && alphaCase1 != null) {
                // The a key's label records the current case: a means lowercase, so this press
                // switches labels and map to uppercase and the case key then offers abc; any other
                // label sends both back to lowercase and the key offers ABC again.
                if (a1.getText().toString().equals("a")) {
                    turnAllToLargeCase();
                    addLargeValueToSparseArray();
                    alphaCase1.setText("abc");
                } else {
                    turnAllToSmallCase();
                    addSmallValueToSparseArray();
                    // mainLayout1 is made visible again on the return to lowercase, as init does
                    // at startup.
                    mainLayout1.setVisibility(VISIBLE);
                    alphaCase1.setText("ABC");
                }
                // Focus goes back to the case key, so repeated D-pad presses keep toggling without
                // moving focus away.
                alphaCase1.requestFocus();
            }
        } else if (v.getId() == R.id.numeric_delete) {
            // Check if there is a selection. If yes, delete it.
            if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
                // If no selection, delete the previous character.
                inputConnection.deleteSurroundingText(1, 0);
                Log.d(TAG, "onClick: here if");
            } else {
                // If there is a selection, delete it.
                inputConnection.commitText("", 1);
                Log.d(TAG, "onClick: here else");
            }
        } else if (v.getId() == R.id.numeric_next) {
            ((SettingActivity) this.contextIs).onStalkerNextButtonClick();
        } else if (v.getId() == R.id.numeric_previous) {
            ((SettingActivity) this.contextIs).onStalkerPrevButtonClick();
        } else {
            // Fallback for every other key; an id with no map entry commits nothing. Example: in
            // the uppercase state a tap on the q key finds Q under its id and commits it with the
            // cursor placed just after it.
            String str = keyValues.get(v.getId());
            if (str != null) {
                inputConnection.commitText(str, 1);
            }
        }
    }

    /**
     * Must be called before taps have any effect; a later call replaces the target, and passing
     * null makes onClick ignore taps again.
     */
    public void setInputConnection(InputConnection ic) {
        inputConnection = ic;

    }

    /**
     * Returns whatever was last passed to setCurrentFocusItem, or null if it was never set.
     */
    public String getCurrentFocusItem() {
        return currentFocusItem;
    }

    public void setCurrentFocusItem(String currentFocusItem) {
        this.currentFocusItem = currentFocusItem;
    }




}
