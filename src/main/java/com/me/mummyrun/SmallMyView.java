/*
 * Subclass of MyView that only forwards the layout inflation constructor.
 */
package com.me.mummyrun;

import android.content.Context;
import android.util.AttributeSet;

public class SmallMyView extends MyView {

	public SmallMyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
