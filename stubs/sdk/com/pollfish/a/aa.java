// Stand-in for the Pollfish SDK's survey panel view, which com.pollfish.a compiles against.
package com.pollfish.a;

import android.content.Context;
import android.widget.RelativeLayout;

public class aa extends RelativeLayout {

	public z a;

	public aa(Context context) {
		super(context);
	}
}
