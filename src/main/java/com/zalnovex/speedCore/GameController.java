/*
 * Connects the activity's views and switches between them on game events. The constructor finds
 * the flipper and its screens, applies the saved sound and name settings, and either loads a
 * banner ad or hides the ad row. gameAction then maps each event code to a flipper page, stops or
 * starts the game view, and hands final results to the result screens. The static shared field
 * exposes the instance to the game-over view.
 */
package com.zalnovex.speedCore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameController {
	private static final byte[] SALT = new byte[] {0,  0, 0, 0,
		0, 0, 0,  0,  0, 0, 0,  0,  0, 0,  0,
		0, 0,  0, 0,  0};
	
	public static final String TAG = "TalteNix";
	static GameController shared;
	
	public static boolean amazon=false;
	public static boolean vodafone=false;
	
	
	public static final int EVENT_START = 1; 
	public static final int EVENT_STOP = 2; 
	public static final int EVENT_HIGH_SCORE = 3; 
	public static final int EVENT_GAME_ENDED = 4;
	public static final int EVENT_GAME_OVER = 5;	
	public static final int EVENT_PRACTICE = 6;
	public static final int EVENT_RESTART = 7;
	
	
	boolean ads=true;
	private Handler mHandler;
	
	private AdView adView;
	Map<String, Object> extras = new HashMap<String, Object>();

	
	/**
	 * Pages chosen by gameAction: 0 at start-up and on stop, 1 for high scores, 2 for game over, 3
	 * while playing.
	 */
	public ViewFlipper vf;
	private MainMenu mainMenu;
	public SpeedMapView mSpeedMapView;
	public HighScores highScores;
	private GameOver gameOver;
	
	private SpeedMapView.SpeedThread mSpeedThread;
	Activity activity;
	
	//Ads layout
	LinearLayout ll1;
	
	/**
	 * Never assigned in this class; while it is null, start and practice events flip to the game
	 * page without starting a game.
	 */
	public ArrayList<Level> mLevels;
	
	public GameController(Activity a ,  SharedPreferences settings, Boolean adSetting,boolean drm) {			
		activity = a;
		ads = adSetting;
		
		vf=(ViewFlipper) a.findViewById(R.id.ViewFlipper);		
		
		mainMenu=(MainMenu) a.findViewById(R.id.MainMenuView); 
		mSpeedMapView = (SpeedMapView) a.findViewById(R.id.speedMap);
		mSpeedMapView.getThread().state.soundIsOn =  settings.getBoolean("soundOn", true);
		
		highScores = (HighScores) a.findViewById(R.id.HighScoresView);
		highScores.lastName= settings.getString("highScoreName", "");
		gameOver=(GameOver) a.findViewById(R.id.GameOverView);
		
		mainMenu.setSpeedMapView();
		vf.setDisplayedChild(0);
		

		mSpeedThread = mSpeedMapView.getThread();
		
        // Add the adView to it
		ll1 = (LinearLayout) a.findViewById(R.id.LL1);
		// The ad row is filled only when ads is true, so adView stays null otherwise, and
		// gameAction touches adView only behind the same flag.
		if (ads){
			adView = new AdView(a, AdSize.BANNER, "YOUR_AD_UNIT_ID");
					
			ll1.addView(adView,0);
			extras.put("channel", "YOUR_CHANNEL_ID");
			AdRequest adr = new AdRequest();
			adr.setExtras(extras);
			adView.loadAd(adr);

		}else{			
			ll1.removeAllViews();
			ll1.setVisibility(LinearLayout.GONE);
			adView=null;
		}
		
		// Set last, once every view has been found, so GameOver's touch handler can reach this
		// controller through it.
		shared = this;
		
	}
	
	public boolean gameAction(int game_event) {
		if (game_event==EVENT_START || game_event==EVENT_PRACTICE) {
			// The ad row is hidden unless its height exceeds 1.5 times its width by at least 50
			// pixels: a 400x600 row gives 0 and is hidden, while a 400x700 row gives 100 and
			// stays.
			if (ll1.getHeight()-ll1.getWidth()*1.5<50)
				ll1.setVisibility(LinearLayout.GONE);
			vf.setDisplayedChild(3);
			
			//Get level index and list of levels.
			if (mLevels!=null){
				// Plays from the chosen practice level to the end, numbering from practiceIdx+1;
				// with five levels and practiceIdx 2 the game gets the levels at indices 2 to 4
				// and starts as level 3.
				ArrayList<Level> levels=new ArrayList<Level>(mLevels.subList(mainMenu.practiceIdx,mLevels.size()));
				mSpeedMapView.startGame( levels , mainMenu.practiceIdx+1);
			}

			return true;			
		}else if (game_event==EVENT_STOP){
			mSpeedMapView.threadStop();
			vf.setDisplayedChild(0);
			if (ads) {
				ll1.setVisibility(LinearLayout.VISIBLE);
				AdRequest adr = new AdRequest();
				adr.setExtras(extras);
				adView.loadAd(adr);

			}
			return true;

		}else if (game_event==EVENT_HIGH_SCORE){			
			vf.setDisplayedChild(1);
			if (ads)
				ll1.setVisibility(LinearLayout.VISIBLE);
			return true;
		}else if (game_event==EVENT_GAME_OVER){
			mSpeedMapView.threadStop();
			gameOver.setResults(mSpeedThread.state);
			vf.setDisplayedChild(2);
			if (ads) {
				ll1.setVisibility(LinearLayout.VISIBLE);	
				AdRequest adr = new AdRequest();
				adr.setExtras(extras);
				adView.loadAd(adr);

			}
			return true;
			
		}else if (game_event==EVENT_GAME_ENDED){
			mSpeedMapView.threadStop();
			vf.setDisplayedChild(1);
			highScores.afterGame( mSpeedThread.state.mScore);
			if (ads)
				ll1.setVisibility(LinearLayout.VISIBLE);
			return true;
			
		}else if (game_event==EVENT_RESTART){
			if (ll1.getHeight()-ll1.getWidth()*1.5<50)
				ll1.setVisibility(LinearLayout.GONE);
			vf.setDisplayedChild(3);
			// A restart replays the level list held in the game state, or the whole of mLevels
			// from level 1 if the state has none.
			if (mSpeedThread.state.mLevels!=null) {
				mSpeedMapView.startGame( mSpeedThread.state.mLevels , mainMenu.practiceIdx+1);
			}else
				mSpeedMapView.startGame( mLevels , 1);
			return true;
		}		
		return true;
	}
	
	public void startActionViewIntent(String s){	
		// The string is parsed as a URI and handed to whichever activity can view it; if no such
		// activity exists, startActivity throws.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(s)));
	}
	
	private void displayResult(String s) {
		mHandler.post(new Runnable() {
		@Override
		public void run() {			
		}
	});

	}
	
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
	}
}
