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
import com.cyritor.cztv2.TvSeriesOneActivity;

/**
 * A RelativeLayout that holds the inflated key layout and is also the single click listener for
 * every key, so all key handling goes through onClick by view id.
 */
public class SeriesOneKeyboard extends RelativeLayout implements View.OnClickListener {

    /**
     * Log tag used by the delete branch of onClick.
     */
    private static final String TAG = "SeriesOneKeyboard";
    /**
     * The context passed at construction, kept so the search key can cast it to the series
     * activity and start a search.
     */
    Context contextIs;
    //Buttons
    Button a1, b1, c1, d1, e1, f1, g1, h1, i1, j1, k1, l1, m1, n1, o1, p1, q1, r1, s1, t1, u1, v1, w1, x1, y1, z1;
    /**
     * Digit keys. Their typed values are the same in both cases, so each rebuild of the key map
     * puts the same strings for them.
     */
    Button numeric1, numeric2, numeric3, numeric4, numeric5, numeric6, numeric7, numeric8, numeric9, numeric0;
    /**
     * Symbol and control keys. alphaCase1 toggles the letter case, and www11 and com11 type fixed
     * prefixes and suffixes in their own onClick branches.
     */
    Button alphaCase1, space1, dash11, plus11, colon11, semiColon11, dollar11, and11, doubleCorse11, questionMark11, openCurleyBracket11, closeCurleyBracket11, openSquareBracket11, closeSquareBracket11, exclamationMark11,
            percentage11, power11, multiply11, division11, hash11, lessThan1, greaterThan1, equalTo1, euro11, singleCorse11, tilda11, comma11, dot1, underScore11, atTheRate11, www11, com11;
    /**
     * Delete is an ImageButton, not a Button, because it has no text label, and onClick handles it
     * before any map lookup.
     */
    ImageButton delete1;
    /**
     * Search key. onClick hands it to the hosting activity and does not type any text.
     */
    Button search1;

    //Connection between keyboard and input field
    InputConnection inputConnection;

    //Layouts
    LinearLayout mainLayout1, mainLayout2;
    /**
     * Maps a button's resource id to the exact string committed when that button is pressed. It is
     * cleared and refilled each time the case changes, so the lookup in onClick always follows the
     * current case.
     */
    SparseArray<String> keyValues = new SparseArray<>();
    String currentFocusItem;

    /**
     * Code-created keyboards pass through the three-argument constructor, so init runs exactly
     * once whichever constructor is used.
     */
    public SeriesOneKeyboard(Context context) {
        this(context, null, 0);
    }

    /**
     * Used when the keyboard is declared in an XML layout. It delegates to the three-argument
     * constructor with no default style.
     */
    public SeriesOneKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Calls super first so the view is set up before init inflates children into it.
     */
    public SeriesOneKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The order of steps matters. Buttons must be looked up before focus links, text changes or
     * listeners touch them, or those calls would hit null fields. The key map is filled last, in
     * lowercase, to match the lowercase labels the layout starts with.
     */
    private void init(Context context, AttributeSet attrs) {
        contextIs = context;
        // attachToRoot is true, so the inflated keys become children of this view and findViewById
        // on this view can find them.
        LayoutInflater.from(context).inflate(R.layout.new_search_keyboard, this, true);

        mainLayout1 = findViewById(R.id.main_layout_1);

        mainLayout1.setVisibility(VISIBLE);

        initializeKeyboard1();
        initializeKeyboard2();
        setLeftRightUpDownFocuses();

        m1.setTransformationMethod(null);
        n1.setTransformationMethod(null);
        www11.setTransformationMethod(null);
        com11.setTransformationMethod(null);

        // The case key shows the case it will switch to, so ABC appears while the letters are
        // lowercase.
        alphaCase1.setText("ABC");

        // Both listener groups must be registered before the keyboard is usable. A button with no
        // listener silently ignores presses.
        setClickListenersToKeyboard1();
        setClickListenersToKeyboard2();
        longClickListeners();
        addSmallValueToSparseArray();

    }

