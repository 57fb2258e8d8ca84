/*
 * Runs one online match against an opponent game string passed in the intent, with the libGDX view
 * below a strip of progress bars, player names and a countdown. Two listeners feed user and
 * opponent progress into reusable runnables that update the bars on the main thread. A round ends
 * with whichever comes first, a 100% finish or the countdown reaching zero. A finish is flagged
 * under this object's lock and picked up by a 20 ms polling loop that calls levelComplete, which
 * scores the round and either shows a round dialog and moves on or shows the match result.
 * Dismissing the match result uploads the user's play on a background thread.
 */
package com.me.mummyrun;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdView;
import com.me.mummyrun.controller.InputController;
import com.me.mummyrun.model.Background;
import com.me.mummyrun.model.World;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressWarnings("unused")
public class  OnlineGameActivity extends AndroidApplication implements OnlineMummyRun.IOnlineGameActivity, OnlineGame.OnlineGamelistener
{
	/**
	 * Lets removeLoading fade the loading screen only once.
	 */
	private boolean loadingLayoutVisible=true;
	boolean started;
	/**
	 * Set when the current round has been settled; with this object's lock, it keeps a finish and
	 * a timeout from both scoring one round. PouseHandler clears it before the next round.
	 */
	public boolean levelCompleted;
	protected static final int USER_WON = 1;
	private static final int OPP_WON = 2;
	private static final int DIALOG_WON = 100;
	public static final String OPPONENT_GAME="OPPONENT_GAME";
	/**
	 * The opponent's view is a square one third of the screen width wide; initNotGl sizes the rest
	 * of the layout from it.
	 */
	public static final float OPONENT_SCREEN_PORTION=0.33333333f;
	private MyTextView timerView;
	private AdView adView;
	private View loadingLayout;
	private OnlineMummyRun game;
	/**
	 * Per-round results indexed by opGame.getCurentLevel2(), using the codes noted above
	 * levelComplete.
	 */
	private int[] score=new int[5];
	private PouseHandler pauseHandler = new PouseHandler();
	private int currentDialog;
	private int currentStage;
	private Handler mHandler = new Handler();
    private Handler levelComplete = new Handler();
	private String gameStr;
	/**
	 * The loading layout, used only as a target for posting runnables to the main thread.
	 */
	private View pv;
	public static OnlineGameActivity INSTANCE=null;
	/**
	 * Pushes the current score array to MyGameScore; posted to the main thread after each change
	 * to score.
	 */
	private Runnable scorePoster = new Runnable()
	{
		@Override public void run()
		{
			MyGameScore.INSTANCE.setStarsNum(score);
		}
	};
	
	
	/**
	 * Round dialog id by levelComplete's whoWon code: 0 (timeout) gives 9, 2 (user) gives 10 and 3
	 * (opponent) gives 11.
	 */
	private static final  int[] DIALOG_IDS =
	{
			9,0,10,11,
	};
	private OnlineGame opGame;
	/**
	 * Time of the last window focus gain; removeLoading keeps the loading screen up for at least
	 * 500 ms after it.
	 */
	private long changeTime;
	/**
	 * Hands a finish from the listener callbacks to the polling loop started in
	 * onWindowFocusChanged: 0 means none, otherwise USER_WON or OPP_WON.
	 */
	protected int methodToRun;
	/**
	 * Pyramid total of the opponent game, used as the denominator of both pyramid progress bars.
	 */
	protected int ofPyramids;
	private MyGameProgress oppGameProgress;
	private MyGameProgress myGameProgress;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		Main.ACTIVITY=this;
		super.onCreate(savedInstanceState);		
		INSTANCE=this;
		gameStr=this.getIntent().getStringExtra(OPPONENT_GAME);
		// The title feature must be requested before setContentView, and the layout must be set
		// before init and initNotGl look up its views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.online_game_activity);
		
