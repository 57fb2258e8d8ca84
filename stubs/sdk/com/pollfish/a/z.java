// Stand-in for the Pollfish SDK's survey panel state, which com.pollfish.a compiles against:
// the fields and calls the first commit's ab, ad and ae use.
package com.pollfish.a;

import android.widget.Button;
import android.widget.RelativeLayout;

public class z {

	public z a;
	public z b;
	public RelativeLayout d;
	public com.pollfish.d.u e;
	public Button f;
	public boolean g;
	public String l;
	public boolean p;

	public z h() {
		return this;
	}

	public void a(String result, boolean close) {
	}
}