    /**
     * Sets explicit D-pad neighbours where the default geometric search would stop at an edge or
     * pick the wrong key. Left from the first key of a letter row goes to the last symbol of the
     * same row, and right from that symbol comes back. Up and down link the control row to the
     * letter rows and the symbol block to the digit row.
     */
    private void setLeftRightUpDownFocuses() {

        //Left/right wrap-around between letter and symbol keys
        q1.setNextFocusLeftId(R.id.numeric_colon_1);
        // Example: pressing left on a goes to the division key, and pressing right on the division
        // key returns to a, so that row wraps both ways.
        a1.setNextFocusLeftId(R.id.numeric_division_1);
        z1.setNextFocusLeftId(R.id.numeric_dash_1);
        hash11.setNextFocusLeftId(R.id.numeric_and_1);
        alphaCase1.setNextFocusLeftId(R.id.wwwbtn);

        colon11.setNextFocusRightId(R.id.numeric_q);
        division11.setNextFocusRightId(R.id.numeric_a);
        dash11.setNextFocusRightId(R.id.numeric_z);
        and11.setNextFocusRightId(R.id.numeric_hash_1);
        www11.setNextFocusRightId(R.id.numeric_change_case);


        //Up focus
        q1.setNextFocusUpId(R.id.numeric_change_case);
        // The top letter row's up links spread across the wide control keys by position. q and w
        // go to the case key, the middle letters go to space, and the right-hand letters go to
        // search.
        w1.setNextFocusUpId(R.id.numeric_change_case);

        // e through u all sit under the space bar, so each of them moves up to it.
        e1.setNextFocusUpId(R.id.numeric_space);
        r1.setNextFocusUpId(R.id.numeric_space);
        t1.setNextFocusUpId(R.id.numeric_space);
        y1.setNextFocusUpId(R.id.numeric_space);
        u1.setNextFocusUpId(R.id.numeric_space);

        // The curly bracket keys sit at the right end of this row, so they also go up to search.
        i1.setNextFocusUpId(R.id.numeric_search);
        o1.setNextFocusUpId(R.id.numeric_search);
        p1.setNextFocusUpId(R.id.numeric_search);
        openCurleyBracket11.setNextFocusUpId(R.id.numeric_search);
        closeCurleyBracket11.setNextFocusUpId(R.id.numeric_search);

        // The first three digits go up to the symbols above them, paired with the down links from
        // those symbols further below.
        numeric1.setNextFocusUpId(R.id.numeric_equal_to_1);
        numeric2.setNextFocusUpId(R.id.numeric_question_mark_1);
        numeric3.setNextFocusUpId(R.id.numeric_comma_1);
        colon11.setNextFocusUpId(R.id.wwwbtn);

        //Down focus
        alphaCase1.setNextFocusDownId(R.id.numeric_q);
        // Down from space lands on t, roughly under the middle of the bar. Search goes down to p
        // at the right end.
        space1.setNextFocusDownId(R.id.numeric_t);
        search1.setNextFocusDownId(R.id.numeric_p);

        // These down links point back to the digits that link up to these symbols, so up then down
        // returns to the same key.
        equalTo1.setNextFocusDownId(R.id.numeric_1);
        questionMark11.setNextFocusDownId(R.id.numeric_2);
        comma11.setNextFocusDownId(R.id.numeric_3);
        www11.setNextFocusDownId(R.id.numeric_colon_1);


    }

