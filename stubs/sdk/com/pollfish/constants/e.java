// Stand-in for the Pollfish SDK's survey view types, which com.pollfish.a compiles against.
package com.pollfish.constants;

public enum e {
	RECTANGLES_TYPE
}
