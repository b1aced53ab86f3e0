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
 * Acts as its own click listener, so onClick is the single entry point for every tap. Focus links
 * set in the constructor let a D-pad or remote move around the keys as well as touch.
 */
public class ManageCategoriesKeyboard extends RelativeLayout implements View.OnClickListener {
    /**
     * Log tag used by the delete branch of onClick.
     */
    private static final String TAG = "ManageCategoriesKey";
    /**
     * Kept so the search key can cast it to SettingActivity; any exception from that cast or call
     * is caught in onClick.
     */
    Context contextIs;

    /**
     * Stays null until setInputConnection is called; onClick returns at once while it is null.
     */
    InputConnection inputConnection;
    /**
     * Maps a button's view id to the text committed for it. It is cleared and refilled on every
     * case change, so its contents always match one case table plus the symbol entries.
     */
    SparseArray<String> keyValues = new SparseArray<>();
    String currentFocusItem;


    LinearLayout mainLayout1, mainLayout2;

    /**
     * Letter keys whose labels switch between lowercase and uppercase. Both the case key and the
     * long-press handlers read a1's or each letter's own label to tell the current mode.
     */
    Button a1, b1, c1, d1, e1, f1, g1, h1, i1, j1, k1, l1, m1, n1, o1, p1, q1, r1, s1, t1, u1, v1, w1, x1, y1, z1;
    Button comma11, dot1, underScore11, atTheRate11, space1, alphaCase1, search1, www11, com11;
    ImageButton delete1;

    /**
     * Digit keys; they commit the same text in both case modes.
     */
    Button numeric1, numeric2, numeric3, numeric4, numeric5, numeric6, numeric7, numeric8, numeric9, numeric0;

    /**
     * Symbol keys, wired by initializeKeyboard2; their text comes from addSymbolsKeyboardPlease.
     */
    Button dash11, plus11, colon11, semiColon11, dollar11, and11, doubleCorse11, questionMark11, openCurleyBracket11,
            closeCurleyBracket11, openSquareBracket11, closeSquareBracket11, exclamationMark11, percentage11, power11, multiply11,
            division11, hash11, lessThan1, greaterThan1, equalTo1, euro11, singleCorse11, tilda11, dot11;

    /**
     * Delegates down the constructor chain so that creating the view in code or from XML both end
     * in init.
     */
    public ManageCategoriesKeyboard(Context context) {
        this(context, null);
    }

    /**
     * Used when the view is inflated from XML; passes a zero default style on to the full
     * constructor.
     */
    public ManageCategoriesKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManageCategoriesKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The order matters. The layout must be inflated before any findViewById, and both initialize
     * methods must fill the button fields before focus links, labels and listeners touch them, or
     * those calls would dereference null. The lowercase table is loaded last so it matches the
     * lowercase labels and the "ABC" case label.
     */
    private void init(Context context, AttributeSet attrs) {
        contextIs = context;
        // attachToRoot is true, so the inflated keys become children of this view and findViewById
        // on this view can reach them.
        LayoutInflater.from(context).inflate(R.layout.new_manage_categories_keyboard, this, true);
        // *************   layout 1   **********
        mainLayout1 = (LinearLayout) findViewById(R.id.main_layout_1);
        mainLayout1.setVisibility(VISIBLE);

        initializeKeyboard1();
        initializeKeyboard2();
        setLeftRightUpDownFocuses();

        m1.setTransformationMethod(null); // keep the label in the case it is set
        n1.setTransformationMethod(null);
        www11.setTransformationMethod(null);
        com11.setTransformationMethod(null);
        // The label names the case the key will switch to. onClick decides the mode from a1's
        // label, not from this text.
        alphaCase1.setText("ABC");
        setClickListenersToKeyboard1();
        setClickListenersToKeyboard2();
        longClickListeners();
        addSmallValueToSparseArray();
    }

