/*
 * Adapts the stage list held by DataModel.INSTANCE to gallery cards; the count, items and views
 * all read that list live, and item ids are positions. getView inflates and sizes a card only when
 * it receives no recycled view; otherwise it looks up the same child views again. Either way it
 * then binds the stage: an unlocked stage shows its score, completed count and progress, and a
 * locked one shows only its name.
 */
package com.me.mummyrun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StageGalleryAdapter extends BaseAdapter {
	

	/**
	 * Holds the pyramid image of whichever card getView bound last; each call reassigns it before
	 * using it.
	 */
	private ImageView piramide;
	private Context context;
	LayoutInflater inflater;
	private int displayWidth;
	private int displayHeight;

	

	public StageGalleryAdapter(Context c, int displayWidth, int displayHeight) {
		this.context = c;				
		
	
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
		
        // The inflater is fetched once here and reused for every new card.
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public int getCount() {
		return DataModel.INSTANCE.getStages().size();
	}
	
	@Override
	public Object getItem(int position) {
		return DataModel.INSTANCE.getStages().get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View levelDetails = v;
		Stage stage = DataModel.INSTANCE.getStages().get(position);
		TextView name,score,scoreLabel;
		TextView state;
		
		ProgressBar progressBar;
		
		// Sizing and margins are applied only on first inflation, because a recycled card keeps
		// the layout params it already has.
		if(v==null){
			levelDetails = inflater.inflate(R.layout.stage_view, null);
		
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
			// Cards are sized from the display width alone: 640 pixels gives a card 480 wide and
			// 551 high.
			int pictureWidth = (int) (displayWidth * 0.75f);
			int pictureHeight = (int) (displayWidth * 0.75f * 1.1488833f);
			layoutParams.height = pictureHeight;
			layoutParams.width = pictureWidth ;
			
			levelDetails.setLayoutParams(layoutParams);
			
			name = (TextView) levelDetails.findViewById(R.id.textViewLevelName);
			name.setTypeface(Utils.getTBFont());
			
			score = (TextView) levelDetails.findViewById(R.id.textViewScoreValue);
			scoreLabel = (TextView) levelDetails.findViewById(R.id.textViewScoreLabel);
			state = (TextView) levelDetails.findViewById(R.id.textViewLevelState);
			progressBar = (ProgressBar) levelDetails.findViewById(R.id.progressBar);
			
			piramide = (ImageView) levelDetails.findViewById(R.id.stagePyramide);
			LinearLayout.LayoutParams piramideParams = (LinearLayout.LayoutParams) piramide.getLayoutParams();
			// The pyramid is a square one 3.5th of the card height, 157 pixels for a 551-pixel
			// card.
			piramideParams.width = (int) (pictureHeight / 3.5f);
			piramideParams.height = (int) (pictureHeight / 3.5f);
			
			LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) name.getLayoutParams();
			nameParams.setMargins(0,Utils.getYPixel(20), 0, 0);
			LinearLayout.LayoutParams scoreLabelParams = (LinearLayout.LayoutParams) scoreLabel.getLayoutParams();
			scoreLabelParams.setMargins(0, Utils.getYPixel(25), 0, 0);
			LinearLayout.LayoutParams scoreParams = (LinearLayout.LayoutParams) score.getLayoutParams();
			scoreParams.setMargins(0, Utils.getYPixel(10), 0, 0);
			LinearLayout.LayoutParams stateParams = (LinearLayout.LayoutParams) state.getLayoutParams();
			stateParams.setMargins(0, Utils.getYPixel(10), 0, 0);
			
			LinearLayout.LayoutParams progressBarParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
			progressBarParams.setMargins(Utils.getXPixel(20), Utils.getYPixel(40), Utils.getXPixel(20), 0);
			progressBarParams.height = Utils.getYPixel(5);
		}
		else{
			name = (TextView) levelDetails.findViewById(R.id.textViewLevelName);
			score = (TextView) levelDetails.findViewById(R.id.textViewScoreValue);
			state = (TextView) levelDetails.findViewById(R.id.textViewLevelState);
			scoreLabel = (TextView) levelDetails.findViewById(R.id.textViewScoreLabel);
			progressBar = (ProgressBar) levelDetails.findViewById(R.id.progressBar);
			piramide = (ImageView) levelDetails.findViewById(R.id.stagePyramide);
		}
			
		// Visibility is set on both branches because a recycled card may have been hidden when it
		// last showed a locked stage.
		if (stage.isUnlocked())
		{
			piramide.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);

			levelDetails.setBackgroundResource(R.drawable.stage_box);
			name.setText(stage.getName());
			score.setText(stage.getTotalScore() + "");
			scoreLabel.setText("Score");
			state.setText(stage.getCompletedLevelsCount() + "/" + stage.getLevelsSize());
			
			progressBar.setProgress(1000);
			progressBar.setMax(stage.getLevelsSize());
			// Progress ends as completed levels out of total levels; for example, 3 of 12 fills a
			// quarter of the bar.
			progressBar.setProgress(stage.getCompletedLevelsCount());
		}
		else {
			piramide.setVisibility(View.INVISIBLE);
			

			levelDetails.setBackgroundResource(R.drawable.stage_locked_box);
			name.setText(stage.getName());
 
			// Locked cards blank these texts so values left on a recycled unlocked card do not
			// show.
			score.setText("");
			scoreLabel.setText("");
			state.setText("");
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		return levelDetails;
	}
}
