/*
 * Shows a progress bar while a background thread prepares screen metrics, settings, sound and
 * stage data, then opens MainActivity. A handler poll every 100 ms moves the shown value toward
 * the thread's reported progress in steps of 10. The main screen opens only once the loaded flag
 * is set and the shown value has caught up. The thread's final step is posted to the UI thread, so
 * loaded is set on the same thread the poll runs on.
 */
package com.me.mummyrun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class LoadingActivity extends BaseActivity {

   protected static final long SLEEP_TIME = 100;
   private boolean loaded;
   private int progres;
   private int pseudoProgres;
   
   @Override
   protected int getLayoutId() {
      return R.layout.loading;
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      TextView loadingText = (TextView)findViewById(R.id.loadingText);
      loadingText.setTypeface(Utils.getWTFont(this));
      loaded = false;
      
      handler = new Handler();

      final MyProgresBar pb = (MyProgresBar)findViewById(R.id.myprogress);
      progres = 10;
      pseudoProgres = 0;
      // Trace: progres starts at 10. The first run, after 20 ms, raises pseudoProgres from 0 to 10
      // and reschedules. The next run finds 10 not below 10, so it takes the else branch and keeps
      // polling until loaded is set.
      handler.postDelayed(new Runnable() {

         @Override
         public void run() {
            if (pseudoProgres < progres) {
               pseudoProgres += 10;
               // The shown value is capped at 100. MainActivity starts here only if loading has
               // also finished; otherwise polling continues.
               if (pseudoProgres >= 100) {
                  pseudoProgres = 100;
                  if (loaded) {
                     startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                     handler.removeCallbacks(this);
                     LoadingActivity.this.finish();
                  } else {
                     handler.postDelayed(this, SLEEP_TIME);
                  }
               } else {
                  handler.postDelayed(this, SLEEP_TIME);
               }
            } else {
               // Once the display has caught up, it snaps to the reported value, which can be 100
               // right after loaded is set.
               pseudoProgres = progres;
               if (loaded) {
                  startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                  LoadingActivity.this.finish();
                  handler.removeCallbacks(this);
               } else {
                  handler.postDelayed(this, SLEEP_TIME);
               }
            }
            pb.setProgres(pseudoProgres);
         }
      }, 20);
      // The slow initialization runs off the UI thread so the poll above can keep redrawing the
      // bar. Progress is reported only by writing the progres field.
      new Thread() {
         @Override
         public void run() {
             progres = 20;
             Utils.initDPI(LoadingActivity.this);
             Settings.initialize(LoadingActivity.this.getApplicationContext());
             progres = 30;
             progres = 40;
             SoundManager.initialize(LoadingActivity.this.getApplicationContext());
             progres = 50;
             DataModel.INSTANCE.getStages();
             // The last steps run on the UI thread, where the poll also reads progres and loaded.
             pb.post(new Runnable() {
                
                @Override
                public void run() {
                   progres = 80;
                   System.gc();
                   progres = 100;
                   loaded = true;
                }
             });
          }
      }.start();
   }
   
   private Handler handler;

   /** Leaving before loading ends stops the poll, so the main screen is not opened after all. */
   @Override
   protected void onDestroy() {
      handler.removeCallbacksAndMessages(null);
      super.onDestroy();
   }

   @Override
   protected boolean isPlaySoundInBKG() {
      return false;
   }
   
   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Once the window has focus, the root layout has been measured, so its real height and width
      // are passed to Utils.initDPI.
      if (hasFocus) {
         View v = findViewById(R.id.rootLayout);
         Utils.initDPI(v.getHeight(), v.getWidth());         
      }
   }
}
