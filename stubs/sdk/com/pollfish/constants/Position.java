// Stand-in for the Pollfish SDK's Position: where the survey indicator would sit.
package com.pollfish.constants;

public enum Position {
	TOP_RIGHT
}
