/*
 * A board marker drawn from three regions of walkSheet, built by the first construction and
 * shared. One region is an outer image that switches to a finished image once the inherited
 * finished flag is set; the other is an inner image that never changes. Two sets of size and
 * offset constants go with the two images.
 */
package com.me.mummyrun.model;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Piramide extends MummyObj
{
	public static final float WIDTH = 0.9f;
	public static final float HEIGHT = 0.9f;
	public static final float X_OFFSET = -0.050000012f;
	public static final float Y_OFFSET = -0.050000012f;
	
	public static final float WIDTH2 = 0.6f;
	public static final float HEIGHT2 = 0.6f;
	public static final float X_OFFSET2 = -0.19999999f;
	public static final float Y_OFFSET2 = -0.19999999f;
	
	private static TextureRegion tRegion, innerRegion, finishedRegion; 
	
	public Piramide(int color, float x, float y)
	{
		super(color, x, y);
		
		if (tRegion == null) {
			tRegion = new TextureRegion(walkSheet, 360, 270, 128, 128);
			innerRegion = new TextureRegion(walkSheet, 0,  124, 128, 128);
			finishedRegion = new TextureRegion(walkSheet, 193, 375, 128, 128);
		}
	}

	
	@Override
	public void destroy() {
	}

	@Override
	public TextureRegion getCurrentFrame(float stateTime) {
		// Reads MummyObj.finished, which setFinished sets.
		return !finished ? tRegion : finishedRegion;
	}

	/**
	 * finishedRegion is rebuilt with the others on the next construction because the tRegion check
	 * covers all three.
	 */
	public static void reset() {
		tRegion = null;
		innerRegion = null;
	}
	

	@Override
	public TextureRegion getCurrentFrame(float stateTime, int id) {
		// Always the inner image, whatever stateTime or id is passed.
		return innerRegion;
	}
}
