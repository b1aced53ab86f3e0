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

import com.cyritor.cztv2.MoviesOneActivity;
import com.cyritor.cztv2.R;

/**
 * A RelativeLayout that is its own click listener, so every key shares the single onClick
 * dispatcher below.
 */
public class MovieOneKeyboard extends RelativeLayout implements View.OnClickListener {

    /**
     * Log tag for the debug messages written by the delete branch of onClick.
     */
    private static final String TAG = "MovieOneKeyboard";
    /**
     * Kept from the constructor so onClick can cast it to MoviesOneActivity when the search key is
     * pressed.
     */
    Context contextIs;
    /**
     * Maps a key's view id to the text committed when it is clicked; cleared and refilled on every
     * case switch, so its contents always match the current case.
     */
    SparseArray<String> keyValues = new SparseArray<>();
    /**
     * Null until setInputConnection is called; onClick returns early while it is null, so clicks
     * before that do nothing.
     */
    InputConnection inputConnection;

    String currentFocusItem;

    LinearLayout mainLayout1, mainLayout2;

    /**
     * All key fields are null until initializeKeyboard1 and initializeKeyboard2 bind them from the
     * inflated layout.
     */
    Button dot1, comma11;
    Button alphaCase1;
    ImageButton delete1;
    Button a1, b1, c1, d1, e1, f1, g1, h1, i1, j1, k1, l1, m1, n1, o1, p1, q1, r1, s1, t1, u1, v1, w1, x1, y1, z1;
    Button numeric1, numeric2, numeric3, numeric4, numeric5, numeric6, numeric7, numeric8, numeric9, numeric0;
    Button space1;
    Button www11, com11;
    Button search1;
    Button dash11, plus11, colon11, semiColon11, dollar11, and11, doubleCorse11, questionMark11, openCurleyBracket11,
            closeCurleyBracket11, openSquareBracket11, closeSquareBracket11, exclamationMark11, percentage11, power11,
            multiply11, division11, hash11, lessThan1, greaterThan1, equalTo1, euro11, singleCorse11, tilda11, underScore11,
            atTheRate11, dot11;

    /**
     * Delegates with no attributes and style 0, so every constructor ends in init.
     */
    public MovieOneKeyboard(Context context) {
        this(context, null, 0);
    }

    /**
     * Used when the view is inflated from XML; passes the attributes on with default style 0.
     */
    public MovieOneKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The superclass must be set up before init inflates children into this view.
     */
    public MovieOneKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Builds the keyboard in a fixed order: inflate, bind views, then focus links, labels and
     * listeners, which all dereference the bound fields and would throw if run before binding.
     */
    private void init(Context context, AttributeSet attrs) {

        contextIs = context;

        // With attachToRoot true the layout's children are added to this view, which is why the
        // findViewById calls on this view can find the keys.
        LayoutInflater.from(context).inflate(R.layout.new_search_keyboard, this, true);

        mainLayout1 = findViewById(R.id.main_layout_1);

        // Forces the first key panel visible whatever the layout sets.
        mainLayout1.setVisibility(View.VISIBLE);
        // Binding must precede setLeftRightUpDownFocuses and the listener setup, as those call
        // methods on these fields.
        initializeKeyboard1();
        initializeKeyboard2();

        setLeftRightUpDownFocuses();

        // Clearing the transformation method makes these keys show their text exactly as setText
        // writes it, with no transformation such as all-caps applied on screen.
        m1.setTransformationMethod(null);
        n1.setTransformationMethod(null);
        www11.setTransformationMethod(null);
        com11.setTransformationMethod(null);
        // The toggle label names the case a press will switch to; lowercase is the starting state,
        // so it reads "ABC".
        alphaCase1.setText("ABC");

        setClickListenersToKeyboard1();
        setClickListenersToKeyboard2();
        // Long presses only act while the keys show lowercase, giving a one-off capital letter
        // without touching the case state.
        longClickListeners();

        // Fills keyValues for the lowercase start state, matching the lowercase labels from the
        // layout.
        addSmallValueToSparseArray();


    }