    //Long press on a lowercase letter types its uppercase form
    private void longClickListeners() {
        // Returning true consumes the long press, so no click follows and the lowercase letter is
        // not typed as well. The uppercase letter is committed only while the key shows lowercase.
        // In uppercase mode a long press does nothing. Each lambda below follows the same pattern
        // for its own letter.
        a1.setOnLongClickListener(view -> {
            if (a1.getText().toString().equals("a")) {
                inputConnection.commitText("A", 1);
            }
            return true;
        });

        b1.setOnLongClickListener(view -> {
            if (b1.getText().toString().equals("b")) {
                inputConnection.commitText("B", 1);
            }
            return true;
        });
        c1.setOnLongClickListener(view -> {
            if (c1.getText().toString().equals("c")) {
                inputConnection.commitText("C", 1);
            }
            return true;
        });
        d1.setOnLongClickListener(view -> {
            if (d1.getText().toString().equals("d")) {
                inputConnection.commitText("D", 1);
            }
            return true;
        });
        e1.setOnLongClickListener(view -> {
            if (e1.getText().toString().equals("e")) {
                inputConnection.commitText("E", 1);
            }
            return true;
        });
        f1.setOnLongClickListener(view -> {
            if (f1.getText().toString().equals("f")) {
                inputConnection.commitText("F", 1);
            }
            return true;
        });
        g1.setOnLongClickListener(view -> {
            if (g1.getText().toString().equals("g")) {
                inputConnection.commitText("G", 1);
            }
            return true;
        });
        h1.setOnLongClickListener(view -> {
            if (h1.getText().toString().equals("h")) {
                inputConnection.commitText("H", 1);
            }
            return true;
        });
        i1.setOnLongClickListener(view -> {
            if (i1.getText().toString().equals("i")) {
                inputConnection.commitText("I", 1);
            }
            return true;
        });
        j1.setOnLongClickListener(view -> {
            if (j1.getText().toString().equals("j")) {
                inputConnection.commitText("J", 1);
            }
            return true;
        });
        k1.setOnLongClickListener(view -> {
            if (k1.getText().toString().equals("k")) {
                inputConnection.commitText("K", 1);
            }
            return true;
        });
        l1.setOnLongClickListener(view -> {
            if (l1.getText().toString().equals("l")) {
                inputConnection.commitText("L", 1);
            }
            return true;
        });
        m1.setOnLongClickListener(view -> {
            if (m1.getText().toString().equals("m")) {
                inputConnection.commitText("M", 1);
            }
            return true;
        });
        n1.setOnLongClickListener(view -> {
            if (n1.getText().toString().equals("n")) {
                inputConnection.commitText("N", 1);
            }
            return true;
        });
        o1.setOnLongClickListener(view -> {
            if (o1.getText().toString().equals("o")) {
                inputConnection.commitText("O", 1);
            }
            return true;
        });
        p1.setOnLongClickListener(view -> {
            if (p1.getText().toString().equals("p")) {
                inputConnection.commitText("P", 1);
            }
            return true;
        });
        q1.setOnLongClickListener(view -> {
            if (q1.getText().toString().equals("q")) {
                inputConnection.commitText("Q", 1);
            }
            return true;
        });
        r1.setOnLongClickListener(view -> {
            if (r1.getText().toString().equals("r")) {
                inputConnection.commitText("R", 1);
            }
            return true;
        });
        s1.setOnLongClickListener(view -> {
            if (s1.getText().toString().equals("s")) {
                inputConnection.commitText("S", 1);
            }
            return true;
        });
        t1.setOnLongClickListener(view -> {
            if (t1.getText().toString().equals("t")) {
                inputConnection.commitText("T", 1);
            }
            return true;
        });
        u1.setOnLongClickListener(view -> {
            if (u1.getText().toString().equals("u")) {
                inputConnection.commitText("U", 1);
            }
            return true;
        });
        v1.setOnLongClickListener(view -> {
            if (v1.getText().toString().equals("v")) {
                inputConnection.commitText("V", 1);
            }
            return true;
        });
        w1.setOnLongClickListener(view -> {
            if (w1.getText().toString().equals("w")) {
                inputConnection.commitText("W", 1);
            }
            return true;
        });
        x1.setOnLongClickListener(view -> {
            if (x1.getText().toString().equals("x")) {
                inputConnection.commitText("X", 1);
            }
            return true;
        });
        y1.setOnLongClickListener(view -> {
            if (y1.getText().toString().equals("y")) {
                inputConnection.commitText("Y", 1);
            }
            return true;
        });
        z1.setOnLongClickListener(view -> {
            if (z1.getText().toString().equals("z")) {
                inputConnection.commitText("Z", 1);
            }
            return true;
        });
    }



    /**
     * Looks up the letter, digit and control keys. Must run before any method that sets focus,
     * text or listeners on these fields.
     */
    private void initializeKeyboard1() {

        numeric1 = findViewById(R.id.numeric_1);
        numeric2 = findViewById(R.id.numeric_2);
        numeric3 = findViewById(R.id.numeric_3);
        numeric4 = findViewById(R.id.numeric_4);
        numeric5 = findViewById(R.id.numeric_5);
        numeric6 = findViewById(R.id.numeric_6);
        numeric7 = findViewById(R.id.numeric_7);
        numeric8 = findViewById(R.id.numeric_8);
        numeric9 = findViewById(R.id.numeric_9);
        numeric0 = findViewById(R.id.numeric_0);

        a1 = findViewById(R.id.numeric_a);
        b1 = findViewById(R.id.numeric_b);
        c1 = findViewById(R.id.numeric_c);
        d1 = findViewById(R.id.numeric_d);
        e1 = findViewById(R.id.numeric_e);
        f1 = findViewById(R.id.numeric_f);
        g1 = findViewById(R.id.numeric_g);
        h1 = findViewById(R.id.numeric_h);
        i1 = findViewById(R.id.numeric_i);
        j1 = findViewById(R.id.numeric_j);
        k1 = findViewById(R.id.numeric_k1);
        l1 = findViewById(R.id.numeric_l1);
        m1 = findViewById(R.id.numeric_m);
        n1 = findViewById(R.id.numeric_n);
        o1 = findViewById(R.id.numeric_o);
        p1 = findViewById(R.id.numeric_p);
        q1 = findViewById(R.id.numeric_q);
        r1 = findViewById(R.id.numeric_r);
        s1 = findViewById(R.id.numeric_s);
        t1 = findViewById(R.id.numeric_t);
        u1 = findViewById(R.id.numeric_u);
        v1 = findViewById(R.id.numeric_v);
        w1 = findViewById(R.id.numeric_w);
        x1 = findViewById(R.id.numeric_x);
        y1 = findViewById(R.id.numeric_y);
        z1 = findViewById(R.id.numeric_z);

        alphaCase1 = findViewById(R.id.numeric_change_case);
        space1 = findViewById(R.id.numeric_space);
        delete1 = findViewById(R.id.numeric_delete);
        search1 = findViewById(R.id.numeric_search);

        // Gives the keyboard its starting D-pad focus on the top-left letter key.
        q1.requestFocus();

    }