		init();

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useGL20=true;
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		loadingLayout = findViewById(R.id.loadingLayout);
		((TextView)findViewById(R.id.loadingTextView)).setTypeface(Utils.getVWFont(this));
		pv = loadingLayout;
		initNotGl(display.getWidth(),display.getHeight());
		// The first listener receives the local player's progress and the second the opponent's;
		// each forwards to the matching on... method.
		game = new OnlineMummyRun(this, new InputController.ActionListener()
		{
			@Override
			public void onFlowsUpdated(int number)
			{
				onUserFlowsUpdated(number);
			}

			@Override
			public void onMovesUpdated(int moves)
			{
				onUserMovesUpdated(moves);
			}

			@Override
			public void onPipeChanged(int current)
			{
				onUserPipeChanged(current);
			}

			@Override
			public void onLevelComplete()
			{
				onUserLevelComplete();
			}
		}, new InputController.ActionListener()
		{
			@Override
			public void onFlowsUpdated(int number)
			{
				onOponenetFlowsUpdated(number);
			}

			@Override
			public void onMovesUpdated(int moves)
			{
				onOponenetMovesUpdated(moves);
			}

			@Override
			public void onPipeChanged(int precent)
			{
				onOponenetPipeChanged(precent);
			}

			@Override
			public void onLevelComplete()
			{
				onOponenetLevelComplete();
			}
		});
		
