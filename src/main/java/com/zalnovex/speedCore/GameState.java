/*
 * Runs a tap-the-target game session on a 320×480 layout grid scaled by screen density. A level is
 * a list of parts, each with a name and target circles on a level image. The flow is nextLevel →
 * nextPart → (countdown) → running → touch or timeout → partOver → after-part → tap → nextPart.
 * After the last part of a level, levelOver decides between the next level and failure, and
 * reports game end or failure through the handler. doStart must run before doDraw, because doDraw
 * reads part, and setSurfaceSize must run before drawing and touch handling, because it builds the
 * canvas matrix and the image-matrix inverse.
 */
package com.zalnovex.speedCore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.ArrayList;

/**
 * State of a game session: levels, parts, scoring, timers and drawing.
 */
public class GameState {   	
	
	/**
	 * Mode values held in mMode. STATE_BEFORE_NEXT_LEVEL is also sent as Message.arg1 to the
	 * handler. nextPart sets it before every part, not only at the start of a level.
	 */
	public static final int STATE_AFTER_PART 	    = 2;
	public static final int STATE_BEFORE_NEXT_LEVEL = 5;
	public static final int STATE_PAUSE    			= 1;
	public static final int STATE_AFTER_LEVEL  		= 4;
	public static final int STATE_RUNNING    		= 3;
	
    long mLastSystemTime; 
    
    /**
     * Mode saved by pause and restored by unpause.
     */
    int 	pausedState  = STATE_RUNNING;
    
    int  mMode;
    public int  mScore;
    public int  mLevelIndex     = 0;
    int  firstLevel;   
    /**
     * Part count of the current level; the denominator of the progress bar and the end-of-level
     * test in nextPart.
     */
    public int  levelPartsTotal;
    /**
     * Counts every part started in the game; gamePartSuccess counts only those that scored above
     * zero.
     */
    public int  gamePartTotal;
    public int  gamePartSuccess;
    
    /*Scaling based on density of screen*/
    final float scale;
    
    public Level 		currentLevel;
    public ArrayList<Level> mLevels;
    Part			part;
    
    // Resources
    /** Application context. */
    Context mContext;
    /** Handler notified when the game ends */
    Handler   mHandler;
    Resources res;
    /** Successful parts out of parts done in the current level */
    String numDoneString     = "0/0";
    /** time left to finnish split in Milliseconds*/
    int mPartTimeLeft;
    /**
     * Value of mGameTime at the previous updateState; the difference is the step applied to all
     * timers.
     */
    int lastGameTime;
    /** Game clock in milliseconds */
    int				mGameTime;
    
    // Bitmaps
    Bitmap 		    mBackgroundImage; 
    Matrix 			matrix = new Matrix();
    Matrix 			matrixI = new Matrix();
    private Matrix 	mImageMatrix = new Matrix();
    private Matrix 	mImageMatrixI = new Matrix();
    /** Bar that shows time left */
    Paint   		mBarPaint = new Paint();
    RectF   		mBar = new RectF(); 
    /** Sprite variables */
    BitmapSprite	 mBluePin = new BitmapSprite();
    BitmapSprite	 mImage = new BitmapSprite();
    /**Circle where user must click*/
    Bitmap circle;
    Matrix 		   circleMatrix = new Matrix();
    /** Paint used to draw circle (allows alpha) */
	Paint		circlePaint = new Paint(); 
    Paint 		mTextPaint	= new Paint();
    Paint 		resultTextPaint = new Paint();
    Paint		newLevelPaint = new Paint();
    StringBuffer partTimeLeftString = new StringBuffer(4);
    FieldPosition fp;
    /**
     * Set true only when the level list is exhausted; read alongside the handler message to tell a
     * finished game from a failed level.
     */
    public boolean	gameAllDone = false;
    
    String scoreString = "0";
    
