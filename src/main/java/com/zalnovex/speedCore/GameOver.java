/*
 * Draws the end-of-game results screen and turns taps on it into game events. setResults copies
 * the score, counts and best combo from a GameState and picks the headline strings. onDraw scales
 * a 320x480 layout to fit the view and keeps the matrix it used, so that onTouchEvent can map a
 * tap back into layout coordinates. A tap on the paper banner opens a link, and any other tap
 * tells the shared GameController that the game has ended.
 */
package com.zalnovex.speedCore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GameOver  extends View{
	public GameOver(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		Resources res = context.getResources();
		mBackgroundImage = BitmapFactory.decodeResource(res,R.drawable.backgroundwin);
		paper  = BitmapFactory.decodeResource(res,R.drawable.papersmall);
		
		
		scoreFace = Typeface.createFromAsset(context.getAssets(), "fonts/BlueStone.ttf");
		scorePaint.setTypeface(scoreFace);
		// scale is already set here because field initializers run before the rest of the
		// constructor body.
		scorePaint.setTextSize(28*scale);
		scorePaint.setTextAlign(Paint.Align.CENTER);
		
	}
	private Bitmap mBackgroundImage;
	private Bitmap paper;
	final float scale = getResources().getDisplayMetrics().density; 
	Matrix matrix=new Matrix();
	Matrix matrixI=new Matrix();
	Paint paint = new Paint();
	Paint scorePaint = new Paint();
	/**
	 * Adds anti-aliasing to every paint drawn on the canvas it is set on.
	 */
	PaintFlagsDrawFilter paintFilter= new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * Set only by setResults, so that call must come before the first draw.
	 */
	String message1, message2;
	
	int score; 	
	int gamePartSuccess; //number of successful game parts
	int gamePartTotal;
	int levelPartSuccess;
	int levelPartTotal;	//total number of game parts in that levels.
	int levelSuccess; //number of successful levels
	int levelTotal;	//total number of levels in game.
	int maxCombo;
	Typeface scoreFace;

	
	//Position of the paper image.
	int paperx=0;
	float papery=210*scale;
	
	@Override
	protected void onDraw(Canvas canvas) {		
		canvas.setDrawFilter(paintFilter); 
		
		// The layout uses a 320x480 dp base and is scaled uniformly by the smaller ratio; a
		// 720x1280 px view at density 2 gives 1280/960=1.33 and 720/640=1.125, so the factor is
		// 1.125.
		float canvasScaleFactorY=this.getHeight()/(480f*scale);
		float canvasScaleFactorX=this.getWidth()/(320f*scale);
		float canvasScaleFactor=Math.min(canvasScaleFactorY, canvasScaleFactorX);
		
		// Kept in the field so onTouchEvent can invert the same transform; until the first draw it
		// is the identity.
		matrix=canvas.getMatrix();		
		matrix.postScale(canvasScaleFactor,canvasScaleFactor);		
		canvas.setMatrix(matrix);
		
		canvas.drawBitmap(mBackgroundImage, 0, 0,null);
		
		paint.setTextSize(18*scale);
		paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(message1, 160*scale,30*scale, paint);
        canvas.drawText(message2, 160*scale,50*scale, paint);	
        canvas.drawText(I18nStrings.getString(5), 160*scale,85*scale, paint);
        
        canvas.drawText(Integer.toString(score), 160*scale,115*scale, scorePaint);
        // Labels end at 180 and values start at 188 (both times scale), leaving an 8 dp gap
        // between each pair.
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(I18nStrings.getString( 6 ), 180*scale,150*scale, paint);
		
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(levelSuccess+"/"+levelTotal, 188*scale,150*scale, paint);
		
        
        paint.setTextAlign(Paint.Align.RIGHT);		
        canvas.drawText(I18nStrings.getString( 7 ), 180*scale,175*scale, paint);
		
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(gamePartSuccess+"/"+gamePartTotal, 188*scale,175*scale, paint);
		
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(I18nStrings.getString( 8 ), 180*scale,200*scale, paint);
		
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(Integer.toString(maxCombo), 188*scale,200*scale, paint);
        // This size and alignment serve the paper caption; the paint is shared, so the size is
        // reset at the top of each draw.
        paint.setTextSize(16*scale);
        paint.setTextAlign(Paint.Align.CENTER);
		
        
		// With the vodafone flag set, the paper and its caption are left out, and the tap handler
		// ignores their area.
		if (!GameController.vodafone) {
		
			canvas.drawBitmap(paper, paperx, papery,null);
			canvas.drawText(I18nStrings.getString(28),paperx+160*scale,papery+32*scale, paint);
		}
		
	}

	private static boolean inSquare(float x, float y, float sqx, float sqy, float sqx2, float sqy2) {
			return x>sqx && x<sqx2 && y>sqy && y< sqy2;		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//Map the touch point back into the scaled drawing coordinates
		float[] xy={event.getX(),event.getY()};
		
		matrix.invert(matrixI);
 	   	float[] tempxy={xy[0],xy[1]};
 	   	matrixI.mapPoints(xy,tempxy);
 	   	
        // Only the finger lifting acts; every event returns true so the view keeps receiving the
        // rest of the gesture.
        if (event.getAction()==MotionEvent.ACTION_UP){
        	
        	//A touch on the paper opens its link, anywhere else ends the game
        	if(inSquare(xy[0],xy[1],paperx-paper.getWidth()/2,papery, paperx+paper.getWidth(),papery+paper.getHeight()) && !GameController.vodafone){        		
        		GameController.shared.startActionViewIntent(I18nStrings.getString(29)); 
        	}else
        		GameController.shared.gameAction(GameController.EVENT_GAME_ENDED);		
        	
        }
		
        return true; 

	}
	
	public void setResults(GameState gamestate){
	
		score=gamestate.mScore;
		gamePartSuccess = gamestate.gamePartSuccess;
		gamePartTotal = gamestate.gamePartTotal;
		
		levelPartTotal = gamestate.levelPartsTotal;
		// currentLevel and mLevels must be non-null here; levelSuccess shows the state's level
		// index over the number of levels.
		levelPartSuccess = gamestate.currentLevel.numSuccess;
		levelSuccess = gamestate.mLevelIndex;
		levelTotal = gamestate.mLevels.size();
		maxCombo=gamestate.inARowGame;
		
		if (gamestate.gameAllDone) {
			message1=I18nStrings.getString(9);
			message2=I18nStrings.getString(10);
		}else {
			message1=I18nStrings.getString(11);
			message2=I18nStrings.getString(12);
		}
		
		invalidate();
	}
}
