// Stand-in for the Pollfish SDK's texts, which com.pollfish.a compiles against: no survey, no text.
package com.pollfish.f.b;

public class a {

	private static final a INSTANCE = new a();

	public static a a() {
		return INSTANCE;
	}

	public String g() {
		return "";
	}

	public String y() {
		return "";
	}
}
