package com.me.mummyrun;

import org.junit.Assume;
import org.robolectric.util.ReflectionHelpers;

/** What several test classes need: the sandbox keeps statics from one test to the next. */
public class TestSupport {

	/** libGDX 0.9.9 ships its Linux natives for x86 only: the game screens start only there. */
	public static void assumeNatives() {
		String arch = System.getProperty("os.arch");
		Assume.assumeTrue("libGDX 0.9.9 natives are x86 only", "amd64".equals(arch) || "x86_64".equals(arch));
	}

	/** Drops DataModel's stages so they load again from this test's fresh Settings. */
	public static void resetStages() {
		ReflectionHelpers.setField(DataModel.INSTANCE, "stages", null);
		ReflectionHelpers.setField(DataModel.INSTANCE, "levelHints", null);
	}
}
