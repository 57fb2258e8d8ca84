package com.me.mummyrun;

import org.junit.Assume;

/** libGDX 0.9.9 ships its Linux natives for x86 only: the game screens start only there. */
public class GdxSupport {

	public static void assumeNatives() {
		String arch = System.getProperty("os.arch");
		Assume.assumeTrue("libGDX 0.9.9 natives are x86 only", "amd64".equals(arch) || "x86_64".equals(arch));
	}
}
