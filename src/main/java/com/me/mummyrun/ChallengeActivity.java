/*
 * Runs a timed challenge on top of Main's puzzle screen. A random list of stage and level pairs
 * comes from DataModel, and the player works through them against a countdown shown in stageView.
 * A Handler runs mTimerWorker once a second. Solving a level stops the clock and posts
 * ShortLevelEndPoster, which scores the result and shows a won or lose dialog; their buttons
 * either load the next pair and restart the clock or just resume it. At zero the best result goes
 * to Settings and a finish dialog offers a fresh run or exit. Level changes go through
 * game.postTask.
 */
package com.me.mummyrun;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import java.util.Random;

public class ChallengeActivity extends Main {

	/**
	 * Seconds left. onCreate replaces it with the TIME_SEC extra, which defaults to 60.
	 */
	private int mTime = 1 * 60;

	public static final int BERSERKER =42;

	public static final int SMALL_TIME = 30;
	private Handler mHandler = new Handler();

	private static final int DIALOG_WON = 100;
	private static final int DIALOG_LOSE = 101;
	private static final int DIALOG_FINISH = 102;

	private int mGameIndex;
	private int[][] mData;

	private int mode;

	public static final String TIME_SEC = "time_sec";
	public static final String LEVEL = "level";
	public static final String STAGE = "stage";

	/** Whether the clock is meant to run: true from the start, false while a result shows. */
	boolean started = true;

	private static Random rand;
	
