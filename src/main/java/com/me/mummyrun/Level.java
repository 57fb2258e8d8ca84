/*
 * Models one puzzle level: a board size derived from the stage, start points paired index by index
 * with colors, a score and an id. The constructor copies the points and fixes a hash from the
 * packed low bytes of each point's x, y and color. equals compares ordered lists from
 * LevelHints.createComparable, so a Level can match another Level or a LevelHints. suffle permutes
 * points and colors together, and calcStars turns the score into one to three stars.
 */
package com.me.mummyrun;

import android.graphics.Point;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Random;

public class Level {

	/**
	 * Shared by every suffle call.
	 */
	private static Random random = new Random();

	private int size;
	private Point[] startPoints;
	private int[] colorsMap;
	private String id;

	int score = 0;
	private int hashCode;

	public Level() {
	}

	public Level(int stage, int score, Point[] startPoints, int[] colorsMap) {
		// Stage 0 gives a size of 5.
		size = stage + 5;
		this.score = score;
		// Fresh Point objects keep later edits to the caller's points out of this level, but
		// colorsMap is stored as the same array.
		Point[] newPoints = new Point[startPoints.length];
		for (int i = 0; i < startPoints.length; i++) {
			newPoints[i] = new Point();
			newPoints[i].x = getXFromStart(startPoints[i]);
			newPoints[i].y = getYFromStart(startPoints[i]);
		}
		this.startPoints = newPoints;
		this.colorsMap = colorsMap;
		// Packs three bytes per point, so colorsMap must be at least as long as startPoints, and
		// the byte casts keep only the low 8 bits of each value.
		byte[] b = new byte[startPoints.length * 3];
		int k = 0;
		for (int i = 0; i < b.length; i += 3) {
			b[i] = (byte) startPoints[k].x;
			b[i + 1] = (byte) startPoints[k].y;
			b[i + 2] = (byte) colorsMap[k];
			k++;
		}
		// Computed once here; setStartPoints and setColorsMap do not recompute it.
		hashCode = new BigInteger(b).hashCode();

	}

	/**
	 * Runs a Fisher-Yates shuffle: each pass picks i in 0 to count-1 and swaps it with slot
	 * count-1 in both arrays, so each point keeps its color.
	 */
	public static void suffle(Point[] startPoints, int[] colorsMap) {
		int count = startPoints.length;
	    while (count > 1) {
	        int i = random.nextInt(count);
	        
	        Point tpoint = startPoints[i];
	        startPoints[i] = startPoints[count-1];
	        startPoints[count-1] = tpoint;
	        
	        int tc = colorsMap[i];
	        colorsMap[i] = colorsMap[count-1];
	        colorsMap[count-1] = tc;
	        count--;
	    }
	}

	private int getYFromStart(Point p) {
		return p.y;
	}

	private int getXFromStart(Point p) {
		return p.x;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public Point[] getStartPoints() {
		return startPoints;
	}

	public void setStartPoints(Point[] startPoints) {
		this.startPoints = startPoints;
	}

	public int[] getColorsMap() {
		return colorsMap;
	}

	public void setColorsMap(int[] colorsMap) {
		this.colorsMap = colorsMap;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

	@Override
	public boolean equals(Object o) {

		ArrayList<LevelHints.MyPoint> otherPoints = null;
		// Any object that is neither LevelHints nor Level leaves otherPoints null and yields
		// false.
		if (o instanceof LevelHints) {
			otherPoints = LevelHints.createComparable(((LevelHints) o).lID);
		}
		if (o instanceof Level) {
			Level l = (Level) o;
			otherPoints = LevelHints.createComparable(l.getStartPoints(), l.getColorsMap());
		}
		if (otherPoints != null) {
			ArrayList<LevelHints.MyPoint> ownPoints = LevelHints.createComparable(getStartPoints(), getColorsMap());
			// Lists of different length are unequal, and equal-length lists must match element by
			// element in order.
			if (otherPoints.size() == ownPoints.size()) {
				int len = otherPoints.size();
				for (int i = 0; i < len; i++) {
					if (!otherPoints.get(i).equals(ownPoints.get(i))) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	public int calcStars(int mStage) {
		int mStars;
		// For stage 0 the maximum is 25, so a score of 25 gives 3 stars, 23 or 24 gives 2, and 22
		// or less gives 1.
		int maxScore = (mStage + 5) * (mStage + 5);
		if (score == maxScore) {
			mStars = 3;
		} else if (score > maxScore - 3) {
			mStars = 2;
		} else {
			mStars = 1;
		}
		return mStars;
	}

}
