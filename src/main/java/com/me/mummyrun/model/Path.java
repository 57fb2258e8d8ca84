/*
 * A tile of the drawn route, showing one of 12 shapes chosen by index. Three static tables of 12
 * regions hold the shapes in three looks: tPathTextures from walkSheet, tWhitePathTextures at the
 * same spots in walkWhiteSheet, and tWhiteTextures in 60-pixel cells of walkWhiteSheet.
 * getCurrentFrame(stateTime, id) picks the table, and index picks the entry. The first
 * construction builds the tables, and the next construction after reset rebuilds them.
 */
package com.me.mummyrun.model;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Path extends MummyObj
{
	public boolean visited;
	
	/**
	 * Must be in 0 to 11 whenever a frame is requested, since it indexes the 12-entry tables
	 * directly.
	 */
	public int index = -1;//koj textura u animaciji treba da se koristi
	
	/**
	 * Names for the 12 table slots; each value from 0 to 11 is used exactly once.
	 */
	public static final int RTL = 6, LTR = 1, TTB = 4, HRTL = 8, TTR = 5, BTR = 0, HTTB = 10, TTL = 7, BTL = 2, HBTT = 9, HLTR = 11, BTT = 3;

	
	public boolean drawObelisk = false;
	private static TextureRegion[]  tPathTextures;
	private static TextureRegion[]  tWhitePathTextures;
	
	/**
	 * Built from boomSheet in the same block as tPathTextures, so it is rebuilt whenever that
	 * table is; reset does not clear it.
	 */
	public static TextureRegion obelisk;
	private static TextureRegion[]  tWhiteTextures;
	
	/**
	 * Hides MummyObj.finished: getAlpha reads this field, while MummyObj.setFinished writes the
	 * inherited one.
	 */
	public boolean finished;
	
	public Path(int color, float x, float y, int index)
	{
		super(color, x, y);
		
		if (tPathTextures == null) {
			tPathTextures = new TextureRegion[12];
			tPathTextures[0] = new TextureRegion(walkSheet, 0, 268, 54, 54);	
			tPathTextures[1] = new TextureRegion(walkSheet, 54, 268, 54, 54);
			tPathTextures[2] = new TextureRegion(walkSheet, 108, 268, 54, 54);
			tPathTextures[3] = new TextureRegion(walkSheet, 0, 322, 54, 54);
			tPathTextures[4] = new TextureRegion(walkSheet, 108, 322, 54, 54);
			tPathTextures[5] = new TextureRegion(walkSheet, 0, 376, 54, 54);
			tPathTextures[6] = new TextureRegion(walkSheet, 54, 376, 54, 54);
			tPathTextures[7] = new TextureRegion(walkSheet, 108, 376, 54, 54);
			tPathTextures[8] = new TextureRegion(walkSheet, 214, 110, 54, 54);
			tPathTextures[9] = new TextureRegion(walkSheet, 160, 164, 54, 54);
			tPathTextures[10] = new TextureRegion(walkSheet, 268, 164, 54, 54);
			tPathTextures[11] = new TextureRegion(walkSheet, 214, 218, 54, 54);
			// boomSheet is loaded by the MummyObj constructor, which has already run.
			obelisk = new TextureRegion(boomSheet, 384, 384, 128, 128);
		}
		
		if (tWhitePathTextures == null) {
			tWhitePathTextures = new TextureRegion[12];
			tWhitePathTextures[0] = new TextureRegion(walkWhiteSheet, 0, 268, 54, 54);
			tWhitePathTextures[1] = new TextureRegion(walkWhiteSheet, 54, 268, 54, 54);
			tWhitePathTextures[2] = new TextureRegion(walkWhiteSheet, 108, 268, 54, 54);
			tWhitePathTextures[3] = new TextureRegion(walkWhiteSheet, 0, 322, 54, 54);
			tWhitePathTextures[4] = new TextureRegion(walkWhiteSheet, 108, 322, 54, 54);
			tWhitePathTextures[5] = new TextureRegion(walkWhiteSheet, 0, 376, 54, 54);
			tWhitePathTextures[6] = new TextureRegion(walkWhiteSheet, 54, 376, 54, 54);
			tWhitePathTextures[7] = new TextureRegion(walkWhiteSheet, 108, 376, 54, 54);
			tWhitePathTextures[8] = new TextureRegion(walkWhiteSheet, 214, 110, 54, 54);
			tWhitePathTextures[9] = new TextureRegion(walkWhiteSheet, 160, 164, 54, 54);
			tWhitePathTextures[10] = new TextureRegion(walkWhiteSheet, 268, 164, 54, 54);
			tWhitePathTextures[11] = new TextureRegion(walkWhiteSheet, 214, 218, 54, 54);
		}
		
		if (tWhiteTextures == null) {
			tWhiteTextures = new TextureRegion[12];
			tWhiteTextures[0] = new TextureRegion(walkWhiteSheet, 0, 0, 60, 60);
			tWhiteTextures[1] = new TextureRegion(walkWhiteSheet, 60, 0, 60, 60);
			tWhiteTextures[2] = new TextureRegion(walkWhiteSheet, 120, 0, 60, 60);
			tWhiteTextures[3] = new TextureRegion(walkWhiteSheet, 0, 60, 60, 60);
			tWhiteTextures[4] = new TextureRegion(walkWhiteSheet, 120, 60, 60, 60);
			tWhiteTextures[5] = new TextureRegion(walkWhiteSheet, 0, 120, 60, 60);
			tWhiteTextures[6] = new TextureRegion(walkWhiteSheet, 60, 120, 60, 60);
			tWhiteTextures[7] = new TextureRegion(walkWhiteSheet, 120, 120, 60, 60);
			tWhiteTextures[8] = new TextureRegion(walkWhiteSheet, 392, 0, 60, 60);
			tWhiteTextures[9] = new TextureRegion(walkWhiteSheet, 332, 60, 60, 60);
			tWhiteTextures[10] = new TextureRegion(walkWhiteSheet, 452, 60, 60, 60);
			tWhiteTextures[11] = new TextureRegion(walkWhiteSheet, 392, 120, 60, 60);
		}
		
		// Stored without a range check; a bad value only fails when a frame is requested.
		this.index = index;
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	@Override
	public TextureRegion getCurrentFrame(float stateTime) {
		return tPathTextures[index];
	}
	
	@Override
	public void destroy(){
	}
	
	public float getAlpha(){
		// Half transparent once finished, fully opaque otherwise.
		return finished ? 0.5f : 1f;
	}
	
	public static void reset(){
		 tPathTextures = null;
		 tWhitePathTextures = null;
		  tWhiteTextures = null;
	}

	@Override
	public TextureRegion getCurrentFrame(float stateTime, int id) {
		// id 0 gives the walkSheet look, 1 gives the white path look, and any other value gives
		// the 60-pixel white shapes.
		return (id == 0) ? tPathTextures[index] : (id == 1) ? tWhitePathTextures[index] : tWhiteTextures[index];
	}
}
