/*
 * Activity class that only holds a key constant for the current channel.
 */
package com.cyritor.cztv2;

import android.app.Activity;

public class ChannelsNewActivity3 extends Activity
{
    static final String CURRENT_CHANNEL = "currentChannelObj";
}