    /**
     * Sets explicit D-pad neighbours so focus wraps between the letter area and the symbol area
     * and moves between the key rows.
     */
    private void setLeftRightUpDownFocuses(){

        // Left from the first key of each letter row (q, a, z) jumps to a symbol key instead of
        // stopping at the edge.
        q1.setNextFocusLeftId(R.id.numeric_colon_1);
        a1.setNextFocusLeftId(R.id.numeric_division_1);
        z1.setNextFocusLeftId(R.id.numeric_dash_1);

        // Left from the hash key goes to the and key, and left from the case toggle goes to the
        // www key.
        hash11.setNextFocusLeftId(R.id.numeric_and_1);
        alphaCase1.setNextFocusLeftId(R.id.wwwbtn);

        // The reverse links: right from colon, division and dash lands on q, a and z, so left and
        // right travel both ways across the gap.
        colon11.setNextFocusRightId(R.id.numeric_q);
        division11.setNextFocusRightId(R.id.numeric_a);

        dash11.setNextFocusRightId(R.id.numeric_z);
        and11.setNextFocusRightId(R.id.numeric_hash_1);

        // Right from www goes to the case toggle.
        www11.setNextFocusRightId(R.id.numeric_change_case);

        // Up from the top letter row goes to the bottom-row key roughly above it: q and w to the
        // toggle, e to u to space, and i, o, p and the curly bracket keys to search.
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

        // Up from the first three digits and from colon targets keys in the symbol area rather
        // than the nearest key by layout.
        numeric1.setNextFocusUpId(R.id.numeric_equal_to_1);
        numeric2.setNextFocusUpId(R.id.numeric_question_mark_1);
        numeric3.setNextFocusUpId(R.id.numeric_comma_1);
        colon11.setNextFocusUpId(R.id.wwwbtn);

        // Down from the toggle, space and search keys returns into the letter rows at q, t and p,
        // matching the up links above.
        alphaCase1.setNextFocusDownId(R.id.numeric_q);
        space1.setNextFocusDownId(R.id.numeric_t);
        search1.setNextFocusDownId(R.id.numeric_p);


        // Down from these symbol keys leads to digits 1 to 3 and to colon, closing the loops set
        // by the up links.
        equalTo1.setNextFocusDownId(R.id.numeric_1);
        questionMark11.setNextFocusDownId(R.id.numeric_2);
        comma11.setNextFocusDownId(R.id.numeric_3);
        www11.setNextFocusDownId(R.id.numeric_colon_1);


    }