    private void initializeKeyboard2() {

        dash11 = findViewById(R.id.numeric_dash_1);
        plus11 = findViewById(R.id.numeric_plus_1);
        colon11 = findViewById(R.id.numeric_colon_1);
        semiColon11 = findViewById(R.id.numeric_semicolon_1);
        dollar11 = findViewById(R.id.numeric_dollar_1);
        and11 = findViewById(R.id.numeric_and_1);
        doubleCorse11 = findViewById(R.id.numeric_double_corse_1);
        questionMark11 = findViewById(R.id.numeric_question_mark_1);
        openCurleyBracket11 = findViewById(R.id.numeric_open_curley_bracket_1);
        closeCurleyBracket11 = findViewById(R.id.numeric_close_curley_bracket_1);
        openSquareBracket11 = findViewById(R.id.numeric_open_square_bracket_1);
        closeSquareBracket11 = findViewById(R.id.numeric_close_square_bracket_1);
        exclamationMark11 = findViewById(R.id.numeric_exclamation_mark_1);
        percentage11 = findViewById(R.id.numeric_percentage_1);
        power11 = findViewById(R.id.numeric_power_of_1);
        multiply11 = findViewById(R.id.numeric_multiply_1);
        division11 = findViewById(R.id.numeric_division_1);
        hash11 = findViewById(R.id.numeric_hash_1);

        lessThan1 = findViewById(R.id.numeric_less_than_1);
        greaterThan1 = findViewById(R.id.numeric_greater_than_1);
        equalTo1 = findViewById(R.id.numeric_equal_to_1);
        euro11 = findViewById(R.id.numeric_euro_1);
        singleCorse11 = findViewById(R.id.numeric_single_corse_1);
        tilda11 = findViewById(R.id.numeric_tilda_1);
        comma11 = findViewById(R.id.numeric_comma_1);
        dot1 = findViewById(R.id.numeric_dot_1);
        underScore11 = findViewById(R.id.numeric_underscore_1);
        atTheRate11 = findViewById(R.id.numeric_attherate_1);
        www11 = findViewById(R.id.wwwbtn);
        com11 = findViewById(R.id.combtn);

    }

    /**
     * Registers this view as the listener for the letters, digits, a few shared punctuation keys
     * and the control keys. Each press then reaches onClick with the pressed view.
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

        // These control keys reach onClick like any other key but are caught by their own id
        // branches before the map lookup.
        alphaCase1.setOnClickListener(this);
        space1.setOnClickListener(this);
        delete1.setOnClickListener(this);
        search1.setOnClickListener(this);
        com11.setOnClickListener(this);
        www11.setOnClickListener(this);

    }

    /**
     * Registers the symbol keys. Their typed text comes entirely from the key map that
     * addSymbolsKeyboardPlease fills.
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
     * Rebuilds the map for lowercase mode. It clears first so that no uppercase entry survives a
     * toggle, fills digits, letters and punctuation, then adds the symbols. A later put for the
     * same id replaces the earlier one.
     */
    private void addSmallValueToSparseArray() {

        //Remove old values before adding new ones
        keyValues.clear();

        //Values typed by the digit and letter keys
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

        // Example: in this mode, pressing the a key looks up numeric_a and commits a.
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

        // The case, delete and search keys are matched by their own branches in onClick before the
        // map is read, so changing these strings does not change what those keys do.
        keyValues.put(R.id.numeric_change_case, "abc");
        keyValues.put(R.id.numeric_space, " ");
        keyValues.put(R.id.combtn, ".com");
        keyValues.put(R.id.wwwbtn, "www.");
        keyValues.put(R.id.numeric_delete, "delete");
        keyValues.put(R.id.numeric_search, "search");

        // Must come last, because it puts values for ids that also appear above, and the last put
        // wins.
        addSymbolsKeyboardPlease();

    }

