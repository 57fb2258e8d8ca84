package com.me.mummyrun;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one stage's name, grid size, unlock state, online results and levels. Totals are computed
 * on each call from the levels' scores.
 */
public class Stage {
	private String name;
	/**
	 * Each added level gets an id of cols, "#", and its add order; with cols 4 the third add gives
	 * "4#2". cols must be set before levels are added, since the id uses its value at add time.
	 */
	private List<Level> levels = new ArrayList<Level>() {

		@Override
		public boolean add(Level object) {
			object.setID(new StringBuilder(String.valueOf(cols)).append("#").append(current++).toString());
			return super.add(object);
		}

	};
	/**
	 * Counts adds across the object's life; setLevels does not reset it.
	 */
	int current = 0;

	private int row;
	private int cols;
	private boolean unlocked;
	private boolean onlineUnlocked;
	private int onlineWins;
	private int onlineLose;


	public boolean isUnlocked() {
		return unlocked;
	}

	public CharSequence getName() {
		return name;
	}

	public int getTotalScore() {
		int res = 0;
		for (Level level : levels) {
			res += level.getScore();
		}
		return res;
	}

	public int getCompletedLevelsCount() {
		int res = 0;
		for (Level level : levels) {
			// A level counts as completed once its score is above zero.
			res += level.getScore() > 0 ? 1 : 0;
		}
		return res;
	}

	public int getLevelsSize() {
		return levels.size();
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Level> getLevels() {
		return levels;
	}

	/**
	 * The given list replaces the id-assigning one, so later adds to it go through that list's own
	 * add.
	 */
	public void setLevels(List<Level> levels) {
		this.levels = levels;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public boolean isOnlineUnlocked() {
		return onlineUnlocked;
	}

	public void setOnlineUnlocked(boolean onlineUnlocked) {
		this.onlineUnlocked = onlineUnlocked;
	}

	public int getOnlineWins() {
		return onlineWins;
	}

	public void setOnlineWins(int onlineWin) {
		this.onlineWins = onlineWin;
	}

	public int getOnlineLoses() {
		return onlineLose;
	}

	public void setOnlineLoses(int onlineLoses) {
		this.onlineLose = onlineLoses;
	}
}