	private int gamesWon = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTime = getIntent().getIntExtra(TIME_SEC, 1 * 60);
		// Only a 30-second start turns on BERSERKER mode, where each next level adds time.
		if (mTime == SMALL_TIME)
			mode = BERSERKER;
		mData = DataModel.INSTANCE.getRandomChallenge();
		// Each row of mData holds the stage in column 0 and the level within that stage in column
		// 1.
		mStage = mData[mGameIndex][0];
		mLevel = mData[mGameIndex][1];
		mGameIndex = 0;
		levelNum.setTextSize(levelNum.getTextSize() * 0.8f);
		levelNum.setText("Time left:");
		stageView.setText("" + mTime);
		findViewById(R.id.buttonNext).setVisibility(View.GONE);
		findViewById(R.id.buttonPrev).setVisibility(View.GONE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == DIALOG_WON) {
			dialog = new LevelCompletedDialog(this, LevelCompletedDialog.CHALLENG_WON_LEVEL);
			
			
			((LevelCompletedDialog) dialog).setListener(new LevelCompletedDialog.OnClickListener() {

				@Override
				public void onButton1Click() {
				}

				@Override
				public void onButton2Click() {
					if (mGameIndex + 1 < mData.length) {
						mGameIndex++;
						final int old = mStage;
						mStage = mData[mGameIndex][0];
						mLevel = mData[mGameIndex][1];

						if (mode == BERSERKER) {
							// The bonus grows with stage: stage 1 adds (1+5)*2+12 = 24 seconds.
							mTime += (mStage + 5) * 2 + 12;
								if(gamesWon > Settings.getChallengeModeBestResult(getIntent().getIntExtra(TIME_SEC, 1*60))){
									Settings.setChallengeModeBestResult(getIntent().getIntExtra(TIME_SEC, 1*60), mGameIndex);
								}
						}

						game.postTask(new Runnable() {

							@Override
							public void run() {
								initLevel();
								// The background is resized only when the stage changes, to mStage
								// + 5.
								if (old != mStage) {
									game.getWorld().getBackground().setSize(mStage + 5);
								}
								
								gamesWon++;

								startTimer();
							}

						});

					} else {
						finish();
					}
				}

				@Override
				public void onBackPressed() {
					finish();
				};
			});
		} else if (id == DIALOG_LOSE) {
			dialog = new LevelCompletedDialog(this, LevelCompletedDialog.CHALLENG_LOSE_LEVEL);
			
			final LevelCompletedDialog dialogRef=(LevelCompletedDialog) dialog;
			((LevelCompletedDialog) dialog).setListener(new LevelCompletedDialog.OnClickListener() {

				@Override
				public void onButton1Click() {
				}

				@Override
				public void onButton2Click() {
					dialogRef.dismiss();
					// The lose dialog keeps the same level; only the clock resumes.
					startTimer();
				}

				@Override
				public void onBackPressed() {
					finish();
				};
			});
		} else if (id == DIALOG_FINISH) {
			dialog = new LevelCompletedDialog(this, LevelCompletedDialog.CHALLENG_COMPLETED);
			final LevelCompletedDialog dialogRef=(LevelCompletedDialog) dialog;
			((LevelCompletedDialog) dialog).setListener(new LevelCompletedDialog.OnClickListener() {

				@Override
				public void onButton1Click() {
					dialogRef.dismiss();
					// A new run resets the index, a fresh challenge list, the start time and the
					// win count before it loads the first pair.
					mGameIndex = 0;
					mData = DataModel.INSTANCE.getRandomChallenge();
					mTime = getIntent().getIntExtra(TIME_SEC, 1 * 60);
					gamesWon = 0;
					final int old = mStage;
					mStage = mData[mGameIndex][0];
					mLevel = mData[mGameIndex][1];
					game.postTask(new Runnable() {
						@Override
						public void run() {
							initLevel();
							if (old != mStage) {
								game.getWorld().getBackground().setSize(mStage + 5);
							}
						}

					});
					startTimer();
				}

				@Override
				public void onButton2Click() {
					dialogRef.dismiss();
					finish();
				}

				@Override
				public void onBackPressed() {
					finish();
				};
			});
		} else
			dialog = super.onCreateDialog(id);
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == DIALOG_WON) {
			LevelCompletedDialog levelDialog = (LevelCompletedDialog) dialog;
			levelDialog.setWonData(mStars, mMoves);
		} else if (id == DIALOG_LOSE) {
			LevelCompletedDialog levelDialog = (LevelCompletedDialog) dialog;
			levelDialog.setLoseData(mPipe);
		} else if (id == DIALOG_FINISH) {
			LevelCompletedDialog levelDialog = (LevelCompletedDialog) dialog;
			levelDialog.setChallengeCompletedData(gamesWon);
		} else
			super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("STARTED");
		// A clock stopped for a result dialog stays stopped until the dialog restarts it.
		if (started)
			startTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("STOPPed");
		// Keeps started, so onResume knows whether the clock was running.
		mHandler.removeCallbacks(mTimerWorker);
	}

	private void startTimer() {
		// started is read by onResume to decide whether to restart the clock after a pause.
		started = true;
		// post runs a tick at once, so mTime drops by one as soon as the clock starts.
		mHandler.post(mTimerWorker);
	}

	private void stopTimer() {
		started = false;
		mHandler.removeCallbacks(mTimerWorker);
	}

	@Override
	protected void onNextClick() {

		if (rand == null)
			rand = new Random();

		// 100 only forces the loop to draw; it draws again until the index is in range and differs
		// from the current one.
		int newIndex = 100;

		// pick a random index that differs from the current one
		while (newIndex == mGameIndex || newIndex > mData.length - 1) {
			newIndex = rand.nextInt(mData.length);
		}

		mGameIndex = newIndex;

		final int old = mStage;
		mStage = mData[mGameIndex][0];
		mLevel = mData[mGameIndex][1];

		game.postTask(new Runnable() {
			@Override
			public void run() {
				initLevel();
				if (old != mStage) {
				    game.getWorld().getBackground().setSize(mStage + 5);
				}
			}

		});

	}

	private Runnable mTimerWorker = new Runnable() {
		@Override
		public void run() {
			if (mTime > 0) {
				mTime--;
				// Each tick posts itself again 1000 ms later, so removing the callbacks is enough
				// to stop the clock.
				mHandler.postDelayed(this, 1000);
			} else {
				started = false;
				mHandler.removeCallbacks(this);
				int bestChallengeResult = Settings.getChallengeModeBestResult(getIntent().getIntExtra(TIME_SEC, 1 * 60));
				if(gamesWon > bestChallengeResult){
					Settings.setChallengeModeBestResult(getIntent().getIntExtra(TIME_SEC, 1*60), mGameIndex);
				}
				showDialog(DIALOG_FINISH);
			}
			if (stageView != null) {
				stageView.setText("" + mTime);
			}
		}
	};

	@Override
	public void onLevelComplete() {
		// The result is posted through gameProgresView so it runs on the UI thread, and the clock
		// stops so it does not run down behind the dialog.
		gameProgresView.post(shortLevelEndPoster);
		stopTimer();
	}

	private ShortLevelEndPoster shortLevelEndPoster = new ShortLevelEndPoster();

	private class ShortLevelEndPoster implements Runnable {
		@Override
		public void run() {
			final Stage s = DataModel.INSTANCE.getStages().get(mStage);
			final Level l = s.getLevels().get(mLevel);
			// A level counts as won when mPipe is at least 100.
			if (mPipe >= 100) {
				// Example: stage 0 gives maxScore 25; a colors map of length 10 counts 5 pairs, so
				// 7 moves scores 25 - (7 - 5) = 23, which is above 22 and earns 2 stars; exactly 5
				// moves earns 3. The score never drops below 1.
				final int maxScore = (mStage + 5) * (mStage + 5);
				int score = maxScore - (mMoves - l.getColorsMap().length / 2);
				if (score < 1) {
					score = 1;
				}
				if (score == maxScore) {
					mStars = 3;
				} else {
					if (score > maxScore - 3) {
						mStars = 2;
					}else{
						mStars =1;
					}
				}
				showDialog(DIALOG_WON);
			} else {
				showDialog(DIALOG_LOSE);
			}
		}

	}
}