    /**
     * Uppercase twin of addSmallValueToSparseArray. Only the 26 letter entries differ, and it is
     * called together with turnAllToLargeCase so the labels and the typed text change together.
     */
    private void addLargeValueToSparseArray() {

        //Remove old values before adding new ones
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


        // Example: after switching to uppercase, the a key still has id numeric_a, but the lookup
        // now commits A.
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

        // Called last for the same reason as in the lowercase builder: its entries replace any
        // earlier ones with the same id.
        addSymbolsKeyboardPlease();

    }

    /**
     * Adds the digit and symbol entries without clearing, so it only works layered onto a map that
     * one of the case builders has just filled. Symbols have no case, so both modes share these
     * values.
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
     * Changes only the labels. The text that gets typed comes from keyValues, so this must be
     * paired with addLargeValueToSparseArray. The a key's label also doubles as the case state
     * that onClick reads.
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
     * Restores the lowercase labels. It is paired with addSmallValueToSparseArray, and it puts a
     * back to a, which is the value onClick checks to decide the current case.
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
    public void onClick(View view) {

        // Until setInputConnection supplies a target, every press is ignored, including search and
        // the case toggle.
        if (inputConnection == null)
            return;

        //If search button pressed
        if (view.getId() == R.id.numeric_search) {
            // The cast assumes the keyboard sits in the series activity. A failure, such as a
            // ClassCastException when hosted elsewhere, is caught and printed rather than crashing
            // the press.
            try {
                ((TvSeriesOneActivity) contextIs).searchNormalSeries();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (view.getId() == R.id.combtn) {
            try {
                // Commits the fixed lowercase text no matter which case the label shows.
                inputConnection.commitText(".com", 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (view.getId() == R.id.wwwbtn) {
            // Like .com, this branch commits its literal directly, so the keyValues entry for this
            // id is never read here.
            try {
                inputConnection.commitText("www.", 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //If case button pressed
        else if (view.getId() == R.id.numeric_change_case) {

            // The a key's label is the only case state. If it shows a, the keyboard switches to
            // uppercase, and any other label switches back to lowercase. Example: after one press
            // a shows A, so the next press takes the else branch.
            if (a1 != null && alphaCase1 != null) {
                if (a1.getText().toString().equals("a")) {
                    turnAllToLargeCase();
                    addLargeValueToSparseArray();
                    // The case key now reads abc, showing that the next press returns to
                    // lowercase.
                    alphaCase1.setText("abc");
                } else {
                    turnAllToSmallCase();
                    addSmallValueToSparseArray();
                    // Keeps the main key block visible when returning to lowercase.
                    mainLayout1.setVisibility(VISIBLE);
                    alphaCase1.setText("ABC");
                }
                // Keeps D-pad focus on the case key after the labels change, so repeated presses
                // toggle without moving.
                alphaCase1.requestFocus();
            }
        }

        //If delete button pressed
        else if (view.getId() == R.id.numeric_delete) {

            //If no text selected delete the letter behind cursor, If text selected replace with nothing aka delete the selected text
            if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
                // With no selection, removes one character before the cursor. With the cursor at
                // the start of the text, there is nothing before it to remove.
                inputConnection.deleteSurroundingText(1, 0);
                Log.d(TAG, "onClick: here if");
            } else {
                // Committing an empty string replaces the selected text, which deletes the whole
                // selection in one press.
                inputConnection.commitText("", 1);
                Log.d(TAG, "onClick: here else");
            }
        }

        //If other letter pressed
        else {
            // SparseArray.get returns null for an id that was never put. Example: in uppercase
            // mode numeric_z gives Z, and a digit key gives its digit in either mode.
            String value = keyValues.get(view.getId());
            // A button whose id is missing from the map types nothing, so a new key must have a
            // map entry in both case builders.
            if (value != null)
                inputConnection.commitText(value, 1);
        }

    }


    /**
     * The host must call this with the connection of the field being edited before any key has an
     * effect. Passing null makes onClick ignore presses again.
     */
    public void setInputConnection(InputConnection ic) {
        this.inputConnection = ic;
    }

}
