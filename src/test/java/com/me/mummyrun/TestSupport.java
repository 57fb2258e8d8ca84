package com.me.mummyrun;

import org.robolectric.util.ReflectionHelpers;

/** What several test classes need: the sandbox keeps statics from one test to the next. */
public class TestSupport {

	/** Drops DataModel's stages so they load again from this test's fresh Settings. */
	public static void resetStages() {
		ReflectionHelpers.setField(DataModel.INSTANCE, "stages", null);
		ReflectionHelpers.setField(DataModel.INSTANCE, "levelHints", null);
	}
}
