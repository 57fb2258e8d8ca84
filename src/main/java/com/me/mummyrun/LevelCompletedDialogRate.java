/*
 * Shows the won-level dialog with a star rating, a score and three fixed buttons for rating, next
 * level and retry. onCreate sizes the window, sets the won background and calls initUI, which
 * sizes the views and wires each button to its listener callback followed by dismiss(). After
 * show(), setWonData fills in the stars, title and score, and setOnlineResult can replace the
 * message. The listener must be set before any button or back press, since the handlers call it
 * directly.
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

public class LevelCompletedDialogRate extends Dialog {
   Handler mHandler = new Handler();
   /**
    * Callbacks in button order: button1 is labelled "Like it? Rate!", button2 "Next Level" and
    * button3 "Retry". A button callback runs before the dialog dismisses itself, while
    * onBackPressed leaves it open.
    */
   public interface OnClickListener {
      public void onButton1Click();
      public void onButton2Click();
      public void onButton3Click();
      public void onBackPressed();
   }
   LevelCompletedDialogRate.OnClickListener listener;
   public LevelCompletedDialogRate(Context context) {
      // Translucent fullscreen theme; onCreate then sets a fixed window size through Utils.
      super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
      setCancelable(true);
   }
   View rootLayout;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Must precede setContentView, since Android rejects window feature requests once content
      // exists.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.level_completed_dialog_rate);
      
      rootLayout = findViewById(R.id.rootLayout);
      WindowManager.LayoutParams params = getWindow().getAttributes();
      params.width = Utils.getXPixel(367);
      params.height = Utils.getYPixel(350);
      getWindow().setAttributes(params);
      
      // This dialog has no lose variant, so the background is won_dialog every time.
      getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.won_dialog));
      initUI();
      setOnDismissListener(new OnDismissListener() {	
			@Override
			public void onDismiss(DialogInterface dialog) {
			   
			}
		});
   }
   
   /**
    * Call after show(), because the views exist only once onCreate has run. The stars are reset
    * first so repeated calls reflect only the latest count. " +1 Hint" is added, and the hint
    * granted, only when stars is 3 and agree is true; agree is ignored for 1 or 2 stars. A count
    * outside 1..3 leaves the stars empty and the title blank.
    */
   public void setWonData(int stars, int score, boolean agree) {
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
         // Each call that reaches this point calls Settings.addHint again, so calling setWonData
         // twice with 3 stars and agree true grants two hints.
         if (agree) {
        	 title += " +1 Hint";
        	 Settings.addHint();
         }
      }
      TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
      textViewTitle.setText(title);
      
      TextView textViewMessage = (TextView) findViewById(R.id.textViewMessage);
      // For a score of 120 the message reads "Score : 120".
      textViewMessage.setText("Score : "+score);
   }
   
   /**
    * Sizes and spaces each view through Utils, attaches the three click handlers and sets fixed
    * labels. Each of these views must sit directly in a LinearLayout, or the LayoutParams casts
    * throw ClassCastException.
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
      // Bottom margin of 10 here, where the two-button dialog uses 0.
      params.setMargins(Utils.getXPixel(0), Utils.getYPixel(20), Utils.getXPixel(0), Utils.getYPixel(10));
      
      View imageViewStar1 = findViewById(R.id.imageViewStar1);
      params = (LinearLayout.LayoutParams) imageViewStar1.getLayoutParams();
      params.setMargins(Utils.getXPixel(0), Utils.getYPixel(0), Utils.getXPixel(0), 0);
      params.height = Utils.getYPixel(31);
      params.width = Utils.getXPixel(34);
      
      View imageViewStar2 = findViewById(R.id.imageViewStar2);
      params = (LinearLayout.LayoutParams) imageViewStar2.getLayoutParams();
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
				// The callback runs before dismiss(), so it sees the dialog still showing; button2
				// and button3 follow the same order.
				listener.onButton1Click();
				dismiss();
			}
		});
      
      // A container given the same width and height as the buttons, with margins of 10 above and
      // below.
      View starsLayout2 = findViewById(R.id.starsLayout2);
      params = (LinearLayout.LayoutParams) starsLayout2.getLayoutParams();
      params.width = Utils.getXPixel(316);
      params.height = Utils.getYPixel(52);
      params.setMargins(Utils.getXPixel(0), Utils.getYPixel(10), Utils.getXPixel(0), Utils.getYPixel(10));
      
      View button2 = findViewById(R.id.button2);
      params = (LinearLayout.LayoutParams) button2.getLayoutParams();
      params.width = Utils.getXPixel(316);
      params.height = Utils.getYPixel(52);
      button2.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				listener.onButton2Click();
				dismiss();
			}
		});
      
	   View button3 = findViewById(R.id.button3);
      params = (LinearLayout.LayoutParams) button3.getLayoutParams();
      params.width = Utils.getXPixel(316);
      params.height = Utils.getYPixel(52);
      button3.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				listener.onButton3Click();
				dismiss();
			}
		});
      
      ((Button)findViewById(R.id.button1)).setText("Like it? Rate!");
      ((Button)findViewById(R.id.button2)).setText("Next Level");
      ((Button)findViewById(R.id.button3)).setText("Retry");
   }
   public void setListener(LevelCompletedDialogRate.OnClickListener listener) {
      this.listener = listener;
   }
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
   	// Only the first back event, with repeat count 0, reaches the listener. Volume keys get the
   	// default handling, and every other key is consumed by returning true.
   	if (keyCode == KeyEvent.KEYCODE_BACK 
         && event.getRepeatCount() == 0) {
   	   listener.onBackPressed();
   	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
   	   return super.onKeyDown(keyCode, event);
   	}
   	return true;
   }
   
   /**
    * Joins the two strings on two lines; when called after setWonData it replaces the "Score :
    * ..." text.
    */
   public void setOnlineResult(String string, String string2) {
      TextView textViewMessage = (TextView) findViewById(R.id.textViewMessage);
      textViewMessage.setText(string+"\n"+string2);
      
   }
   
}