    /** Result window (after each split)*/
    RectF			resultWindow;
    Paint			resultWindowPaint = new Paint();
    Matrix 			resultMatrix = new Matrix(); 
    /** Texts for result window*/
    String precisionString = "0";
    String partScoreString = "0";
    String timeBonusString = "0";
    
    /** Combo bonus text */
    String inARowString = "+200";
    /** Bonus Paints (background and foreground) */
    Paint			inARowPaint = new Paint();
    Paint			inARowPaintBg = new Paint();
    /**
     * Between 1 and 2 after a tap, 0 after a timeout.
     */
    float				timeBonus;
    int 				precision;
    int				partOverTime;
    /**
     * Counts up in milliseconds while in STATE_AFTER_PART and drives the circle pulse and the
     * combo text fade. beforeNextPartTimer counts down in STATE_BEFORE_NEXT_LEVEL.
     */
    int 				afterPartTimer			= 0;
    int				beforeNextPartTimer			= 0;
    /** Progress bar */ 
    Bitmap 			progressBar;
    /** Source area of the progress bar bitmap */ 
    Rect			progressBarSrc = new Rect();
    /** Destination area of the progress bar */ 
    RectF			progressBarDst = new RectF();
    
    DecimalFormat myFormatter = new DecimalFormat("0.0");
    PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
	/**
	 * Milliseconds allowed per part; also the denominator of the time bar and the time bonus.
	 */
	static final int timePerPart = 10000;
	public boolean soundIsOn;
	/** magnifying glass */
	boolean magnifying = false;
	/** 	magnifying glass images and touch coordinates */
	Bitmap magnifier;
	/**
	 * Last down/move point in logical canvas coordinates, read by the magnifier in doDraw.
	 */
	float[] lastTouch = new float[2];
	/**
	 * Consecutive scoring parts, reset on a miss or timeout; inARowGame keeps the game's best
	 * streak.
	 */
	int inARow;
	int partScore;
	/** Surface holder that can access the physical surface */
    SurfaceHolder mSurfaceHolder;
    Rect src = new Rect();
    RectF dst = new RectF();
    Bitmap correct;
    Bitmap wrong;
    int mTopTextSize;
    int inARowGame;
    String beforeNextPartString = "0";
    
    Typeface resultsFace;
    Typeface bonusFace;
    
    Bitmap sound;
    Bitmap soundOn;
    
    /** Sound effects */
    
    SoundPool sounds;
    int okSnd;
    int mistakeSnd;
    int successSnd;
    int failSnd;
    /**
     * scale is display density and multiplies every layout unit. mImageMatrix gets its translation
     * here, but its inverse mImageMatrixI is only filled by setSurfaceSize.
     */
    public GameState(SurfaceHolder surfaceHolder, Context context,
            Handler handler) {
        // keep a reference of the context which will be used throughout
        mSurfaceHolder = surfaceHolder;
        mHandler = handler;
        mContext = context;
        scale = context.getResources().getDisplayMetrics().density;
        Log.d("speedcore", "scale:" +scale);
        // Result window rectangle, drawn later under resultMatrix, so these are offsets from that
        // translation.
        resultWindow = new RectF( -10*scale, 0,  245*scale, 160*scale);
        mMode = STATE_AFTER_PART;
        // Initialize resource managers for the game
        res = context.getResources();
        mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background);
        mBluePin.image = BitmapFactory.decodeResource(res, R.drawable.bluepin);
        mImage.visible = true;
      
        circle = BitmapFactory.decodeResource(res, R.drawable.circle);
       
         progressBar = BitmapFactory.decodeResource(res, R.drawable.progress);
         magnifier = BitmapFactory.decodeResource(res, R.drawable.magnify);
         correct = BitmapFactory.decodeResource(res, R.drawable.check);
         wrong = BitmapFactory.decodeResource(res, R.drawable.x);
                  
