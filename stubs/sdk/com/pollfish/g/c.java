// Stand-in for the Pollfish SDK's unit helper, which com.pollfish.a compiles against: dp to pixels.
package com.pollfish.g;

import android.content.Context;
import android.util.TypedValue;

public class c {

	public static float a(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
