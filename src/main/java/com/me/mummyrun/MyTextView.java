/*
 * Each instance takes the typeface Utils.getVWFont returns for its context, set once at
 * construction.
 */
package com.me.mummyrun;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the font MyButton uses.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Utils.getVWFont(context));
	}
}
