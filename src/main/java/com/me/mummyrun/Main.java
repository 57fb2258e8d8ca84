/*
 * Hosts the puzzle game as a full-screen Android activity: it reads the stage and level from the
 * launching intent and sizes the panels, buttons and ad strip around a square libGDX view. It
 * loads the first level when the game reports it was created. Game callbacks store counts and post
 * small reusable Runnables to the progress view, so widget updates run on that view's thread. At
 * level end, LevelEndPoster scores the result, saves best moves and scores, and picks one of the
 * managed dialogs. The dialog buttons move to the next level, replay, open the store page, or
 * finish the activity with a result code.
 */
package com.me.mummyrun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdView;
import com.me.mummyrun.controller.InputController;
import com.me.mummyrun.screen.GameScreen;

/**
 * Receives gameCreated from the game and the flow, move, pipe and level-complete callbacks from
 * the input controller.
 */
public class Main extends AndroidApplication implements
		MummyRun.CreationListener, InputController.ActionListener {

	/**
	 * Intent extra keys; onCreate reads both with a default of 0.
	 */
	protected static final String STAGE="STAGE";
	protected static final String LEVEL="Level";
	/**
	 * Dialog ids, passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_WON=100;
	private static final int DIALOG_LOSE=101;
	private static final int DIALOG_EPISODE_WON=102;
	private static final int DIALOG_LAST_EPISODE_WON=103;
	private static final int DIALOG_WON_RATE=104;
	protected static final int DIALOG_HINT = 105;
	/**
	 * Result code the caller gets when the last stage's final level is won and the first dialog
	 * button is pressed.
	 */
	public static final int CHALLENGE_MODE = 42;
	
	MummyRun game;
	
	/**
	 * Time the window last gained focus; initLevel holds the loading screen until at least 500 ms
	 * after it.
	 */
	private long changeTime;
	
	/**
	 * Both start values are replaced in onCreate by the intent extras.
	 */
	protected int mStage=4;
	protected int mLevel=3;
	private FlowPoster flowsPoster = new FlowPoster();
	private PipePoster pipePoster = new PipePoster();
	private LevelEndPoster levelEndPoster = new LevelEndPoster();
	protected MyGameProgress gameProgresView;
	protected TextView stageView;
	/**
	 * Latest values from the game callbacks, read when the level ends and when the dialogs are
	 * filled in.
	 */
	protected int mMoves;
	protected int mStars;
	protected int mPipe;
	protected LevelIDView levelNum;
	/**
	 * Wins counted in this activity instance, raised each time a won dialog is prepared; multiples
	 * of 5 bring the store offer.
	 */
	private int levelsWon;
	private View loadingLayout;
	/**
	 * Makes the loading fade-out run only on the first initLevel.
	 */
	private boolean loadingLayoutVisible=true;
	/**
	 * Static handle set in onCreate and onResume and cleared in onDestroy.
	 */
	public static Activity ACTIVITY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ACTIVITY = this;
		super.onCreate(savedInstanceState);
		mStage=getIntent().getIntExtra(STAGE, 0);
		mLevel=getIntent().getIntExtra(LEVEL, 0);
		// we need it super full screen!
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, so this comes first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.main);
		((TextView)findViewById(R.id.loadingTextView)).setTypeface(Utils.getVWFont(this));
		loadingLayout= findViewById(R.id.loadingLayout);
		
		Display display = getWindowManager().getDefaultDisplay();
		// Needs the inflated layout, so it runs after setContentView and before the game view is
		// added.
		initNotGL(display.getWidth(), display.getHeight());
		init();
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useGL20 = true; // Use OpenGL ES 2.0
		game=new MummyRun(this, this);
		// Returns the GL view instead of making it the content, so it can sit inside the layout's
		// container.
		View gameView = initializeForView(game, true);
		ViewGroup myGLVC=(ViewGroup)findViewById(R.id.myGlViewCintainer);
		// Width and height both take the display width, giving a square playfield; initNotGL sizes
		// the panels around this square.
		myGLVC.getLayoutParams().width=display.getWidth();
        myGLVC.getLayoutParams().height=display.getWidth();
        myGLVC.addView(gameView);		
		MyAudioManager.init();
	}
	
	/**
	 * Managed dialogs are built once per id and then reused; the listeners read mLevel and mStage
	 * when clicked, not when built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		LevelCompletedDialog goodDialog;
		if(id==DIALOG_WON){
			goodDialog=new LevelCompletedDialog(this, LevelCompletedDialog.WON);
			dialog=goodDialog;
			goodDialog.setListener(new LevelCompletedDialog.OnClickListener() {
				
				@Override
				public void onButton2Click() {
					// levelsWon was already raised in onPrepareDialog, e.g. a win shown at a count
					// of 4 makes it 5, and this button then opens the store page instead of
					// replaying.
					if(levelsWon%5==0){
						Intent i = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+getPackageName()));
						startActivity(i);
					}else{
						game.postTask(new Runnable() {
							
							@Override
							public void run() {
								initLevel();						
							}
						});
					}
				}
				
				@Override
				public void onButton1Click() {
					// Moves on only if the stage has another level; after its last level the
					// activity finishes.
					if(mLevel+1<DataModel.INSTANCE.getStages().get(mStage).getLevelsSize()){
						mLevel++;
						levelNum.setText(("Level "+(mLevel+1)));
						game.postTask(new Runnable() {
							
							@Override
							public void run() {
								initLevel();						
							}
						});
					}else{
						finish();
					}
				}

				@Override
				public void onBackPressed() {
					finish();
				}
			});
		} else if(id==DIALOG_EPISODE_WON){
			goodDialog=new LevelCompletedDialog(this, LevelCompletedDialog.EPISODE_WON);
			dialog=goodDialog;
			goodDialog.setListener(new LevelCompletedDialog.OnClickListener() {
				
				@Override
				public void onButton2Click() {
					Intent i = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+getPackageName()));
					startActivity(i);
				}
				
				@Override
				public void onButton1Click() {
					// Tells the caller which stage comes next.
					setResult(mStage+1);
					finish();
				}

				@Override
				public void onBackPressed() {
					finish();
				}
			});
		} else if(id==DIALOG_LAST_EPISODE_WON){
			goodDialog=new LevelCompletedDialog(this, LevelCompletedDialog.LAST_EPISODE_WON);
			dialog=goodDialog;
			goodDialog.setListener(new LevelCompletedDialog.OnClickListener() {
				
				@Override
				public void onButton2Click() {
					Intent i = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+getPackageName()));
					startActivity(i);
				}
				
				@Override
				public void onButton1Click() {
					setResult(CHALLENGE_MODE);
					finish();
				}

				@Override
				public void onBackPressed() {
					finish();
				}
			});
		} else if(id==DIALOG_LOSE){
			goodDialog=new LevelCompletedDialog(this, LevelCompletedDialog.LOSE);
			dialog=goodDialog;
			// Final copy so the anonymous listener can dismiss this same dialog.
			final LevelCompletedDialog d=goodDialog;
			goodDialog.setListener(new LevelCompletedDialog.OnClickListener() {			
				@Override
				public void onButton2Click() {					
					// Play goes on, so the sounds that preparing the dialog silenced come back.
					GameScreen.silence = false;
					d.dismiss();
				}
				
				@Override
				public void onButton1Click() {
					if(mLevel+1<DataModel.INSTANCE.getStages().get(mStage).getLevelsSize()){
						mLevel++;
						levelNum.setText(("Level "+(mLevel+1)));
						game.postTask(new Runnable() {
							
							@Override
							public void run() {
								initLevel();						
							}
						});
					}else{
						finish();
					}
				}

				@Override
				public void onBackPressed() {
					finish();
				}
			});
		} else if(id==DIALOG_WON_RATE){
			// Button 1 opens the store page and also moves on, button 2 only moves on, and button
			// 3 replays the current level.
			final LevelCompletedDialogRate dialogRate=new LevelCompletedDialogRate(this);
			dialog=dialogRate;
			dialogRate.setListener(new LevelCompletedDialogRate.OnClickListener() {		
				@Override
				public void onButton1Click() {
					Intent i = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+getPackageName()));
					startActivity(i);
					if(mLevel+1<DataModel.INSTANCE.getStages().get(mStage).getLevelsSize()){
						mLevel++;
						levelNum.setText(("Level "+(mLevel+1)));
						game.postTask(new Runnable() {
							
							@Override
							public void run() {
								initLevel();						
							}
						});
					}else{
						finish();
					}
				}
				
				@Override
				public void onButton2Click() {
					if(mLevel+1<DataModel.INSTANCE.getStages().get(mStage).getLevelsSize()){
						mLevel++;
						levelNum.setText(("Level "+(mLevel+1)));
						game.postTask(new Runnable() {
							
							@Override
							public void run() {
								initLevel();						
							}
						});
					}else{
						finish();
					}
				}
				
				@Override
				public void onButton3Click() {
					levelNum.setText(("Level "+(mLevel+1)));
					game.postTask(new Runnable() {
						
						@Override
						public void run() {
							initLevel();						
						}
					});
				}

				@Override
				public void onBackPressed() {
					finish();
				}
			});
		} else{
			dialog=super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Each dialog mutes the game while it is shown; initLevel or the lose dialog's second
		// button turn sound back on.
		GameScreen.silence = true;
		if(id==DIALOG_WON){
			LevelCompletedDialog d=(LevelCompletedDialog)dialog;
			// onPrepareDialog runs on every showDialog, so the count rises once per displayed win.
			levelsWon++;
			d.setWonData(mStars, mMoves);
		} else if(id==DIALOG_WON_RATE){
			LevelCompletedDialogRate d=(LevelCompletedDialogRate)dialog;
			levelsWon++;
			// The count was a multiple of 5 when this dialog was chosen, before the increment above.
			d.setWonData(mStars, mMoves, (levelsWon-1)%5==0);
		} else if(id==DIALOG_LOSE){
			LevelCompletedDialog d=(LevelCompletedDialog)dialog;
			d.setLoseData(mPipe);
		} else if(id==DIALOG_EPISODE_WON){
			LevelCompletedDialog d=(LevelCompletedDialog)dialog;
		} else if(id==DIALOG_LAST_EPISODE_WON){
			LevelCompletedDialog d=(LevelCompletedDialog)dialog;
		} else{
			super.onPrepareDialog(id, dialog);
		}
	}
	

	 /**
	  * Example for 720x1280 with a 102.5 px ad: panelHeight=(1280-102.5-720)/2=228 and the
	  * preferred panel is 165, so each spacer gets 63; padding=18, buttons 120 high and 102 wide.
	  */
	 private void initNotGL(int width,int height){
		 Resources r = getResources();
		 // Ad height in dp plus 1, converted to pixels; the added 0.5 rounds it on the later int
		 // cast.
		 float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Utils.getPrefferedAdSize(this).getHeight()+1, r.getDisplayMetrics());
		 px+=0.5f;
		 findViewById(R.id.adView).getLayoutParams().height=(int) px;
		 int panelHeight = (int) ((height-px-width)/2f);
		 int paramPannelHeight = (int) (width*0.22916666666666666666666666666667f);
		 // When the preferred panel is taller than the space left, it shrinks to that space and
		 // the spacers disappear.
		 if(paramPannelHeight>panelHeight){
			 paramPannelHeight=panelHeight;
			 findViewById(R.id.topSpacer).getLayoutParams().height=0;
			 findViewById(R.id.bottomSpacer).getLayoutParams().height=0;
		 } else{
			 findViewById(R.id.topSpacer).getLayoutParams().height=panelHeight-paramPannelHeight;
			 findViewById(R.id.bottomSpacer).getLayoutParams().height=panelHeight-paramPannelHeight;
		 }
		 int padding = paramPannelHeight/9;
		 int buttonHeightUP=(int) (paramPannelHeight*0.95f - 2*padding);
		 int buttonWidthUP=buttonHeightUP*60/70;
		 View v =findViewById(R.id.buttonPrev);
		 v.getLayoutParams().height=buttonHeightUP;
		 v.getLayoutParams().width=buttonWidthUP;
		 setMargins(v, padding/2, padding, padding/2, padding);
		 v.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				GameScreen.touchTime=GameScreen.currentTime;
				onPrevCkick();				
			}
		 });
		 v=findViewById(R.id.buttonNext);
		 v.getLayoutParams().height=buttonHeightUP;
		 v.getLayoutParams().width=buttonWidthUP;
		 setMargins(v, padding/2, padding, padding/2, padding);
		 v.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				GameScreen.touchTime=GameScreen.currentTime;
				onNextClick();				
			}
		 });
		 findViewById(R.id.bottomControls).getLayoutParams().height=paramPannelHeight;
		 v = findViewById(R.id.gameProgress);
		 v.getLayoutParams().height=paramPannelHeight;
		 gameProgresView=(MyGameProgress)v;
		 v = findViewById(R.id.topControls);
		 v.getLayoutParams().height=paramPannelHeight;
		v=findViewById(R.id.buttonExit);
		v.getLayoutParams().height=buttonHeightUP;
		v.getLayoutParams().width=buttonWidthUP;
		setMargins(v, padding/2, padding, padding, padding);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		levelNum = (LevelIDView)findViewById(R.id.levelNum);
		levelNum.setTextSize(buttonHeightUP*0.7f);
		levelNum.setTypeface(Utils.getWTFont(this));
		levelNum.setText(("Level "+(mLevel+1)));	
		levelNum.getLayoutParams().height=buttonHeightUP;
		levelNum.getLayoutParams().width =(int) (buttonWidthUP*3.5f);
		stageView  = (TextView)findViewById(R.id.levelSize);
		stageView.setTextSize(buttonHeightUP*0.25f);
		stageView.setTypeface(Utils.getTBFont());
		// Grid side is the stage index plus 5, e.g. stage 2 shows 7x7.
		stageView.setText((mStage+5)+"x"+(mStage+5));
		v=findViewById(R.id.levelSizeContainer);
		v.getLayoutParams().height=(int) (buttonHeightUP*0.8f);
		v.getLayoutParams().width=(int) (buttonWidthUP*1.5f);
		((MarginLayoutParams)v.getLayoutParams()).setMargins(0, 0, buttonWidthUP/2, 0);
	 }
	 
	/**
	 * At the last level nothing changes and no reload is posted.
	 */
	protected void onNextClick() {
		if(mLevel<DataModel.INSTANCE.getStages().get(mStage).getLevels().size()-1){
		mLevel++;
		levelNum.setText(("Level "+(mLevel+1)));	
		game.postTask(new Runnable() {
			
			@Override
			public void run() {
				initLevel();						
			}
		});
		}
	}
	/**
	 * At level 0 nothing changes and no reload is posted.
	 */
	protected void onPrevCkick() {
		if(mLevel>0){
			mLevel--;
			levelNum.setText(("Level "+(mLevel+1)));	
			game.postTask(new Runnable() {
				
				@Override
				public void run() {
					initLevel();						
				}
			});
		}
	}
	
	/**
	 * Assumes the view's layout params are MarginLayoutParams; any other type fails the cast.
	 */
	private void setMargins(View v,int left, int top, int right, int bottom){
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
		params.setMargins(left, top, right, bottom);
	}
	
	/**
	 * Called directly from gameCreated and otherwise through game.postTask; it loads the current
	 * mStage and mLevel into the game.
	 */
	void initLevel(){
		GameScreen.silence = false;
		GameScreen.touchTime=GameScreen.currentTime;
		MyAudioManager.playNewLevel();
		Stage stage = DataModel.INSTANCE.getStages().get(mStage);
		Level level = stage.getLevels().get(mLevel);
		// The total flow count is half the start-point array length, e.g. 10 entries give 5.
		flowsPoster.setOfFlows(level.getStartPoints().length/2);
		game.setLevel(level.getStartPoints(), level.getColorsMap(), stage.getCols(), stage.getRow(), level);
		// Fades out the loading layout only on the first call. If focus came 200 ms ago, the post
		// is delayed 300 ms; the fade then waits another 300 ms and lasts 300 ms.
		if(loadingLayoutVisible){
			loadingLayoutVisible=false;
			long time=System.currentTimeMillis();
			if(time-changeTime<500){
				gameProgresView.postDelayed(new Runnable() {				
					@Override
					public void run() {							
						Animation a = new AlphaAnimation(1, 0);		
						a.setAnimationListener(new MyEndAnimationListener());					
						a.setStartOffset(300);
						a.setDuration(300);
						loadingLayout.startAnimation(a);
					}
				}, 500-(time-changeTime));
			}else{		
				gameProgresView.post(new Runnable() {				
					@Override
					public void run() {							
						Animation a = new AlphaAnimation(1, 0);		
						a.setAnimationListener(new MyEndAnimationListener());					
						a.setStartOffset(300);
						a.setDuration(300);
						loadingLayout.startAnimation(a);
					}
				});
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Every focus gain resets the clock, but only the first initLevel reads it.
		if(hasFocus)
			changeTime= System.currentTimeMillis();
	}
	
	 public class MyEndAnimationListener implements AnimationListener{
		 
		 @Override
		 public void onAnimationStart(Animation animation) {	
		 }

		 @Override
		 public void onAnimationEnd(Animation animation) {
			 // GONE takes the loading layout out of the layout as well as out of sight.
			 loadingLayout.setVisibility(View.GONE);
		 }

		 @Override
		 public void onAnimationRepeat(Animation animation) {			
		 }
		 
	 }
	
	/**
	 * The first level loads here, once the game exists.
	 */
	@Override
	public void gameCreated() {		
		initLevel();	
	}

	 private AdView adView;

	 protected void init() {
		 findViewById(R.id.rootLayout);
		 // Kept so onDestroy can release it.
		 adView=Utils.initAdView(this);
	 }
	 @Override
	 protected void onDestroy() {
		 if (adView != null) {
			 adView.destroy();
		 }
		 super.onDestroy();
		 // Cleared only if no newer instance has replaced the handle.
		 if (ACTIVITY == this) {
			 ACTIVITY = null;
		 }
	 }

	@Override
	public void onFlowsUpdated(int flows) {
		flowsPoster.setFlows(flows);
		// The same poster is reused; its changed flag turns repeated posts without new data into
		// no-ops.
		gameProgresView.post(flowsPoster);		
	}

	@Override
	public void onMovesUpdated(int moves) {
		// Only stored; it is read when the level ends.
		mMoves=moves;		
	}

	@Override
	public void onPipeChanged(int pipes) {
		// Stored for the win check in LevelEndPoster and for the lose dialog.
		mPipe=pipes;
		pipePoster.setPipes(pipes);
		gameProgresView.post(pipePoster);		
	}

	@Override
	public void onLevelComplete() {
		gameProgresView.post(levelEndPoster);		
	}
		
	/**
	 * Merges flow updates into one progress-view call per change; setOfFlows is called by
	 * initLevel and setFlows by the callback.
	 */
	private class FlowPoster implements Runnable{
		private boolean changed;
		/**
		 * Starts at 1 until the first level sets the real total.
		 */
		private int ofFlows=1;
		private int flows;

		public void setOfFlows(int ofFlows){
			if(this.ofFlows!=ofFlows){
				this.ofFlows=ofFlows;
				changed=true;
			}
		}
		
		public void setFlows(int flows){
			if(this.flows!=flows){
				this.flows=flows;
				changed=true;
			}
		}
		
		@Override
		public void run() {
			if(changed){
				changed=false;
				gameProgresView.setPyramidsProgress(flows, ofFlows);			
			}
		}	
	}
	
	/**
	 * Same change-flag pattern as FlowPoster, for the area progress.
	 */
	private class PipePoster implements Runnable{
		private boolean changed;
		private int pipes;		

		public void setPipes(int pipes){
			if(this.pipes!=pipes){
				this.pipes=pipes;
				changed=true;
			}
		}
		
		@Override
		public void run() {
			if(changed){
				changed=false;
				gameProgresView.setAreaProgress(pipes);			
			}
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ACTIVITY=this;
	}
		
	/**
	 * Runs on the progress view's thread after a level ends; a pipe value of at least 100 counts
	 * as a win, anything lower shows the lose dialog.
	 */
	private class LevelEndPoster implements Runnable{

		@Override
		public void run() {	
			Stage stage = DataModel.INSTANCE.getStages().get(mStage);
			Level level = stage.getLevels().get(mLevel);
			if(mPipe>=100){
				int hscore=Settings.getLevelBestMoves(mStage, mLevel);
				// A negative stored value means no best yet, so the first win always saves its
				// move count.
				if(hscore<0||mMoves<hscore){
					Settings.setLevelBestMoves(mStage, mLevel,mMoves);
				}
				// Example: stage 1 gives a max of 36; with a colors map of 10 entries and 7 moves,
				// score=36-(7-5)=34. Low scores are raised to 1.
				int maxScore = (mStage+5)*(mStage+5);
				int score = maxScore-(mMoves-level.getColorsMap().length/2);
				if(score<1)
					score=1;
				int lScore=Settings.getLevelItemScore(mStage, mLevel);
				if(score>lScore){
					Settings.setLevelItemScore(mStage, mLevel,score);
					level.setScore(score);
					Settings.setRefreshStageActivity(true);
				}
				// A stored score of 0 marks the first completion: it flags the level list for
				// refresh and tries to unlock the next stage.
				if(lScore==0){
					Settings.setRefreshLevelActivity(true);
					if(mStage+1<Settings.STAGES_COUNT)
						if(DataModel.INSTANCE.unlockStage(mStage+1))
							Settings.setRefreshStageActivity(true);
				}
				// With a max of 36: 36 gives three stars, 34 or 35 two, and 33 or less one.
				if(score==maxScore)
					mStars=3;
				else if(score>maxScore-3)
					mStars=2;
				else
					mStars=1;
				// every fifth win offers the rate dialog
				if(levelsWon!=0&&(levelsWon%5==0)){
					if(mLevel+1<DataModel.INSTANCE.getStages().get(mStage).getLevelsSize())
						showDialog(DIALOG_WON_RATE);
					else
						if(mLevel+1<DataModel.INSTANCE.getStages().get(mStage).getLevelsSize())
							showDialog(DIALOG_WON);
						else
							if(DataModel.INSTANCE.getStages().size()>(mStage+1))
								showDialog(DIALOG_EPISODE_WON);
							else
								showDialog(DIALOG_LAST_EPISODE_WON);	
				}else{
					// If the stage has another level, the plain won dialog is shown. Otherwise it
					// is the episode dialog while more stages exist, or the last-episode dialog
					// after the final stage.
					if(mLevel+1<DataModel.INSTANCE.getStages().get(mStage).getLevelsSize())
						showDialog(DIALOG_WON);
					else
						if(DataModel.INSTANCE.getStages().size()>(mStage+1))
							showDialog(DIALOG_EPISODE_WON);
						else
							showDialog(DIALOG_LAST_EPISODE_WON);
				}
			}else{
				showDialog(DIALOG_LOSE);
			}
		}

	}

}
