// Stand-in for the Pollfish SDK's survey question view, which com.pollfish.a compiles against.
package com.pollfish.d;

import android.content.Context;
import android.widget.LinearLayout;

import com.pollfish.b.l;
import com.pollfish.constants.e;

import java.util.ArrayList;

public class u extends LinearLayout {

	private String question;
	private final ArrayList<l> choices = new ArrayList<l>();

	public u(Context context) {
		super(context);
	}

	public void a(String question) {
		this.question = question;
	}

	public e a() {
		return e.RECTANGLES_TYPE;
	}

	public ArrayList<l> b() {
		return choices;
	}
}