        // Text Paint for time left
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT,
                                Typeface.NORMAL));
        
        newLevelPaint.setTypeface(Typeface.create(Typeface.DEFAULT,
                Typeface.BOLD));
        newLevelPaint.setTextSize(160*scale);
        newLevelPaint.setTextAlign(Paint.Align.CENTER);
        
        resultsFace = Typeface.createFromAsset(context.getAssets(), "fonts/BlueStone.ttf");
        resultTextPaint.setTypeface(resultsFace);
        resultTextPaint.setTextAlign(Paint.Align.CENTER);
        
        bonusFace = Typeface.createFromAsset(context.getAssets(), "fonts/frean.ttf");
        bonusPaint.setTypeface(bonusFace);
        bonusPaint.setTextAlign(Paint.Align.CENTER);
        bonusPaint.setTextSize(20*scale);
        
        fp = new FieldPosition(0);
        fp.setBeginIndex(0);
        fp.setEndIndex(4);
        
        // initializing images matrices for input coordinates transformation    
        mImageMatrix.reset();
        mImageMatrix.postTranslate(25*scale, 30*scale);
        
        sound = BitmapFactory.decodeResource(res, R.drawable.sound);
        soundOn = BitmapFactory.decodeResource(res, R.drawable.soundon);
        
        
        // Up to 3 simultaneous streams; load returns the IDs that play uses later.
        sounds = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        okSnd      = sounds.load(context, R.raw.pizzicatoshort, 1);
    	mistakeSnd = sounds.load(context, R.raw.cello681, 1);
    	successSnd = sounds.load(context, R.raw.violinjig1, 1);
    	failSnd = sounds.load(context, R.raw.fiddle11091, 1);
    	
    }
    
    /**
     * Starts the game with the given levels.
     */
    public void doStart(ArrayList<Level> lev, int firstLevelNumber) {
        // Index -1 makes nextLevel's increment select the first list entry. nextLevel must run
        // before the progress bar lines because it sets currentLevel and levelPartsTotal.
        synchronized (mSurfaceHolder) {
        	mLevels = lev;
            mLevelIndex = -1;
            mGameTime = 0;
            lastGameTime = 0;
            mScore = 0;
            scoreString = "0";
            gameAllDone = false;
            gamePartTotal = 0;
            gamePartSuccess =0;
            inARow = 0;
            inARowGame = 0;
            numDoneString = "0/0";
            firstLevel = firstLevelNumber;
            nextLevel();
            progressBarSrc.left = 0;
            progressBarSrc.top = 0;
            // Bar width is the done fraction of 320 units. The product is float, so the division
            // is float: with scale 1.5, 3 of 12 done gives 320*1.5*3/12 = 120.
            progressBarSrc.right = (int)(320*scale*currentLevel.numDone/levelPartsTotal);
            progressBarSrc.bottom = (int)(10*scale);
            progressBarDst.left = 0;
            progressBarDst.top = 26*scale;
            progressBarDst.right =320*scale*currentLevel.numDone/levelPartsTotal;
            progressBarDst.bottom = 33*scale;
            unpause();
        }
    }


    /**
     * Pauses the game.
     */
    public void pause() {
        synchronized (mSurfaceHolder) {
            pausedState = mMode;
            mMode = STATE_PAUSE;
        }
    }

    /**
     * Resumes from a pause.
     */
    public void unpause() {
        // Move the real time clock up to now
        synchronized (mSurfaceHolder) {
        	// Only acts when paused; it restores the saved mode and resets the wall-clock
        	// reference.
        	if(mMode == STATE_PAUSE){
        		mLastSystemTime = System.currentTimeMillis();
        		mMode = pausedState;
        	}
        }
    }
    
    private void levelOver(){
    	// Passes only with strictly more successes than half the parts done: 6 of 10 advances, 5
    	// of 10 fails. On failure mMode is left unchanged and gameAllDone is false.
    	if(2*currentLevel.numSuccess>currentLevel.numDone)
    		 nextLevel();
    	else{ 
    		gameAllDone = false;
    		Message m = new Message();
    		m.arg1 = STATE_BEFORE_NEXT_LEVEL;
            mHandler.sendMessage(m);
            if(soundIsOn)
            	sounds.play(failSnd, 0.7f, 0.7f, 1, 0, 1f);
    	}
    }
    
    private void nextLevel(){
    	mLevelIndex++;
    	if(mLevelIndex<mLevels.size()){
            // Displayed level number is the index offset by firstLevel: with firstLevel 3, index 0
            // shows "3".
            beforeNextPartString = Integer.toString(mLevelIndex+firstLevel);
            currentLevel = mLevels.get(mLevelIndex);
            currentLevel.numDone=0;
            currentLevel.numSuccess =0;
            mImage.image = BitmapFactory.decodeResource(res, currentLevel.imageResource );
            for(int i =0; i< currentLevel.parts.size() ; i++){
            	currentLevel.parts.get(i).done=false;
            }
            levelPartsTotal = currentLevel.parts.size(); 
            // 2000 ms countdown before the first part; doDraw fades the level number with it.
            beforeNextPartTimer =  2000;
            nextPart();
    	}else {
    		//end of game!
    		gameAllDone = true;
    		Message m = new Message();
    		m.arg1 = STATE_BEFORE_NEXT_LEVEL;
            mHandler.sendMessage(m);
            if(soundIsOn)
            	sounds.play(successSnd, 0.7f, 0.7f, 1, 0, 1f);
    	}
    	
    }
    
    /**
     * Each call marks exactly one part done, and partOver adds one to numDone before the next
     * call, so while numDone < size at least one part is still undone and the pick loop ends.
     */
    private void nextPart(){
    	mBluePin.visible= false;
        if(currentLevel.numDone< levelPartsTotal ){
        	gamePartTotal++;
        	// For parts after the first in a level, beforeNextPartTimer is already 0, so the first
        	// updateState with elapsed time switches straight to STATE_RUNNING.
        	mMode = STATE_BEFORE_NEXT_LEVEL;
        	mPartTimeLeft = timePerPart;
        	// pick a random part that has not been done yet
        	int nextPart;
        	// Multiplying by .999 keeps the index below size: size 10 gives at most 9.99,
        	// truncated to 9.
        	nextPart =(int)(Math.random()*.999 * currentLevel.parts.size());
        	while(currentLevel.parts.get(nextPart).done){
        		nextPart =(int)(Math.random()*.999 * currentLevel.parts.size());
        	}
        	part = currentLevel.parts.get(nextPart);
        	part.done = true;
        	// shrink the title until it fits the width
        	mTopTextSize = (int)(26*scale);
        	mTextPaint.setTextSize(mTopTextSize);
        	while( mTextPaint.measureText(part.name)>320*scale){
        		mTopTextSize-=2;
                mTextPaint.setTextSize(mTopTextSize);
        	}
        }else{
        	levelOver();
        }
    }
    
    /**
     * distance is the pixel gap from the tap to the nearest target edge, 0 inside a circle, or
     * null on timeout. Every call counts the part as done.
     */
    private void partOver(Integer distance){
    	afterPartTimer= 0;
    	mMode = STATE_AFTER_PART;
    	currentLevel.numDone++;
    	progressBarSrc.left = 0;
        progressBarSrc.top = 0;
        progressBarSrc.right = (int)(320*scale*currentLevel.numDone/levelPartsTotal);
        progressBarSrc.bottom = (int)(10*scale);
        progressBarDst.left = 0*scale;
        progressBarDst.top = 28*scale;
        progressBarDst.right =320*scale*currentLevel.numDone/levelPartsTotal;
        progressBarDst.bottom = 34*scale;
    	
    	// distance is null when the time ran out
    	if(distance!=null){
    		// Converts pixels to layout units so scoring is density-independent.
    		distance = (int)(distance/scale);
    		precision = distance -2;
    		if(precision<0)
    				precision = 0;
    		// 2 units of tolerance, then 66 points lost per unit. At 9 units: 1000-7*66 = 538.
    		// From 18 units on, the result clamps to 0.
    		precision = 1000-precision*66;
    		if(precision<0)
    			precision = 0;
    		if(precision>1000)
    			precision = 1000;
    		// With 6000 ms left, timeBonus = 1.6 and partScore = (int)(538*1.6) = 860.
    		timeBonus = 1+(float)mPartTimeLeft/timePerPart;
    		partScore = (int)(precision * timeBonus );
    		
    		if(partScore>0){
    			currentLevel.numSuccess++;
    			mScore += partScore;
    			scoreString=Integer.toString(mScore);
    			inARow++;
    			gamePartSuccess++;
    			// From the sixth consecutive success on, each success adds a further 200.
    			if(inARow>5){
    				mScore+=200;
    				inARowString = "combo "+inARow+" +200";
    			}
    			if(inARow>inARowGame)
    				inARowGame = inARow;
    			if(soundIsOn)
    				sounds.play(okSnd, 0.3f, 0.3f, 1, 0, 1f);
    		}
    		else{
    			inARow=0;
    			if(soundIsOn)
    				sounds.play(mistakeSnd, 0.6f, 0.6f, 1, 0, 1f);
    		}
    	}
    	else{
    		precision = 0;
    		partScore = 0;
    		timeBonus = 0;
    		inARow=0;
    		if(soundIsOn)
    		sounds.play(mistakeSnd, 0.6f, 0.6f, 1, 0, 1f);
    	}
		// Texts shown in the result window by doDraw.
		numDoneString = currentLevel.numSuccess+"/"+currentLevel.numDone;
		precisionString  = precision+" points";
		timeBonusString = "x"+myFormatter.format(timeBonus);
		partScoreString  = partScore+"pts";
    }
    
    public void setSurfaceSize(int width, int height) {
        // synchronized to make sure these all change atomically
        synchronized (mSurfaceHolder) {
        	matrix.reset();
        	// Uniform fit of the 320×480 grid into the surface. With scale 2 on 720×1280: Y =
        	// 1280/960 = 1.333, X = 720/640 = 1.125, so 1.125 is used.
        	float canvasScaleFactorY= height/(480*scale);
        	float canvasScaleFactorX = width/(320*scale);
        	float canvasScaleFactor = Math.min(canvasScaleFactorY, canvasScaleFactorX);
        	matrix.postScale(canvasScaleFactor, canvasScaleFactor);
        	
        	mImageMatrix.reset();
            mImageMatrix.postTranslate(25*scale, 30*scale);
            // Inverse used by doTouchEvent to map taps into image coordinates.
            mImageMatrix.invert(mImageMatrixI);
            mBarPaint.setShader(new LinearGradient(0, 0, 0, 456*scale, Color.GRAY, Color.BLACK,  TileMode.MIRROR));
            mBar.left = 0;
            // Fixed part of the time bar; doDraw sets bottom every frame.
            mBar.right = 25*scale;
            mBar.top = 30*scale;
            
            resultWindowPaint.setShader(new LinearGradient(0, 0, 0, 160*scale, Color.argb(102, 136, 136, 136), Color.argb(187, 170, 170, 170),  TileMode.MIRROR));
            resultMatrix.reset();
            resultMatrix.postTranslate(30*scale, 30*scale);
            inARowPaintBg.setShader(new LinearGradient(44*scale, 0, 59*scale, 0,  Color.argb(255, 153, 153, 153), Color.argb(255, 204, 204, 204), TileMode.REPEAT));
            inARowPaint.setShader(new LinearGradient(44*scale, 0, 59*scale, 0,  Color.argb(255, 0, 0, 153), Color.argb(255, 119, 119, 255), TileMode.REPEAT));
        }
    }

    /**
     * Draws the game to the provided Canvas.
     */
    public void doDraw(Canvas canvas) {
        // Draw the background image. Operations on the Canvas accumulate
        // so this is like clearing the screen.
        canvas.setMatrix(matrix);
        // Clips to the logical area so letterboxed regions stay undrawn.
        canvas.clipRect(0, 0, 320*scale, 480*scale);
        canvas.setDrawFilter(paintFilter);
        canvas.drawBitmap(mBackgroundImage, 0, 0, null);
        mTextPaint.setTextSize(mTopTextSize);
        mTextPaint.setTextAlign(Align.CENTER);
        // Grows with elapsed part time up to 426 units. With 2500 ms left: 30 + 7500*426/10000 =
        // 349.5 units, times scale, truncated.
        mBar.bottom=(int) (30*scale + (timePerPart-mPartTimeLeft)*426*scale/timePerPart);
        canvas.drawRect(mBar, mBarPaint);
        canvas.drawText(part.name, 160*scale, 22*scale, mTextPaint);
        mTextPaint.setTextSize(14*scale);
        if(soundIsOn)
        	canvas.drawBitmap(sound ,3*scale, 452*scale,null);
        else
        	canvas.drawBitmap(soundOn ,3*scale, 452*scale,null);
        mTextPaint.setTextAlign(Align.CENTER);
        canvas.drawText(numDoneString, 160*scale, 473*scale,mTextPaint);
        mTextPaint.setTextAlign(Align.RIGHT);
        mTextPaint.setTextSize(18*scale);
        canvas.drawText(scoreString, 315*scale, 473*scale,mTextPaint);
        // Five grey streak dots, then the first min(inARow, 5) painted in the streak colour.
        for(int i=1; i<=5 ; i++)
        	canvas.drawCircle((50+(i-1)*15)*scale, 468*scale, 5*scale, inARowPaintBg);
        for(int i=1; i<=inARow && i<=5; i++)
        	canvas.drawCircle((50+(i-1)*15)*scale, 468*scale, 5*scale, inARowPaint);
        
        canvas.save();
        canvas.concat(mImageMatrix);
        mImage.drawSprite(canvas);
        canvas.restore();
        
        canvas.drawBitmap(progressBar, progressBarSrc, progressBarDst, null);
        // This save is restored after the result window, so the circles, pin and window are all
        // drawn in image coordinates, the same space as part.x and part.y.
        canvas.save();
        canvas.concat(mImageMatrix);
        if(magnifying){
        	// show an enlarged area of the image around the touch point
        	float[] d = new float[2];
        	// Maps the canvas-space touch into image space. A 100-unit square around it is drawn
        	// into a 200-unit square, a 2× zoom, and the magnifier bitmap is placed 115 units up
        	// and left of the point.
        	mImageMatrixI.mapPoints(d, lastTouch);
        	src.left = (int)(-50*scale+d[0]);
        	src.right = (int)(50*scale+d[0]);
        	src.bottom = (int)(50*scale+d[1]);
        	src.top= (int)(-50*scale+(int)d[1]);
        	dst.left = -100*scale+d[0];
        	dst.right = 100*scale+d[0];
        	dst.bottom = 100*scale+d[1];
        	dst.top = -100*scale+d[1];
        	canvas.drawBitmap(mImage.image, src, dst, null);
        	canvas.drawBitmap(magnifier, (int)d[0]-115*scale, (int)d[1]-115*scale,null);
        }
        
        if(mMode == STATE_AFTER_PART ){
        	for(int i=0; i<part.x.length;i++){
        		circleMatrix.reset();
        		// Alpha rises from 150 to 250 over the first 300 ms, falls back by 600 ms, then
        		// stays 150. At 150 ms: 150+50 = 200.
        		if(afterPartTimer<300)
        		{
        			circlePaint.setAlpha(150+afterPartTimer/3);
        		}
        		else if(afterPartTimer<600)
        		{
        			circlePaint.setAlpha(250-(afterPartTimer-300)/3);
        		}
        		else
        		{
        			circlePaint.setAlpha(150);
        		}
        		// post operations apply in order, so the -10 offset is scaled along with the
        		// bitmap before moving to the target. A radius of 20 gives a factor of 1*scale.
        		circleMatrix.postTranslate(-10*scale,-10*scale);
        		circleMatrix.postScale(part.r[i]*0.05f*scale,part.r[i]*0.05f*scale);
        		circleMatrix.postTranslate(part.x[i]*scale,part.y[i]*scale);
        		canvas.drawBitmap(circle, circleMatrix, circlePaint);
        	}
        	mBluePin.drawSprite(canvas);
        	 canvas.save();
        	 canvas.concat(resultMatrix);
        	 // move the result window down when the part is in the upper area
        	 if(part.y[0]<212)
         			canvas.translate(0, 212*scale);
        	 
        	canvas.drawRoundRect(resultWindow, 10*scale,10*scale,resultWindowPaint);
        	if(partScore>0)
        		canvas.drawBitmap(correct,110*scale, 13*scale, null);
        	else
        		canvas.drawBitmap(wrong,105*scale, 17*scale, null);
        	mTextPaint.setTextAlign(Align.RIGHT);
        	mTextPaint.setTextSize(18*scale);
        	canvas.drawText(I18nStrings.getString(13), 117*scale , 70*scale ,mTextPaint);
        	canvas.drawText(I18nStrings.getString(14), 117*scale , 100*scale ,mTextPaint);
        	mTextPaint.setTextAlign(Align.LEFT);
        	canvas.drawText(precisionString, 125*scale , 70*scale ,mTextPaint);
        	canvas.drawText(timeBonusString, 125*scale , 100*scale ,mTextPaint);
        	resultTextPaint.setTextSize(25*scale);
        	canvas.drawText(partScoreString, 117*scale , 135*scale ,resultTextPaint);
        	mTextPaint.setTextAlign(Align.CENTER);
        	mTextPaint.setTextSize(14*scale);
        	canvas.drawText(I18nStrings.getString(15), 117*scale , 155*scale ,mTextPaint); 
        	canvas.restore();
        }

        canvas.restore();
        // Combo text rises and fades for 1200 ms. At 600 ms, alpha = 255-120 = 135 and it has
        // risen 600/30 = 20 units; the integer division happens before multiplying by scale.
        if(mMode == STATE_AFTER_PART && inARow>5 && afterPartTimer<1200){
        	bonusPaint.setColor(Color.argb((255-(afterPartTimer/5)), 0, 0, 153));
        	canvas.drawText(inARowString, 120*scale , 468*scale-(afterPartTimer/30*scale) ,bonusPaint);
        }
        
        if(mMode == STATE_BEFORE_NEXT_LEVEL){
        	// Level number alpha follows the countdown: 2000/8 = 250 at the start, down to 0.
        	newLevelPaint.setColor(Color.argb(beforeNextPartTimer/8, 51, 51, 51));
        	canvas.drawText(beforeNextPartString, 160*scale , 260*scale ,newLevelPaint);
        }
    }
    /**
     * Advances the timers by the elapsed game time.
     */
    public void updateState() {
    	// The ifs are not chained, so a mode change in one block lets the following block run in
    	// the same call: a timeout enters STATE_AFTER_PART and immediately adds this step to
    	// afterPartTimer. While paused, no timer moves but lastGameTime still advances, so paused
    	// time is skipped.
    	int increment = mGameTime - lastGameTime;
        if (mMode == STATE_RUNNING) {
        	mPartTimeLeft -= increment;
        	if(mPartTimeLeft<=0){
        		mPartTimeLeft=0;
        		partOver(null);
        	}
        }
        if (mMode == STATE_AFTER_PART ) {
        	afterPartTimer+=increment;
        }
        if (mMode == STATE_BEFORE_NEXT_LEVEL ) {
        	beforeNextPartTimer-=increment;
        	if(beforeNextPartTimer<0){
        		beforeNextPartTimer=0;
        		mMode = STATE_RUNNING;
        		
        	}
        }
        lastGameTime = mGameTime;

    }
    
    /**
     * Field initializers run before the constructor body, so this Paint already exists when the
     * constructor configures it.
     */
    Paint bonusPaint = new Paint();
	
	/**
	 * Always returns true. A tap on the sound icon toggles sound and stops that same tap from
	 * scoring a part or advancing.
	 */
	boolean doTouchEvent(MotionEvent event) {
		float xy[] = new float[2];
		float tempxy[] = new float[2];
		xy[0] = event.getX();
		xy[1] = event.getY();
		boolean soundToggle = false;
    	
    	// map screen coordinates to canvas coordinates
    	matrix.invert(matrixI);
    	tempxy[0]= xy[0];
    	tempxy[1]= xy[1];
    	matrixI.mapPoints(xy, tempxy);
    	// The toggle fires on release within 25 units of the icon centre at (18, 465).
    	if(event.getAction()== MotionEvent.ACTION_UP  &&  (distance(((int)xy[0]), ((int)xy[1]), 18*scale, 465*scale)<25*scale)){
    		if(soundIsOn)
    			soundIsOn= false;
    		else 
    			soundIsOn = true;
    		soundToggle=true;
    	}
        
        if (mMode == STATE_RUNNING ) {
        	if (event.getAction() == MotionEvent.ACTION_UP ){
        		 tempxy[0]= xy[0];
 	        	 tempxy[1]= xy[1];
 	        	 // Converts again from canvas to image coordinates, where target centres are
 	        	 // part.x/part.y times scale.
 	        	 mImageMatrixI.mapPoints(xy, tempxy);
        		
        		// distance to the edge of the nearest target circle
        		int nearestDistance = Integer.MAX_VALUE;
        		
        		for(int i =0; i<part.x.length;i++){
        			// Edge distance is centre distance minus radius. With scale 1, a tap 30 px
        			// from the centre of a radius-20 circle gives 10; a tap inside gives a
        			// negative value, clamped to 0 below.
        			int d = distance(xy[0], xy[1], part.x[i]*scale, part.y[i]*scale);
        			d = (int) (d-part.r[i]*scale);
        			if(nearestDistance>d)
        				nearestDistance = d;
        		}
        		mBluePin.visible = true;
        		// The pin is drawn 11 left and 25 above the tap point.
        		mBluePin.x = (int) (xy[0]-11*scale);
        		mBluePin.y = (int) (xy[1]-25*scale);
        		partOverTime=mGameTime;
            	if(nearestDistance <0)
            		nearestDistance=0;
            	if(!soundToggle)
            		partOver(nearestDistance);
        	}
        }
        else if(mMode == STATE_AFTER_PART){
        	 // In the result view, a release advances to the next part or, after the last part, to
        	 // levelOver.
        	 if (event.getAction() == MotionEvent.ACTION_UP && (!soundToggle)){
        		nextPart();
        	 }
        	 magnifying=false;
        }


        // Press or drag during the countdown or a running part shows the magnifier at the finger;
        // any release hides it.
        if(mMode == STATE_BEFORE_NEXT_LEVEL || mMode == STATE_RUNNING ){
	        if (event.getAction() == MotionEvent.ACTION_MOVE ){
	        	lastTouch[0]= xy[0];
	        	lastTouch[1]= xy[1];
	        }
	        if(event.getAction() == MotionEvent.ACTION_DOWN){
	        	lastTouch[0]= xy[0];
	        	lastTouch[1]= xy[1];
	        	magnifying=true;
	        }
        }
        if(event.getAction() == MotionEvent.ACTION_UP){
        	magnifying=false;
        }
        return true;
    }
    
    // distance calculator
  public static int distance(final float pX1, final float pY1, final float pX2, final float pY2)
  {
  	// Euclidean distance truncated toward zero: (0,0)-(3,4) gives 5, while (0,0)-(1,1) gives 1.
  	return (int) (Math.sqrt((pX2 - pX1) * (pX2 - pX1) + (pY2 - pY1) * (pY2 - pY1)));
  }
}
