/*
 * Declares a view whose frame lookup returns null for any state time.
 */
package com.me.mummyrun.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MyGlView {
	
	public TextureRegion getCurrentFrame(float stateTime){
		return null;
	}

}
