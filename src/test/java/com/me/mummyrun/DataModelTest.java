/*
 * Checks DataModel's stage and level data, LevelHints equality and the two unlock paths: completed
 * levels and online wins. Each result is checked both in memory and after a reload, so the test
 * shows what Settings actually keeps.
 */
package com.me.mummyrun;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataModelTest {

	/**
	 * Running before and after every test keeps stored progress from leaking between tests; the
	 * tests also call it midway to reload from what was stored.
	 */
	@Before
	@After
	public void reloadFromFreshSettings() {
		TestSupport.resetStages();
	}

	@Test
	public void everyLevelsSolutionJoinsEveryPairAndCoversTheBoard() {
		List<Stage> stages = DataModel.INSTANCE.getStages();
		assertEquals(Settings.STAGES_COUNT, stages.size());
		for (int s = 0; s < stages.size(); s++) {
			// Stage s has s + 5 columns, so stage 0 is 5x5, and each stage has 20 levels.
			assertEquals(s + 5, stages.get(s).getCols());
			assertEquals(20, stages.get(s).getLevelsSize());
			for (int l = 0; l < 20; l++) {
				// Each level is solved by a MyViewFinger on a fresh MyView; the distinct values of
				// getColorsMap count the pairs, and each pair needs two start points.
				MyViewFinger f = new MyViewFinger(new MyView(RuntimeEnvironment.getApplication(), null), s, l);
				Set<Integer> colours = new HashSet<Integer>();
				for (int c : f.level.getColorsMap()) {
					colours.add(c);
				}
				String id = f.level.getId();
				assertEquals(id, f.level.getStartPoints().length, colours.size() * 2);
				f.solve();
				// After solve, completed must be 1 and pipe 100, which the test takes as every
				// pair joined and the board covered.
				assertEquals(id, 1, f.completed);
				assertEquals(id, 100, f.pipe);
			}
		}
	}

	@Test
	public void hintsMatchByStartPointsAndColoursInAnyOrder() {
		// one record (2 values under key 0), then a lone trailing value
		LevelHints h = new LevelHints(0, new int[] { 2, 0, 4, 1, 7 }, new int[] { 0, 0, 1, 4, 4, 1 });
		assertEquals(1, h.getHints().size());
		LevelHints reordered = new LevelHints(1, new int[0], new int[] { 4, 4, 1, 0, 0, 1 });
		// The same values in another order, with another first argument and an empty hint array,
		// still equal h and hash alike; replacing the 1s with 2s makes them unequal.
		assertEquals(h, reordered);
		assertEquals(h.hashCode(), reordered.hashCode());
		assertNotEquals(h, new LevelHints(2, new int[0], new int[] { 0, 0, 2, 4, 4, 2 }));
	}

	@Test
	public void tenCompletedLevelsUnlockTheNextStageAndItIsStored() {
		for (int l = 0; l < 9; l++) {
			Settings.setLevelItemScore(0, l, 25);
		}
		// Nine scored levels are not enough: unlockStage(1) returns false and stores nothing.
		assertFalse(DataModel.INSTANCE.unlockStage(1));
		assertFalse(Settings.isStageUnlocked(1));
		// The tenth win, as Main records it.
		Settings.setLevelItemScore(0, 9, 25);
		DataModel.INSTANCE.getStages().get(0).getLevels().get(9).setScore(25);
		assertTrue(DataModel.INSTANCE.unlockStage(1));
		// unlockStage(1) returns true only on the call that unlocks the stage and false after
		// that.
		assertFalse(DataModel.INSTANCE.unlockStage(1));
		assertTrue(Settings.isStageUnlocked(1));
		reloadFromFreshSettings();
		// After the reload only stage 1 comes back unlocked; stage 2 stays locked.
		assertTrue(DataModel.INSTANCE.getStages().get(1).isUnlocked());
		assertFalse(DataModel.INSTANCE.getStages().get(2).isUnlocked());
	}

	@Test
	public void theFifthOnlineWinUnlocksTheNextStageOnline() {
		for (int i = 0; i < 4; i++) {
			// Four online wins on stage 0 leave stage 1 locked online; the fifth unlocks it and
			// stores both the win count and the unlock.
			DataModel.INSTANCE.addOnlineWins(0);
		}
		assertFalse(DataModel.INSTANCE.getStages().get(1).isOnlineUnlocked());
		DataModel.INSTANCE.addOnlineWins(0);
		assertTrue(DataModel.INSTANCE.getStages().get(1).isOnlineUnlocked());
		assertTrue(Settings.isOnlineStageUnlocked(1));
		reloadFromFreshSettings();
		assertEquals(5, DataModel.INSTANCE.getStages().get(0).getOnlineWins());
		assertTrue(DataModel.INSTANCE.getStages().get(1).isOnlineUnlocked());
	}
}
