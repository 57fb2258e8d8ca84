/*
 * Shows an end-of-level result dialog whose look and buttons depend on a type code passed to the
 * constructor. onCreate sizes the window, picks a won or lose background from that code and calls
 * initUI. initUI sizes the views, wires both buttons to the listener and sets labels and texts for
 * each type. After show() has run onCreate, the caller fills in details with setWonData,
 * setChallengeCompletedData, setLoseData or setOnlineResult, which overwrite the title and message
 * that initUI set. The listener must be set before the user can press a button or back, because
 * every handler calls it directly.
 */
package com.me.mummyrun;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LevelCompletedDialog extends Dialog {
   /**
    * Type codes for the constructor: mDialogType picks the background in onCreate and the labels
    * and texts in initUI. ONLINE_GAME_TIMEOUT, ONLINE_LEVEL_WON and ONLINE_LEVEL_LOSE match no
    * branch in initUI, so their buttons keep the text from the layout.
    */
   public static final int WON = 0;
   public static final int LOSE = 1;
   public static final int CHALLENG_WON_LEVEL = 2;
   public static final int CHALLENG_LOSE_LEVEL = 3;
   public static final int CHALLENG_COMPLETED = 4;
   public static final int LAST_EPISODE_WON = 5;
   public static final int EPISODE_WON = 6;   
   public static final int ONLINE_GAME_WON = 7;
   public static final int ONLINE_GAME_LOSE = 8;
   public static final int ONLINE_GAME_TIMEOUT = 9;
   public static final int ONLINE_LEVEL_WON = 10;
   public static final int ONLINE_LEVEL_LOSE = 11;
   Handler mHandler = new Handler();
   /**
    * Callbacks for the two buttons and the back key. A button callback runs before the dialog
    * dismisses itself, while onBackPressed is called without dismissing, so the dialog stays open
    * unless the listener closes it.
    */
   public interface OnClickListener {
      public void onButton1Click();
      public void onButton2Click();
      public void onBackPressed();
   }
   LevelCompletedDialog.OnClickListener listener;
   /**
    * Read only while onCreate and initUI run, so it has to be fixed before the first show().
    */
   int mDialogType;
   public LevelCompletedDialog(Context context, int dialogType) {
      // Translucent fullscreen theme with no title; onCreate then replaces the window size with
      // fixed values passed through Utils.
      super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
      setCancelable(true);
      mDialogType = dialogType;
   }
   View rootLayout;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Must come before setContentView, since Android rejects window feature requests once
      // content has been added.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.level_completed_dialog);
      
      rootLayout = findViewById(R.id.rootLayout);
      WindowManager.LayoutParams params = getWindow().getAttributes();
      params.width = Utils.getXPixel(367);
      params.height = Utils.getYPixel(350);
      // Writes the edited attributes back so the window takes the new width and height.
      getWindow().setAttributes(params);
      
      // Winning dialog types get the "won" background, all others the "lose" one
      int bkg = R.drawable.lose_dialog;
      if (mDialogType == WON || mDialogType == CHALLENG_WON_LEVEL ||
          mDialogType == CHALLENG_COMPLETED || mDialogType == LAST_EPISODE_WON || mDialogType == EPISODE_WON ||
          mDialogType == ONLINE_GAME_WON || mDialogType == ONLINE_LEVEL_WON) {
         bkg = R.drawable.won_dialog; 
      }
      getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(bkg));
      // Runs after setContentView because initUI looks up views in the inflated layout.
      initUI();
      setOnDismissListener(new OnDismissListener() {	
			@Override
			public void onDismiss(DialogInterface dialog) {
			   
			}
		});
   }
   
   /**
    * Needs the views created in onCreate, so call it after show(). All three stars are reset to
    * empty first, so a second call shows only the new count; for example, stars 2 turns the first
    * two into star_win and sets the title to "Almost Perfect!". A value outside 1..3 leaves every
    * star empty and the title blank, and for moves 12 the message reads "You completed the\nlevel
    * in 12 moves".
    */
   public void setWonData(int stars, int moves) {
      ImageView imageViewStar1 = (ImageView) findViewById(R.id.imageViewStar1);
      ImageView imageViewStar2 = (ImageView) findViewById(R.id.imageViewStar2);
      ImageView imageViewStar3 = (ImageView) findViewById(R.id.imageViewStar3);
      imageViewStar1.setImageResource(R.drawable.star);
      imageViewStar2.setImageResource(R.drawable.star);
      imageViewStar3.setImageResource(R.drawable.star);
      String title = "";
      if (stars == 1) {
         imageViewStar1.setImageResource(R.drawable.star_win);
         title = "Good!";
      } else if (stars == 2) {
         imageViewStar1.setImageResource(R.drawable.star_win);
         imageViewStar2.setImageResource(R.drawable.star_win);
         title = "Almost Perfect!";
      } else if (stars == 3) {
         imageViewStar1.setImageResource(R.drawable.star_win);
         imageViewStar2.setImageResource(R.drawable.star_win);
         imageViewStar3.setImageResource(R.drawable.star_win);
         title = "Perfect!";
      }
      TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
      textViewTitle.setText(title);
      
      TextView textViewMessage = (TextView) findViewById(R.id.textViewMessage);
      textViewMessage.setText("You completed the\nlevel in "+moves+" moves");
      
      Button button2 = (Button) findViewById(R.id.button2);
   }
   
   /**
    * Sets the title to "Game Over" and uses the singular only for exactly one: 1 gives "You
    * completed 1 board", while 0 or 5 give "boards".
    */
   public void setChallengeCompletedData(int boards) {
      TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
      textViewTitle.setText("Game Over");
      TextView textViewMessage = (TextView) findViewById(R.id.textViewMessage);
      if (boards == 1) {
         textViewMessage.setText("You completed "+boards+" board");
      } else {
         textViewMessage.setText("You completed "+boards+" boards");
      }
   }
   /**
    * Writes a fixed retry title and an instruction message into the views from onCreate.
    */
   public void setLoseData(int pipe) {
      TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
      textViewTitle.setText("Try again!");
      TextView textViewMessage = (TextView) findViewById(R.id.textViewMessage);
      textViewMessage.setText("Fill the board with pathes to complete the level");
   }
   
   /**
    * Sizes and spaces each view through Utils, attaches the click handlers, then applies the
    * labels for each type. Each of these views must sit directly in a LinearLayout, or the
    * LayoutParams casts throw ClassCastException.
    */
   private void initUI() {
      View textViewTitle = findViewById(R.id.textViewTitle);
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textViewTitle.getLayoutParams();
      params.setMargins(Utils.getXPixel(0), Utils.getYPixel(10), Utils.getXPixel(0), 0);
      
      TextView textViewMessage = (TextView) findViewById(R.id.textViewMessage);
      params = (LinearLayout.LayoutParams) textViewMessage.getLayoutParams();
      params.setMargins(Utils.getXPixel(0), Utils.getYPixel(10), Utils.getXPixel(0), 0);
      
      View starsLayout = findViewById(R.id.starsLayout);
      params = (LinearLayout.LayoutParams) starsLayout.getLayoutParams();
      params.setMargins(Utils.getXPixel(0), Utils.getYPixel(20), Utils.getXPixel(0), Utils.getYPixel(0));
      
      View imageViewStar1 = findViewById(R.id.imageViewStar1);
      params = (LinearLayout.LayoutParams) imageViewStar1.getLayoutParams();
      params.setMargins(Utils.getXPixel(0), Utils.getYPixel(0), Utils.getXPixel(0), 0);
      params.height = Utils.getYPixel(31);
      params.width = Utils.getXPixel(34);
      
      View imageViewStar2 = findViewById(R.id.imageViewStar2);
      params = (LinearLayout.LayoutParams) imageViewStar2.getLayoutParams();
      // Stars 2 and 3 get a left margin of 5 so the three stars sit side by side with gaps; star 1
      // has none.
      params.setMargins(Utils.getXPixel(5), Utils.getYPixel(0), Utils.getXPixel(0), 0);
      params.height = Utils.getYPixel(31);
      params.width = Utils.getXPixel(34);
      
      View imageViewStar3 = findViewById(R.id.imageViewStar3);
      params = (LinearLayout.LayoutParams) imageViewStar3.getLayoutParams();
      params.setMargins(Utils.getXPixel(5), Utils.getYPixel(0), Utils.getXPixel(0), 0);
      params.height = Utils.getYPixel(31);
      params.width = Utils.getXPixel(34);
      
      View button1 = findViewById(R.id.button1);
      params = (LinearLayout.LayoutParams) button1.getLayoutParams();
      params.width = Utils.getXPixel(316);
      params.height = Utils.getYPixel(52);
      button1.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss(), so it sees the dialog still showing.
				listener.onButton1Click();
				dismiss();
			}
		});
      
      View button2 = findViewById(R.id.button2);
      params = (LinearLayout.LayoutParams) button2.getLayoutParams();
      params.width = Utils.getXPixel(316);
      params.height = Utils.getYPixel(52);
      params.setMargins(Utils.getXPixel(0), Utils.getYPixel(10), Utils.getXPixel(0), Utils.getYPixel(15));
      button2.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				listener.onButton2Click();
				dismiss();
			}
		});
      
      // WON and EPISODE_WON are tested in their own if statements and the other types in one
      // chain; since the field holds one value, at most one block runs.
      if (mDialogType == WON) {
    	  ((Button)findViewById(R.id.button1)).setText("Next level");
      	((Button)findViewById(R.id.button2)).setText("Play again");
      }
      
      // For stage ends the title and message are set here, so a later setWonData call would
      // replace them.
      if (mDialogType == EPISODE_WON) {
    	  ((Button)findViewById(R.id.button1)).setText("Next Stage");
      	((Button)findViewById(R.id.button2)).setText("Like it? Rate!");
      	((TextView)findViewById(R.id.textViewTitle)).setText("Stage finished!");
        	((TextView)findViewById(R.id.textViewMessage)).setText("Congratulations!\nPlease rate if you like it!");
    	  
      }
      if (mDialogType == LAST_EPISODE_WON) {
    	  ((Button)findViewById(R.id.button1)).setText("Challenge mode");
      	((Button)findViewById(R.id.button2)).setText("Like it? Rate!");
      	((TextView)findViewById(R.id.textViewTitle)).setText("Last Stage Finished!");
      	((TextView)findViewById(R.id.textViewMessage)).setText("Congratulations!\nPlease rate if you like it!");
      } else if (mDialogType == LOSE) {
         ((Button)findViewById(R.id.button1)).setText("Skip level");
         ((Button)findViewById(R.id.button2)).setText("Continue");
         // Losing and challenge-completed types hide the star row, and GONE lets the layout close
         // the space it took.
         findViewById(R.id.starsLayout).setVisibility(View.GONE);
      } else if (mDialogType == CHALLENG_WON_LEVEL) {
         // Only button2 remains, so onButton2Click or the back key are the only ways out.
         button1.setVisibility(View.GONE);
         ((Button)findViewById(R.id.button2)).setText("Next board");
      } else if (mDialogType == CHALLENG_LOSE_LEVEL) {
         button1.setVisibility(View.GONE);
         ((Button)findViewById(R.id.button2)).setText("Continue");
         findViewById(R.id.starsLayout).setVisibility(View.GONE);
      } else if (mDialogType == CHALLENG_COMPLETED) {
         ((Button)findViewById(R.id.button1)).setText("Play again");
         ((Button)findViewById(R.id.button2)).setText("Close");
         findViewById(R.id.starsLayout).setVisibility(View.GONE);
      } else if (mDialogType == ONLINE_GAME_WON) {
         // Set visible explicitly, unlike ONLINE_GAME_LOSE below, which hides it.
         button1.setVisibility(View.VISIBLE);
         ((Button)findViewById(R.id.button1)).setText("Rate");
         ((Button)findViewById(R.id.button2)).setText("Close");
         ((TextView)findViewById(R.id.textViewTitle)).setText("Congratulations, You won!");
      } else if (mDialogType == ONLINE_GAME_LOSE) {
         button1.setVisibility(View.GONE);
         ((Button)findViewById(R.id.button2)).setText("Close");
         ((TextView)findViewById(R.id.textViewTitle)).setText("You just fail the game");
      }
      
   }
   public void setListener(LevelCompletedDialog.OnClickListener listener) {
      this.listener = listener;
   }
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
   	// A back press with repeat count 0 goes to the listener, so holding the key does not repeat
   	// the callback. Volume keys get the default handling so volume control still works, and any
   	// other key, back repeats included, is consumed by returning true.
   	if (keyCode == KeyEvent.KEYCODE_BACK 
         && event.getRepeatCount() == 0) {
   	   listener.onBackPressed();
   	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
   	   return super.onKeyDown(keyCode, event);
   	}
   	return true;
   }
   
   /**
    * Joins the two strings on separate lines, so "a" and "b" give "a\nb"; like the other setters
    * it needs show() to have run first.
    */
   public void setOnlineResult(String string, String string2) {
      TextView textViewMessage = (TextView) findViewById(R.id.textViewMessage);
      textViewMessage.setText(string+"\n"+string2);
      
   }
   
}
