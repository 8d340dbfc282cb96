package com.zalnovex.speedCore;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * Surface view that draws the game and forwards touch events to the game thread.
 */

public class SpeedMapView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The thread that executes the logical flow and rendering.
     */
    public class SpeedThread extends Thread {
    	

        public GameState state;
        
        /*
         * Whether the game loop is running
         */
         boolean mRun = false;		 
         
         /**
          * Ignores its arguments; state must be assigned before start(), or run() fails on its
          * first line.
          */
         public SpeedThread(SurfaceHolder surfaceHolder,Context context,
                    Handler handler) {
         }
         /**
          * A finished Thread cannot be started again, so the new thread reuses the same GameState.
          * mRun starts false, so the caller must set it before start().
          */
         public SpeedThread getNewThread(){
        	 SpeedThread newThread=new SpeedThread(state.mSurfaceHolder,state.mContext,state.mHandler);
        	 newThread.state=state; 	 
        	 return newThread;
         }

         @Override
        public void run() {	    	
				// One update runs before the 500 ms wait, and the clock is reset after it so the
				// wait is not added to game time.
				state.updateState();				
				
				try {
					sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				state.mLastSystemTime = System.currentTimeMillis();
				while (mRun) {
					Canvas c = null;
						try {
							c = state.mSurfaceHolder.lockCanvas();
							synchronized (state.mSurfaceHolder) {
								
									// The clock is reset even while paused, so unpausing does not
									// add the paused span to mGameTime.
									long timeDiff = System.currentTimeMillis()-state.mLastSystemTime;
									state.mLastSystemTime = System.currentTimeMillis();
									if(state.mMode!=GameState.STATE_PAUSE){
										state.mGameTime+=(int)timeDiff;								
										state.updateState();
									}
									// lockCanvas returns null while the surface is not ready; the
									// state still updates and only the drawing is skipped.
									if (c!=null){
										doDraw(c);
									}							
							}
				

						} finally {
							if (c != null) {
								state.mSurfaceHolder.unlockCanvasAndPost(c);
							}
						}					
					// t is the time spent since the frame's timestamp. Below 15 ms the thread
					// sleeps 25 - t (t=5 gives 20 ms); otherwise it sleeps 10 ms.
					int t=(int)(System.currentTimeMillis()-state.mLastSystemTime);
					long l;
					
					if(t<15){
						l=25-t;
					}else{
						l=10;
					}
					 try {
						sleep(l);
					} catch (InterruptedException e) {
					}
				}
		}
         
         public void doStart(final ArrayList<Level> levels,final int firstLevel){
        	 state.doStart(levels,firstLevel);         	
         }
         
         /**
          * Pauses the game.
          */
         public void pause() {
             state.pause();
         }

         /**
          * Resumes from a pause.
          */
         public void unpause() {         	
        	 state.unpause(); 	
         }
         
         

         /* Callback invoked when the surface dimensions change. */
         public void setSurfaceSize(int width, int height) {
             state.setSurfaceSize(width, height);
         }
         
         public void setRunning(boolean b){
        	 mRun=b;        	 
         }

         private void doDraw(Canvas canvas) {        
        	state.doDraw(canvas);
        }

		boolean doTouchEvent(MotionEvent ev) {
			// Holds the same lock as the update-and-draw block, so a touch never changes state in
			// the middle of a frame.
			synchronized (state.mSurfaceHolder) {
				return state.doTouchEvent(ev);
			}
		}
    }
    
    /**
     * Static, and routes every message's arg1 to GameController.shared, which must be set before
     * any message arrives.
     */
    static Handler h = new Handler() {
        public void handleMessage(Message m) {
        	GameController.shared.gameAction(m.arg1);
	    }
	};/* Notification of actions that occurred that
	 * the game controller can act upon.*/

    public SpeedThread getThread() {
        return thread;
    }

    /** The thread that actually draws the animation */
    private SpeedThread thread;
    GameController gc;
    boolean created = false;
    boolean surfaceCreated = false;
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus){
    }
    public void startGame(final ArrayList<Level> levels,final int firstLevel){
    	thread.doStart(levels,firstLevel);
    }
     /**
     * Standard constructor for a view. Register interest in events. Create game components.
     */
    public SpeedMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        thread = new SpeedThread(holder, context, h); 
        thread.state = new GameState(holder, context, h); 
        setFocusable(true); // make sure we get key events
    }
    
    /* Callback invoked when the surface dimensions change. */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        thread.setSurfaceSize(width, height);
    }
    
    public void threadStart(){
    	// Does nothing while the loop is already running, so repeated surfaceCreated calls cannot
    	// start a second thread.
    	if(!thread.mRun){
    		Log.w(GameController.TAG, "Thread state"+thread.getState().toString());
			if(thread.getState().equals(Thread.State.NEW))
			{
				thread.mRun=true;
		        thread.start();        		
			}else{
				// a finished thread cannot be restarted, so continue with a new one sharing the same state
				thread=thread.getNewThread();
				thread.mRun=true;
		        thread.start();        		
			}
	        
    	}
    }

    @Override
	public void surfaceCreated(SurfaceHolder holder) {
    	surfaceCreated=true;
    	threadStart();    	
	}
    
	public void threadStop() {
		// Clears the run flag, then joins until the loop exits, retrying after interrupts. The
		// caller blocks until the current frame finishes.
		if(thread.mRun){
			boolean retry = true;
			thread.setRunning(false);
			Log.w(GameController.TAG, "Stopping game thread");
			while (retry) {
				try {
					thread.join();
					retry = false;
				} catch (InterruptedException e) {
					// we will try it again and again...
					Log.w(GameController.TAG, "Stop thread error "+e.getLocalizedMessage());
				}
			}
		}		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceCreated=false;
		threadStop();
	}

    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	return thread.doTouchEvent(event);
    } 
}
