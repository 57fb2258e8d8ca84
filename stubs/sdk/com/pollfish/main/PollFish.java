// Stand-in for the Pollfish survey SDK (not served by Maven Central): init shows no survey.
package com.pollfish.main;

import android.app.Activity;

import com.pollfish.constants.Position;

public class PollFish {

	public static void init(Activity activity, String apiKey, Position position, int padding) {
	}
}