    /**
     * Gives each letter key a long press that commits the uppercase letter, but only while that
     * key shows lowercase; inputConnection must already be set before a long press, as it is used
     * directly here.
     */
    private void longClickListeners(){

        a1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The key's own label is the case flag: after turnAllToLargeCase it reads "A", the
                // test fails and nothing is committed.
                if (a1.getText().toString().equals("a")){
                    // The 1 puts the cursor right after the inserted letter.
                    inputConnection.commitText("A", 1);
                }
                // Returning true consumes the long press, so Android does not also deliver a
                // click, which would commit the lowercase letter from keyValues as well.
                return true;
            }
        });

        b1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (b1.getText().toString().equals("b")){
                    inputConnection.commitText("B", 1);
                }
                return true;
            }
        });

        c1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (c1.getText().toString().equals("c")){
                    inputConnection.commitText("C", 1);
                }
                return true;
            }
        });

        d1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (d1.getText().toString().equals("d")){
                    inputConnection.commitText("D", 1);
                }
                return true;
            }
        });

        e1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (e1.getText().toString().equals("e")){
                    inputConnection.commitText("E", 1);
                }
                return true;
            }
        });

        f1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (f1.getText().toString().equals("f")){
                    inputConnection.commitText("F", 1);
                }
                return true;
            }
        });

        g1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (g1.getText().toString().equals("g")){
                    inputConnection.commitText("G", 1);
                }
                return true;
            }
        });

        h1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (h1.getText().toString().equals("h")){
                    inputConnection.commitText("H", 1);
                }
                return true;
            }
        });

        i1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (i1.getText().toString().equals("i")){
                    inputConnection.commitText("I", 1);
                }
                return true;
            }
        });

        j1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (j1.getText().toString().equals("j")){
                    inputConnection.commitText("J", 1);
                }
                return true;
            }
        });

        k1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (k1.getText().toString().equals("k")){
                    inputConnection.commitText("K", 1);
                }
                return true;
            }
        });

        l1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (l1.getText().toString().equals("l")){
                    inputConnection.commitText("L", 1);
                }
                return true;
            }
        });

        m1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (m1.getText().toString().equals("m")){
                    inputConnection.commitText("M", 1);
                }
                return true;
            }
        });

        n1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (n1.getText().toString().equals("n")){
                    inputConnection.commitText("N", 1);
                }
                return true;
            }
        });

        o1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (o1.getText().toString().equals("o")){
                    inputConnection.commitText("O", 1);
                }
                return true;
            }
        });

        p1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (p1.getText().toString().equals("p")){
                    inputConnection.commitText("P", 1);
                }
                return true;
            }
        });

        q1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (q1.getText().toString().equals("q")){
                    inputConnection.commitText("Q", 1);
                }
                return true;
            }
        });

        r1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (r1.getText().toString().equals("r")){
                    inputConnection.commitText("R", 1);
                }
                return true;
            }
        });

        s1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (s1.getText().toString().equals("s")){
                    inputConnection.commitText("S", 1);
                }
                return true;
            }
        });

        t1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (t1.getText().toString().equals("t")){
                    inputConnection.commitText("T", 1);
                }
                return true;
            }
        });

        u1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (u1.getText().toString().equals("u")){
                    inputConnection.commitText("U", 1);
                }
                return true;
            }
        });

        v1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v1.getText().toString().equals("v")){
                    inputConnection.commitText("V", 1);
                }
                return true;
            }
        });

        w1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (w1.getText().toString().equals("w")){
                    inputConnection.commitText("W", 1);
                }
                return true;
            }
        });

        x1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (x1.getText().toString().equals("x")){
                    inputConnection.commitText("X", 1);
                }
                return true;
            }
        });

        y1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (y1.getText().toString().equals("y")){
                    inputConnection.commitText("Y", 1);
                }
                return true;
            }
        });

        // The z key follows the same rule as the others: in lowercase mode a long press commits
        // "Z", and in uppercase mode it is consumed without committing anything.
        z1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (z1.getText().toString().equals("z")){
                    inputConnection.commitText("Z", 1);
                }
                return true;
            }
        });
    }

    /**
     * Binds the digit keys, letter keys and the bottom-row keys of the first panel; the k and l
     * keys use the ids numeric_k1 and numeric_l1, which keyValues must use too.
     */
    private void initializeKeyboard1(){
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

        // These four keys are handled by id in onClick instead of through the map lookup.
        alphaCase1 = findViewById(R.id.numeric_change_case);
        space1 = findViewById(R.id.numeric_space);
        delete1 = findViewById(R.id.numeric_delete);
        search1 = findViewById(R.id.numeric_search);

        // Gives the q key initial focus so D-pad navigation starts on the letter grid.
        q1.requestFocus();

    }
    /**
     * Binds the symbol keys and the www and .com keys; comma, dot, underscore and at are bound
     * here even though their listeners are also set in setClickListenersToKeyboard1.
     */
    private void initializeKeyboard2(){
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

        // The www and .com keys are bound here but get their click listener in
        // setClickListenersToKeyboard1.
        www11 = findViewById(R.id.wwwbtn);
        com11 = findViewById(R.id.combtn);
    }

    /**
     * Routes every key of the first panel to onClick; a key left out here would never commit text
     * even if keyValues had an entry for it.
     */
    private void setClickListenersToKeyboard1(){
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

        // A view holds a single click listener, so setting this same listener again in
        // setClickListenersToKeyboard2 just replaces it with itself.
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
     * Routes the symbol keys to onClick, where they all take the map lookup branch.
     */
    private void setClickListenersToKeyboard2(){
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
     * Rebuilds keyValues for lowercase mode; for example, a click on numeric_q then commits "q".
     */
    private void addSmallValueToSparseArray(){
        // Clearing first removes the uppercase values left by addLargeValueToSparseArray, so no
        // stale capitals stay.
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

        // onClick handles the toggle, www, .com, delete and search ids before it reads the map, so
        // these six entries never reach commitText.
        keyValues.put(R.id.numeric_change_case, "abc");
        keyValues.put(R.id.numeric_space, " ");
        keyValues.put(R.id.combtn, ".com");
        keyValues.put(R.id.wwwbtn, "www.");
        keyValues.put(R.id.numeric_delete, "delete");
        keyValues.put(R.id.numeric_search, "search");

        // clear() also removed the symbol entries, so they are added again here; without this call
        // the symbol keys would commit nothing after a case switch.
        addSymbolsKeyboardPlease();
    }

    /**
     * Rebuilds keyValues for uppercase mode, so numeric_q now commits "Q"; only the letter entries
     * differ from the lowercase version.
     */
    private void addLargeValueToSparseArray(){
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

        // Restores the symbol entries that clear() removed, as in the lowercase builder.
        addSymbolsKeyboardPlease();
    }

    /**
     * Adds the symbol panel's entries on top of whatever the case builders already put; both
     * builders call it last, so its values win for any id it shares with them.
     */
    private void addSymbolsKeyboardPlease()
    {
        // The digits receive the same values the case builders already gave them, so these puts
        // leave the map unchanged.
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
        // The escaped quote makes this key commit a single double-quote character.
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
        // A non-ASCII character; commitText takes a CharSequence, so it is committed like any
        // other key value.
        keyValues.put(R.id.numeric_euro_1, "€");
        keyValues.put(R.id.numeric_single_corse_1, "'");
        keyValues.put(R.id.numeric_tilda_1, "~");
        keyValues.put(R.id.numeric_dot_1, ".");
        keyValues.put(R.id.numeric_underscore_1, "_");
        keyValues.put(R.id.numeric_attherate_1, "@");

        //symbols common to keyboard 1
        keyValues.put(R.id.numeric_space, " ");
        // put replaces any earlier value for the same id, so these entries overwrite what the case
        // builders wrote for space, .com, www and delete.
        keyValues.put(R.id.combtn, ".com");
        keyValues.put(R.id.wwwbtn, "wwww.");
        keyValues.put(R.id.numeric_delete, "delete");
    }

    /**
     * Changes only the labels; the caller must also call addLargeValueToSparseArray, or the labels
     * and the committed text drift apart.
     */
    private void turnAllToLargeCase(){
        // This label change is what onClick and the long-click listeners later read to tell that
        // uppercase is active.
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
     * The reverse of turnAllToLargeCase; it must be paired with addSmallValueToSparseArray, and it
     * sets the a label back to "a", the value the case checks look for.
     */
    private void turnAllToSmallCase(){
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
     * Dispatches on the pressed key's id: five ids have dedicated branches, and every other key
     * commits its value from keyValues.
     */
    @Override
    public void onClick(View v) {


        // Clicks before setInputConnection do nothing, and the search branch below also needs this
        // to pass.
        if (inputConnection == null)
            return;

        // The cast throws ClassCastException when the view sits in any other Context; the catch
        // only prints the stack trace, so the click is then ignored.
        if (v.getId() == R.id.numeric_search){
            try{
                ((MoviesOneActivity) contextIs).oneSearch();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (v.getId() == R.id.combtn){
            // Commits the fixed lowercase string directly rather than from keyValues, so this key
            // types ".com" in both cases.
            try {
                inputConnection.commitText(".com" , 4);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if (v.getId() == R.id.wwwbtn){
            try{
                inputConnection.commitText("www." , 4);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if (v.getId() == R.id.numeric_change_case){
            // Case switch: the a key's current label decides the direction, and the labels and
            // keyValues are changed together so they stay in step.
            if (a1 != null && alphaCase1!= null){
                // Example: from the start state a1 reads "a", so the keys become uppercase,
                // keyValues maps numeric_a to "A" and the toggle then reads "abc".
                if (a1.getText().toString().equals("a")){
                    turnAllToLargeCase();
                    addLargeValueToSparseArray();
                    alphaCase1.setText("abc");
                }else {
                    turnAllToSmallCase();
                    addSmallValueToSparseArray();
                    // Makes the first panel visible again when returning to lowercase; the
                    // uppercase branch does not touch visibility.
                    mainLayout1.setVisibility(View.VISIBLE);
                    alphaCase1.setText("ABC");
                }
                // Puts D-pad focus on the toggle after the switch, so repeated presses flip the
                // case back and forth.
                alphaCase1.requestFocus();
            }
        }else if (v.getId() == R.id.numeric_delete){
            // getSelectedText(0) returns null or empty text when nothing is selected, and
            // TextUtils.isEmpty treats both as empty.
            if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
                // no selection, so delete previous character
                inputConnection.deleteSurroundingText(1, 0);
                Log.d(TAG, "onClick: here if");
            } else {
                // delete the selection
                inputConnection.commitText("", 1);
                Log.d(TAG, "onClick: here else");
            }
        }

        else {
            // Keys missing from keyValues get null here and are skipped, so an unmapped key does
            // nothing instead of throwing.
            String value = keyValues.get(v.getId());
            if (value != null) {
                // A cursor position of 1 leaves the cursor just after the inserted text, so
                // repeated presses append in order.
                inputConnection.commitText(value, 1);
            }
        }

    }

    /**
     * The host must call this before any key can type; passing null makes onClick ignore clicks
     * again.
     */
    public void setInputConnection(InputConnection ic) {
        this.inputConnection = ic;
    }
}