		View gameView = initializeForView(game, true);
		ViewGroup glCont = (ViewGroup) findViewById(R.id.myGlViewCintainer);
		// The container is forced to the full display width so the game view spans the screen.
		glCont.getLayoutParams().width=display.getWidth();
		glCont.addView(gameView);
		MyAudioManager.init();
	}

	/**
	 * Marks the activity finished so the polling loop stops and safeShowDialog shows nothing more.
	 */
	@Override public void finish()
	{
		finished=true;
		super.finish();
	}
	@Override protected void onPause()
	{
		super.onPause();
		// Leaving the activity ends the match: finished stops the polling loop and further
		// dialogs, the static World and Background state is reset, and the activity finishes.
		finished=true;
		stopTimer();
		MyAudioManager.stopAllSteps();
		World.reset();
		Background.reset();
		super.finish();
	}
	/**
	 * Sizes the non-GL layout in pixels from the display size. For a 720 x 1280 display, the
	 * opponent square is 240 px, the info panel 480 x 240, the progress bars 79 px high, the name
	 * rows 40 px and the timer 48 px.
	 */
	private void initNotGl(int width, int maxH)
	{
		Resources r = getResources();
		// Ad height in dp from Utils plus 1.5 dp, converted to pixels; it is also subtracted from
		// the spacer height below.
		float fpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Utils.getPrefferedAdSize(this).getHeight()+1.5f, r.getDisplayMetrics());
		float padHeight=fpx;
		findViewById(R.id.adView).getLayoutParams().height=(int) (fpx);
		int mySceenWidth = (int) (width*OPONENT_SCREEN_PORTION);
		int myScreenHeight = mySceenWidth;
		int gameBarHeight=(int)(myScreenHeight*0.33f);
		myGameProgress = (MyGameProgress) findViewById(R.id.myGameProgress);
		myGameProgress.getLayoutParams().height=gameBarHeight;
		oppGameProgress = (MyGameProgress) findViewById(R.id.oppGameProgress);
		oppGameProgress.getLayoutParams().height=gameBarHeight;
		
		View ol = findViewById(R.id.onlineInfoLA);
		ViewGroup.MarginLayoutParams olp=(ViewGroup.MarginLayoutParams) ol.getLayoutParams();
		olp.width= width-mySceenWidth;
		olp.height=myScreenHeight;
		
		ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams) findViewById(R.id.myName).getLayoutParams();
		lp.height=myScreenHeight/6;
		lp=(ViewGroup.MarginLayoutParams) findViewById(R.id.oppName).getLayoutParams();
		lp.height=myScreenHeight/6;
		// Height left after a band as tall as the screen is wide, the ad and the opponent strip.
		// It is split evenly between the top and bottom spacers, and the top spacer gets a top
		// margin the height of the strip so it sits under it.
		int spH=(int) (maxH-width-padHeight-myScreenHeight);
		if(spH>1)
		{
			lp=(ViewGroup.MarginLayoutParams) findViewById(R.id.onlineSpacer).getLayoutParams();
			lp.height=spH/2;
			lp.setMargins(0, myScreenHeight, 0, 0);
			lp=(ViewGroup.MarginLayoutParams) findViewById(R.id.onlineSpacerBottom).getLayoutParams();
			lp.height=spH/2;
		}
		else
		{
			findViewById(R.id.onlineSpacer).setVisibility(View.GONE);
			findViewById(R.id.onlineSpacerBottom).setVisibility(View.GONE);

		}
		
		timerView = (MyTextView) findViewById(R.id.timerView);
		timerView.getLayoutParams().height=myScreenHeight/5;
		findViewById(R.id.online_wins_cont).getLayoutParams().width=myScreenHeight/3;
	}
	@Override protected Dialog onCreateDialog(int id)
	{
		// Ids 9 to 11 are the per-round messages from DIALOG_IDS; 7 and 8 are the match results
		// for a user win and an opponent win.
		if(id==11)
			return new OnlineMessageDialog("Opponent Won  :(", this, R.drawable.fault_dialog_bkg);
		else if(id==10)
			return new OnlineMessageDialog("You Won!  :)", this, R.drawable.success_dialog_bkg);
		else if(id==9)
			return new OnlineMessageDialog("Timeout!  :|", this, R.drawable.fault_dialog_bkg);
		else if(id==7||id==8)
			return new LevelCompletedDialog(this,id) 
			{
				@Override protected void onCreate(Bundle savedInstanceState)
				{
					setListener(new LevelCompletedDialog.OnClickListener()
					{
						@Override public void onButton2Click()
						{
							finish();
						}

						@Override public void onButton1Click()
						{
							// Opens this app's store page through the market: scheme, then closes
							// the match.
							Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName()));
							startActivity(i);
							finish();
						}
						@Override public void onBackPressed()
						{
							finish();
						}
					});
					super.onCreate(savedInstanceState);
				}
				@Override public void dismiss()
				{
					// A user win records a win for currentStage-5 and passes -1 to addOnlineLoses,
					// the opposite of the +1 that gameCreated passes when the match loads.
					if(id==7)
					{
						DataModel.INSTANCE.addOnlineWins(currentStage-5);
						DataModel.INSTANCE.addOnlineLoses(currentStage-5,-1);
					}
					// Both results upload the game through submit before the activity finishes;
					// exceptions from finish are ignored.
					OnlineGameActivity.this.submit();
					try
					{
						finish();
					}
					catch(Exception e){}
					super.dismiss();
				}
			};
		else
			return super.onCreateDialog(id);
	}
	@Override protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Recounts wins from score with the same codes as levelComplete, so the result dialog
		// shows the current totals.
		if(id==7||id==8)
		{
			int you=0,opponent=0;
			for (int i = 0; i < score.length; i++)
			{
				if(score[i]==3)
					opponent++;
				if(score[i]==2)
					you++;
			}
			((LevelCompletedDialog)dialog).setOnlineResult("You: "+you, "Opponent: "+opponent);
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus)
		{
			changeTime=System.currentTimeMillis();
			// Starts a loop on the levelComplete handler that checks methodToRun every 20 ms and,
			// on the main thread, calls levelComplete with 2 or 3; the loop stops once finished is
			// set.
			levelComplete.postDelayed(new Runnable()
			{

			    @Override public void run()
			    {
			    	if(!finished)
			    	{
			    		if(methodToRun!=0)
		    			{
			    			if(methodToRun==USER_WON)
			    				levelComplete(2);
		    				if(methodToRun==OPP_WON)
			    				levelComplete(3);
		    				// Cleared so that each finish is scored once.
		    				methodToRun=0;
		    			}
			    		levelComplete.postDelayed(this, 20L);
			    	}
			    }
			}, 20L);

		}
	}

	/**
	 * Called when the game is ready: it loads the opponent game from gameStr, marks the first
	 * round as in progress and passes 1 to addOnlineLoses for the stage up front. Any exception
	 * here closes the activity.
	 */
	@Override public void gameCreated()
	{
		try
		{
			opGame = game.setOnlineGameStr(gameStr);
			opGame.setOnlineGamelistener(this);
			myGameProgress.post(myNamePoster);
			ofPyramids=opGame.getCurrentPyramids();
			score[opGame.getCurentLevel2()]=USER_WON;
			pv.post(scorePoster);
			DataModel.INSTANCE.addOnlineLoses(opGame.getStage(), 1);
		}
		catch (Exception e)
		{
			finish();
		}
	}
	protected void init()
	{
		findViewById(R.id.rootLayout);
		// Sets up the ad view through Utils; onDestroy releases it.
		adView = Utils.initAdView(this);
	}
	@Override protected void onDestroy()
	{
		if (adView != null)adView.destroy();
		super.onDestroy();
	}
	/**
	 * A runnable reused for every post. It carries one value set by init, which returns the same
	 * object so it can be posted in one call. Because one instance is reused, a value set before
	 * an earlier post runs replaces the old one, and both posts show the latest value.
	 */
	public abstract static class MyRunnable implements Runnable
	{
		protected int intVal;
		protected float floatVal;
		public MyRunnable init(int val)
		{
			this.intVal=val;
			return this;
		}
	}
	protected synchronized void onOponenetLevelComplete()
	{
		// Counts as a finish only if the last reported opponent area, kept in
		// oponentPipesPoster.intVal, has reached 100 and the round is not settled yet. The scoring
		// itself is left to the polling loop through methodToRun.
		if(!levelCompleted&&oponentPipesPoster.intVal>=100)
		{
			stopTimer();
			levelCompleted=true;
			opGame.getUserGame().currentGame.scaleToTimeout(opGame.getStage());
			methodToRun=OPP_WON;
		}
	}
	protected void onOponenetPipeChanged(int precent)
	{
		pv.post(oponentPipesPoster.init(precent));
	}
	protected void onOponenetMovesUpdated(int moves)
	{
		pv.post(oponentMovesPoster.init(moves));
	}
	protected void onOponenetFlowsUpdated(int number)
	{
		pv.post(oponentFlowsPoster.init(number));
	}
	protected synchronized void onUserLevelComplete()
	{
		// Same rule as the opponent case, using the user's last reported area in userPipesPoster.
		if(!levelCompleted&&userPipesPoster.intVal>=100)
		{
			stopTimer();
			levelCompleted=true;
			methodToRun=USER_WON;
		}
	}
	
	protected void onUserPipeChanged(int precent)
	{
		pv.post(userPipesPoster.init(precent));
	}
	protected void onUserMovesUpdated(int moves)
	{
		pv.post(userMovesPoster.init(moves));
	}
	protected void onUserFlowsUpdated(int number)
	{
		pv.post(userFlowsPoster.init(number));
	}
	MyRunnable userFlowsPoster = new MyRunnable()
	{

		@Override public void run()
		{
			myGameProgress.setPyramidsProgress(intVal,ofPyramids);
		}
	};
	MyRunnable userPipesPoster = new MyRunnable()
	{

		@Override public void run()
		{
			myGameProgress.setAreaProgress(intVal);
		}
	};
	MyRunnable userLevelCompletePoster = new MyRunnable()
	{

		@Override public void run()
		{
			levelComplete(intVal);
		}
	};
	MyRunnable userMovesPoster = new MyRunnable()
	{

		@Override public void run()
		{
		}
	};
	MyRunnable oponentFlowsPoster = new MyRunnable()
	{

		@Override public void run()
		{
			oppGameProgress.setPyramidsProgress(intVal,ofPyramids);
		}
	};
	MyRunnable oponentPipesPoster = new MyRunnable()
	{

		@Override public void run()
		{
			oppGameProgress.setAreaProgress(intVal);
		}
	};
	MyRunnable oponentLevelCompletePoster = new MyRunnable()
	{

		@Override public void run()
		{
			levelComplete(3);
		}
	};
	MyRunnable oponentMovesPoster = new MyRunnable()
	{

		@Override public void run()
		{
		}
	};
	Runnable myNamePoster = new Runnable()
	{

		@Override public void run()
		{
			// If the opponent name begins with the local user name, the opponent is shown as
			// guest_player instead; the local name is drawn in opaque cyan.
			if(opGame.user.startsWith(Settings.getUserName()))
			{
					opGame.user="guest_player";
			}
			((MyTextView)findViewById(R.id.oppName)).setText(opGame.user);
			((MyTextView)findViewById(R.id.myName)).setText(Settings.getUserName());
			((MyTextView)findViewById(R.id.myName)).setTextColor(0xFF00FFFF);
		}
	};

	private boolean finished = false;
	private int draw = 0;
	/**
	 * Posted by PouseHandler through game.postTask to start the next mini game of opGame.
	 */
	public Runnable nextLevelPoster = new Runnable()
	{
		@Override public void run()
		{
			opGame.nextMiniGame();
		}
	};
	/**
	 * Fades the loading screen out once. The fade starts no sooner than 500 ms after the last
	 * focus gain, then waits a 300 ms offset and runs for 300 ms; for a call 200 ms after focus,
	 * the post is delayed by 300 ms.
	 */
	public void removeLoading()
	{
		if(loadingLayoutVisible)
		{
			loadingLayoutVisible=false;
			long now = System.currentTimeMillis();
			if(now-changeTime<500)
			{
				myGameProgress.postDelayed(new Runnable()
				{
					@Override public void run()
					{
						Animation anim = new AlphaAnimation(1.0f, 0.0f);
						anim.setAnimationListener(new MyEndAnimationListener());
						anim.setStartOffset(300);
						anim.setDuration(300);
						loadingLayout.startAnimation(anim);
					}
				}, 500-(now-changeTime));
			}
			else
				myGameProgress.post(new Runnable()
				{
					@Override public void run()
					{
						Animation anim = new AlphaAnimation(1.0f, 0.0f);
						anim.setAnimationListener(new MyEndAnimationListener());
						anim.setStartOffset(300);
						anim.setDuration(300);
						loadingLayout.startAnimation(anim);
					}
				});
			
		}
	}
	/**
	 * Ends the fade by removing the loading layout and starting the round countdown.
	 */
	public class MyEndAnimationListener implements  Animation.AnimationListener
	{

		@Override public void onAnimationEnd(Animation animation)
		{
			loadingLayout.setVisibility(View.GONE);
			startTimer();
		}

		@Override public void onAnimationRepeat(Animation animation)
		{}

		@Override public void onAnimationStart(Animation animation)
		{}

	}
	@Override public void onNextMiniGame(int stage, int levels)
	{
		// Sets up the new mini game: it stores the current stage, marks the round as in progress
		// in score and starts a fresh countdown.
		currentStage=stage;
		score[opGame.getCurentLevel2()]=USER_WON;
		pv.post(scorePoster);
		startTimer();
	}
	// Score entries: 0 = timeout, 1 = in progress, 2 = user won, 3 = opponent won
	void levelComplete(int whoWon)
	{
		// Records the round, then decides the match. More than two wins ends it, and two wins
		// after two timeouts also ends it. On level 5 the higher count wins, with ties going to
		// the user; otherwise the round dialog shows and PouseHandler moves on after 1 s.
		stopTimer();
		score[opGame.getCurentLevel2()]=whoWon;
		MyAudioManager.stopAllSteps();
		int you = 0;
		int opponent = 0;
		for (int i = 0; i < score.length; i++)
		{
			if(score[i]==3)
				opponent++;
			if(score[i]==2)
				you++;
		}
		if(you>2)
		{
			opGame.stop();
			currentDialog=7;
			safeShowDialog(7);
		}
		else if(opponent>2)
		{
			opGame.stop();
			currentDialog=8;
			safeShowDialog(8);
		}
		else
		{
			// Example: score {2,0,2,0,1} with draw at 2 gives you 2 and ends the match as a user
			// win.
			if(you==2&&draw==2)
			{
				opGame.stop();
				currentDialog=7;
				safeShowDialog(7);
			}
			else if(opponent==2&&draw==2)
			{
				opGame.stop();
				currentDialog=8;
				safeShowDialog(8);
			}
			else
			{
				if(opGame.getCurentLevel()==5)
				{
					if(you>=opponent)
					{
						opGame.stop();
						currentDialog=7;
						safeShowDialog(7);
					}
					else
					{
						opGame.stop();
						currentDialog=8;
						safeShowDialog(8);
					}
				}
				else
				{
					MyGameScore.INSTANCE.setStarsNum(score);
					// currentDialog is what PouseHandler later dismisses; the values 7 and 8 make
					// it do nothing.
					currentDialog=DIALOG_IDS[whoWon];
					safeShowDialog(currentDialog);
					pauseHandler.startNext();
				}
			}
		}
	}
	/**
	 * Removes the pending countdown tick so that no timeout fires after a round is settled.
	 */
	private void stopTimer()
	{
		timerStoped=true;
		mHandler.removeCallbacks(mTimerWorker);
		started = false;
	}
	/**
	 * Uploads only with a network connection and more than two mini games; errors are printed, not
	 * thrown.
	 */
	protected void submit()
	{
		System.out.println(opGame.getUserGame().toString());
		if(Utils.isNetworkEnabled(this))
			try
			{
				if(opGame.miniGames.size()>2)
				{
					// The constructor runs here, on the calling thread, filling the user game from
					// opGame and serializing it before the thread starts.
					SubmitThread t = new SubmitThread(opGame,opGame.getUserGame());
					t.start();
				}
			}
			catch (Throwable e)
			{
				System.out.println("Exception: "+e);
			}
	}

	/**
	 * Does nothing once finished is set, and ignores exceptions from showDialog.
	 */
	private void safeShowDialog(int dialogId)
	{
    	if(!finished)
    		try
    		{
    			showDialog(dialogId);
    		}
    		catch(Exception e){}
	}
	private boolean timerStoped=true;
	private int timerTime;
    /**
     * Ticks once per second on mHandler. The first run is immediate, so from 40 the display goes
     * 39, 38, … 0, and the timeout fires on the next tick, about 40 s after the start.
     */
    private Runnable mTimerWorker = new Runnable()
    {

        @Override public void run()
        {
        	if(timerTime>0)
        	{
        		timerTime--;
        		mHandler.postDelayed(this, 1000);
        	}
        	else
        	{
        		// The round is settled once, by whichever of the timeout and a finish comes first.
        		synchronized (OnlineGameActivity.this)
        		{
        			// Returning here also skips the text update below.
        			if(levelCompleted)
        				return;
        			levelCompleted=true;
        		}
        		started=false;
        		mHandler.removeCallbacks(this);
        		// draw counts timed-out rounds for the match rules in levelComplete.
        		draw++;
        		levelComplete(0);
        	}
            if (timerView!=null)
            {
            	timerView.setText(timerTime+"");
            }
        }
    };

	public void startTimer()
	{
		// Round length grows by 10 s per stage: stage 2 gives 40 s.
		timerTime=opGame.getStage()*10+20;

		timerStoped=false;
		started = true;
        mHandler.post(mTimerWorker);
	}
    private void safeDismissDialog(int dialogId)
    {
    	try
    	{
    		dismissDialog(dialogId);
    	}catch(Exception e){}
    }

	/**
	 * Created with the activity, so it runs on the main thread. One second after a round dialog,
	 * it dismisses that dialog, reopens the round and either posts nextLevelPoster or, with no
	 * levels left, shows DIALOG_WON. It does nothing while a match result (7 or 8) is up.
	 */
	private class PouseHandler extends Handler implements Runnable
	{
		public void startNext()
		{
			postDelayed(this, 1000);
		}

		@Override public void run()
		{
			if(currentDialog!=7&&currentDialog!=8)
			{
				try
				{
					safeDismissDialog(currentDialog);
				}
				catch(Exception e)
				{
					System.out.println("jopppa: "+e);
				}
				levelCompleted=false;
				if(opGame.hasMoreLevels())
					game.postTask(nextLevelPoster);
				else
				{
					currentDialog=DIALOG_WON;
					safeShowDialog(DIALOG_WON);
				}
			}
		}
	}

	/**
	 * Sends the serialized game as minigame and currentStage-5 as uscore to the host's
	 * /addnewgame, and only prints the response.
	 */
	class SubmitThread extends Thread
	{
		private String gameStr;
		public SubmitThread(OnlineGame opGame,OnlineGame userGame)
		{
			userGame.fill(opGame);
			gameStr=userGame.toString();
		}
		@Override public void run()
		{
			try
			{
				String stringUrl = Utils.getHostUrl()+"/addnewgame";
				String line;
				ClientHttpRequest req = new ClientHttpRequest(stringUrl);
				req.setParameter("uscore", currentStage-5);
				req.setParameter("minigame", gameStr);
				
				InputStream is = req.post();
				BufferedReader rd = new BufferedReader(new InputStreamReader(is));

				// Build the string
				StringBuilder sb = new StringBuilder();

				try
				{
					while((line = rd.readLine()) != null)
					{
						sb.append(line);
					}
				}
				finally
				{
					rd.close();
				}
				System.out.println("Output: "+sb);

			}
			catch (Exception e)
			{
				System.out.println("Exception: "+e);
			}
		}
	}
}
