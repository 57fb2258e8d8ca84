/*
 * Supplies one gallery card per stage in the DataModel.INSTANCE stage list, so count, items and
 * IDs follow that list's positions. getView inflates and sizes a card the first time, and for a
 * recycled view only looks up the same child views again. Unlocked stages show wins, losses and
 * the leaderboard button on the stage box background. Locked stages show only the name on the
 * locked background.
 */
package com.me.mummyrun;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OnlineStageGalleryAdapter extends BaseAdapter {
    private Context context;
    private int displayWidth;
    private int displayHeight; 
    private Activity mActivity;

    public OnlineStageGalleryAdapter(Context c, int displayWidth, int displayHeight) {
        context = c;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	/**
	 * Set in the constructor from the context's layout inflater service; getView inflates every
	 * new card with it.
	 */
	LayoutInflater inflater;

    public int getCount() {
        return DataModel.INSTANCE.getStages().size();
    }

    public Object getItem(int position) {
        return DataModel.INSTANCE.getStages().get(position);
    }

    /**
     * The ID is the position, so IDs move if the stage list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {               
    	final Stage stage = DataModel.INSTANCE.getStages().get(position);
    	 
		TextView textViewOnlineStageName;
        TextView textViewWon;
        TextView textViewLost;
        Button buttonLeaderboard;
    	
        // Only a freshly inflated card gets its size, margins and listener; a recycled view keeps
        // those from when it was first made.
        if(convertView == null){              
        	
        	convertView = inflater.inflate(R.layout.online_stage_view, null);
        	             		
        	Gallery.LayoutParams params = new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	// The width is 75% of the display width and the height is 1.1488833 times that width;
        	// a display width of 800 gives 600 by 689.
        	params.height = (int)(displayWidth * 0.75f * 1.1488833f);
        	params.width = (int)(displayWidth * 0.75f);
        	convertView.setLayoutParams(params);                
        	
            textViewOnlineStageName = (TextView)convertView.findViewById(R.id.textViewOnlineStageName);
            textViewWon = (TextView)convertView.findViewById(R.id.textViewWon);
            textViewLost = (TextView)convertView.findViewById(R.id.textViewLose);
            buttonLeaderboard = (Button)convertView.findViewById(R.id.buttonLeaderboard);
            
            // These casts need each child to sit directly in a LinearLayout; the margins are in
            // the scaled units returned by Utils.getYPixel.
            LinearLayout.LayoutParams childParams = ((LinearLayout.LayoutParams)textViewOnlineStageName.getLayoutParams());
			childParams.setMargins(0, Utils.getYPixel(50), 0, 0);
                        			
			childParams = ((LinearLayout.LayoutParams)textViewWon.getLayoutParams());
			childParams.setMargins(0, Utils.getYPixel(50), 0, 0);
			
			childParams = ((LinearLayout.LayoutParams)textViewLost.getLayoutParams());
			childParams.setMargins(0, Utils.getYPixel(10), 0, 0);

			childParams = ((LinearLayout.LayoutParams)buttonLeaderboard.getLayoutParams());
			childParams.setMargins(0, Utils.getYPixel(60), 0, 0);
			childParams.height = Utils.getYPixel(47);
			childParams.width = Utils.getXPixel(290);
			buttonLeaderboard.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
				}
			});
			
                              
        } else{
        	// A recycled card already has its layout set, so only the child references are
        	// fetched.
        	textViewOnlineStageName = (TextView)convertView.findViewById(R.id.textViewOnlineStageName);
            textViewWon = (TextView)convertView.findViewById(R.id.textViewWon);
            textViewLost = (TextView)convertView.findViewById(R.id.textViewLose);
            buttonLeaderboard = (Button)convertView.findViewById(R.id.buttonLeaderboard);            
        }      
        

    	// Both branches set every field so a recycled card never keeps text or button state from
    	// another stage.
    	if (stage.isOnlineUnlocked()) {
    		convertView.setBackgroundResource(R.drawable.stage_box);
    		textViewOnlineStageName.setText(stage.getName());
	        textViewWon.setText("Won: " + stage.getOnlineWins());
	    	textViewLost.setText("Lose: " + stage.getOnlineLoses());    	
	    	buttonLeaderboard.setVisibility(View.VISIBLE);
		} else {
			// Wins and losses are cleared, and GONE takes the leaderboard button out of the layout
			// instead of leaving blank space.
			convertView.setBackgroundResource(R.drawable.stage_locked_box);				
	    	textViewOnlineStageName.setText(stage.getName());    	
	    	textViewWon.setText("");	    	
	    	textViewLost.setText("");  
	    	buttonLeaderboard.setVisibility(View.GONE);
		}
        return convertView;
    }
}