    /**
     * Sets D-pad neighbours where the layout's default focus search would not give the wanted
     * move. Left and right links come in mirrored pairs that wrap between the letter block and the
     * symbol block: left from q goes to colon, and right from colon goes back to q.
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

        // Up from the top letter row wraps to the bottom row: q and w go to the case key, e to u
        // go to space, and i to p go to search. The down links further on lead back from those
        // keys.
        q1.setNextFocusUpId(R.id.numeric_change_case);
        w1.setNextFocusUpId(R.id.numeric_change_case);
        e1.setNextFocusUpId(R.id.numeric_space);
        r1.setNextFocusUpId(R.id.numeric_space);
        t1.setNextFocusUpId(R.id.numeric_space);
        y1.setNextFocusUpId(R.id.numeric_space);
        u1.setNextFocusUpId(R.id.numeric_space);
        i1.setNextFocusUpId(R.id.numeric_search);
        o1.setNextFocusUpId(R.id.numeric_search);
        p1.setNextFocusUpId(R.id.numeric_search);

        openCurleyBracket11.setNextFocusUpId(R.id.numeric_search);
        closeCurleyBracket11.setNextFocusUpId(R.id.numeric_search);
        // Up from digits 1, 2 and 3 goes to "=", "?" and ","; the matching down links below go the
        // other way.
        numeric1.setNextFocusUpId(R.id.numeric_equal_to_1);
        numeric2.setNextFocusUpId(R.id.numeric_question_mark_1);
        numeric3.setNextFocusUpId(R.id.numeric_comma_1);
        colon11.setNextFocusUpId(R.id.wwwbtn);

        // Down from the bottom row returns to the top row: case goes to q, space to t and search
        // to p.
        alphaCase1.setNextFocusDownId(R.id.numeric_q);
        space1.setNextFocusDownId(R.id.numeric_t);
        search1.setNextFocusDownId(R.id.numeric_p);

        equalTo1.setNextFocusDownId(R.id.numeric_1);
        questionMark11.setNextFocusDownId(R.id.numeric_2);
        comma11.setNextFocusDownId(R.id.numeric_3);
        www11.setNextFocusDownId(R.id.numeric_colon_1);
    }

    /**
     * Each letter's long press commits that letter in uppercase, but only while its label is
     * lowercase. Returning true consumes the long press, so the normal click does not also fire
     * when the finger lifts, even in uppercase mode where nothing is committed.
     */
    private void longClickListeners() {
        a1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Example: with label "a" a long press commits "A". After the case key has set the
                // label to "A", the test fails and nothing is typed.
                if (a1.getText().toString().equals("a")) {
                    inputConnection.commitText("A", 1);
                }
                return true;
            }
        });
        b1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (b1.getText().toString().equals("b")) {
                    inputConnection.commitText("B", 1);
                }
                return true;
            }
        });
        c1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (c1.getText().toString().equals("c")) {
                    inputConnection.commitText("C", 1);
                }
                return true;
            }
        });
        d1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (d1.getText().toString().equals("d")) {
                    inputConnection.commitText("D", 1);
                }
                return true;
            }
        });
        e1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (e1.getText().toString().equals("e")) {
                    inputConnection.commitText("E", 1);
                }
                return true;
            }
        });
        f1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (f1.getText().toString().equals("f")) {
                    inputConnection.commitText("F", 1);
                }
                return true;
            }
        });
        g1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (g1.getText().toString().equals("g")) {
                    inputConnection.commitText("G", 1);
                }
                return true;
            }
        });
        h1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (h1.getText().toString().equals("h")) {
                    inputConnection.commitText("H", 1);
                }
                return true;
            }
        });
        i1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (i1.getText().toString().equals("i")) {
                    inputConnection.commitText("I", 1);
                }
                return true;
            }
        });
        j1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (j1.getText().toString().equals("j")) {
                    inputConnection.commitText("J", 1);
                }
                return true;
            }
        });
        k1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (k1.getText().toString().equals("k")) {
                    inputConnection.commitText("K", 1);
                }
                return true;
            }
        });
        l1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (l1.getText().toString().equals("l")) {
                    inputConnection.commitText("L", 1);
                }
                return true;
            }
        });
        m1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (m1.getText().toString().equals("m")) {
                    inputConnection.commitText("M", 1);
                }
                return true;
            }
        });
        n1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (n1.getText().toString().equals("n")) {
                    inputConnection.commitText("N", 1);
                }
                return true;
            }
        });
        o1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (o1.getText().toString().equals("o")) {
                    inputConnection.commitText("O", 1);
                }
                return true;
            }
        });
        p1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (p1.getText().toString().equals("p")) {
                    inputConnection.commitText("P", 1);
                }
                return true;
            }
        });
        q1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (q1.getText().toString().equals("q")) {
                    inputConnection.commitText("Q", 1);
                }
                return true;
            }
        });
        r1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (r1.getText().toString().equals("r")) {
                    inputConnection.commitText("R", 1);
                }
                return true;
            }
        });
        s1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (s1.getText().toString().equals("s")) {
                    inputConnection.commitText("S", 1);
                }
                return true;
            }
        });
        t1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (t1.getText().toString().equals("t")) {
                    inputConnection.commitText("T", 1);
                }
                return true;
            }
        });
        u1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (u1.getText().toString().equals("u")) {
                    inputConnection.commitText("U", 1);
                }
                return true;
            }
        });
        v1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v1.getText().toString().equals("v")) {
                    inputConnection.commitText("V", 1);
                }
                return true;
            }
        });
        w1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (w1.getText().toString().equals("w")) {
                    inputConnection.commitText("W", 1);
                }
                return true;
            }
        });
        x1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (x1.getText().toString().equals("x")) {
                    inputConnection.commitText("X", 1);
                }
                return true;
            }
        });
        y1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (y1.getText().toString().equals("y")) {
                    inputConnection.commitText("Y", 1);
                }
                return true;
            }
        });
        z1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (z1.getText().toString().equals("z")) {
                    inputConnection.commitText("Z", 1);
                }
                return true;
            }
        });
    }

    /**
     * Looks up the letter, digit and bottom-row buttons by id. The ids must exist in the inflated
     * layout or the later setup calls fail on a null field. The k and l ids carry a "1" suffix
     * that the other letters do not.
     */
    private void initializeKeyboard1() {
        // *************   layout 1   **********

        // **********  Numeric Buttons  *********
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

        // **********  alphabetic Buttons  *********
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

        // Other Buttons

        alphaCase1 = (Button) findViewById(R.id.numeric_change_case);
        space1 = (Button) findViewById(R.id.numeric_space);
        delete1 = (ImageButton) findViewById(R.id.numeric_delete);
        search1 = (Button) findViewById(R.id.numeric_search);
        // Gives q the initial focus, so D-pad navigation starts on the top letter row.
        q1.requestFocus();


    }

    private void initializeKeyboard2() {
        //******************// 2nd layout // Symbols Buttons  *********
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
     * Registers this view as the listener for the letter, digit, bottom-row and shortcut keys. The
     * comma, dot, underscore and "@" keys are also set in setClickListenersToKeyboard2; setting
     * the same listener again just replaces it.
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
    }

    /**
     * Registers the symbol keys; their taps reach the map-lookup branch of onClick.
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
     * Loads the lowercase table. The map is cleared first so no uppercase entries survive a case
     * change. The method ends by calling addSymbolsKeyboardPlease, whose put calls replace any
     * entry with the same id, so the final value for such an id is the one written there.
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

        // alphabetical keys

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


        // other keys

        keyValues.put(R.id.numeric_comma_1, ",");
        keyValues.put(R.id.numeric_dot_1, ".");
        keyValues.put(R.id.numeric_underscore_1, "_");
        keyValues.put(R.id.numeric_attherate_1, "@");

        keyValues.put(R.id.numeric_change_case, "abc");
        // A single space, committed as typed text by the lookup branch.
        keyValues.put(R.id.numeric_space, " ");
        keyValues.put(R.id.combtn, ".com");
        keyValues.put(R.id.wwwbtn, "www.");
        keyValues.put(R.id.numeric_delete, "delete");
        keyValues.put(R.id.numeric_search, "search");
        addSymbolsKeyboardPlease();
    }

    /**
     * Uppercase twin of addSmallValueToSparseArray; only the 26 letter entries differ, and the
     * digits, punctuation and shared keys are the same. It also clears first and ends with the
     * symbol entries.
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

        // alphabetical keys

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


        // other keys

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
        addSymbolsKeyboardPlease();
    }

    /**
     * Adds the digits, symbols and shared keys on top of whatever is already in the map, without
     * clearing it. Both case tables call it last, so the symbol keys commit the same text in
     * either case.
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

        // symbols keys

        keyValues.put(R.id.numeric_dash_1, "-");
        keyValues.put(R.id.numeric_plus_1, "+");
        keyValues.put(R.id.numeric_colon_1, ":");
        keyValues.put(R.id.numeric_semicolon_1, ";");
        keyValues.put(R.id.numeric_dollar_1, "$");
        keyValues.put(R.id.numeric_and_1, "&");
        // The escaped quote commits a single double-quote character.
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
        // commitText takes any CharSequence, so a non-ASCII symbol such as the euro sign is
        // committed as it is.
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
     * Changes only the visible labels. onClick pairs it with addLargeValueToSparseArray so that
     * what is shown matches what is committed. a1's label set here is what the next press of the
     * case key reads.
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
        com11.setText(".COM");
        www11.setText("WWW.");
    }

    /**
     * Restores the lowercase labels; onClick pairs it with addSmallValueToSparseArray.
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

    @Override
    public void onClick(View v) {
        // Without a connection there is nowhere to send text, so every key, including search and
        // case, is ignored.
        if (inputConnection == null)
            return;

        // The search key commits no text; it calls verifyManageCategoriesPassword on the hosting
        // activity. If the context is not a SettingActivity, the ClassCastException is caught and
        // printed instead of ending the app.
        if (v.getId() == R.id.numeric_search) {
            try {
                ((SettingActivity) contextIs).verifyManageCategoriesPassword();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.combtn) {
            try {
                // The committed text is fixed, whatever the case mode. Any exception thrown by the
                // connection is printed and the tap is dropped.
                inputConnection.commitText(".com", 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.wwwbtn) {
            try {
                // Like the ".com" key, this commits the same lowercase text whether the labels are
                // uppercase or lowercase.
                inputConnection.commitText("www.", 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.numeric_change_case) {

            // The mode comes from a1's label. "a" means lowercase is active, so the first branch
            // switches to uppercase; any other label switches back. Example: a fresh keyboard
            // shows "a", so the first press turns the labels to "A" and the case label to "abc",
            // and a second press restores "a" and "ABC".
            if (a1 != null && alphaCase1 != null) {
                if (a1.getText().toString().equals("a")) {
                    turnAllToLargeCase();
                    // The label change and the table swap happen together, so after the switch a
                    // tap on numeric_b commits "B" to match its label.
                    addLargeValueToSparseArray();
                    alphaCase1.setText("abc");
                } else {
                    turnAllToSmallCase();
                    addSmallValueToSparseArray();
                    // Makes sure the main key layout is shown when returning to lowercase.
                    mainLayout1.setVisibility(VISIBLE);
                    alphaCase1.setText("ABC");
                }
                // Keeps focus on the case key after the labels change, so a D-pad user can toggle
                // again without moving.
                alphaCase1.requestFocus();
            }
        } else if (v.getId() == R.id.numeric_delete) {
            // getSelectedText(0) can return null or an empty sequence when nothing is selected;
            // TextUtils.isEmpty treats both as "no selection".
            if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
                // no selection, so delete previous character
                inputConnection.deleteSurroundingText(1, 0);
                Log.d(TAG, "onClick: here if");
            } else {
                // delete the selection
                inputConnection.commitText("", 1);
                Log.d(TAG, "onClick: here else");

            }
        } else {
            // The value depends on which case table is loaded. Example: after one press of the
            // case key, numeric_a maps to "A".
            String value = keyValues.get(v.getId());
            // An id with no entry in the map yields null, and the tap commits nothing.
            if (value != null) {
                inputConnection.commitText(value, 1);
            }
        }
    }

    /**
     * Link the inputConnection to the EditText you are changing.  With a
     * null connection, key clicks do nothing.
     */
    public void setInputConnection(InputConnection ic) {
        // onClick reads this field on every tap, so a new connection takes effect from the next
        // key press.
        inputConnection = ic;
    }

}
