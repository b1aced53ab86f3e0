/*
 * An empty Activity subclass; it adds no members or behavior at all.
 */
package com.cyritor.cztv2;

import android.app.Activity;

public class VlcPlayerActivity extends Activity {
}
