/*
 * Draws the menu on a 320x480 board scaled to fit the view, highlights the button under a press,
 * and acts on release. A release plays a click, then either sends start, practice or high score
 * events to the shared GameController or steps the practice level within the loaded levels.
 * setSpeedMapView has to run before the first release, since onTouchEvent reads the game view's
 * sound state through speedMapView.
 */
package com.zalnovex.speedCore;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Main menu: start, practice from a chosen level, and high scores.
 */
public class MainMenu extends View {
	static final int BUTTON_START = 0;
	static final int BUTTON_PRACTICE = 1;
	static final int BUTTON_HIGH_SCORE = 2;
	static final int BUTTON_DOWN = 3;
	static final int BUTTON_UP = 4;

	/** Index of the level a practice starts at */
	public int practiceIdx = 0;

	/**
	 * Density turns board units into pixels; with density 2 the start button spans 120 to 520 px
	 * across.
	 */
	final float scale = getResources().getDisplayMetrics().density;
	/** Button areas on the 320x480 board, in the order of the BUTTON_ constants */
	final RectF[] buttons = {
		new RectF(60*scale, 170*scale, 260*scale, 220*scale),
		new RectF(60*scale, 240*scale, 260*scale, 290*scale),
		new RectF(60*scale, 340*scale, 260*scale, 390*scale),
		new RectF(10*scale, 245*scale, 50*scale, 285*scale),
		new RectF(270*scale, 245*scale, 310*scale, 285*scale)};
	/** Images of the start, practice and high score buttons, each followed by its highlighted image */
	private Bitmap[] buttonImages = new Bitmap[6];
	private Bitmap mBackgroundImage;
	private Bitmap up;
	private Bitmap down;
	/**
	 * Index of the button touched at ACTION_DOWN, or -1 for none; onDraw shows that button's
	 * highlighted image.
	 */
	int pressed = -1;
	Paint paint = new Paint();
	PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);

	private SpeedMapView speedMapView;
	private int clickSnd;

	public MainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();
		mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.mainmenu);
		up = BitmapFactory.decodeResource(res, R.drawable.up);
		down = BitmapFactory.decodeResource(res, R.drawable.down);
		// each language has its own button images
		for (int i = 0; i < buttonImages.length; i++) {
			// Strings 19 to 24 name six drawables per language, so index 2*i holds button i's
			// normal image and 2*i+1 its highlighted one.
			int id = res.getIdentifier(I18nStrings.getString(19 + i), "drawable", context.getPackageName());
			buttonImages[i] = BitmapFactory.decodeResource(res, id);
		}
		paint.setTextSize(24*scale);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Keeps the activity's game view, whose sound setting the menu's clicks follow. */
	public void setSpeedMapView() {
		speedMapView = (SpeedMapView) ((Activity) getContext()).findViewById(R.id.speedMap);
		// Keeps the returned sound id so that onTouchEvent can play the click through the same
		// sound player.
		clickSnd = speedMapView.getThread().state.sounds.load(getContext(), R.raw.click, 1);
	}

	private float canvasScaleFactor() {
		// The smaller ratio keeps the aspect ratio; at density 1 a 640x480 view gives min(1, 2) =
		// 1, leaving the right half empty.
		return Math.min(getHeight()/(480f*scale), getWidth()/(320f*scale));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(paintFilter);
		float f = canvasScaleFactor();
		canvas.scale(f, f);
		canvas.drawBitmap(mBackgroundImage, 0, 0, null);
		for (int i = BUTTON_START; i <= BUTTON_HIGH_SCORE; i++) {
			Bitmap image = buttonImages[2*i + (pressed == i ? 1 : 0)];
			canvas.drawBitmap(image, buttons[i].left, buttons[i].top, null);
		}
		canvas.drawBitmap(down, buttons[BUTTON_DOWN].left, buttons[BUTTON_DOWN].top, null);
		canvas.drawBitmap(up, buttons[BUTTON_UP].left, buttons[BUTTON_UP].top, null);
		// Shown 1-based, so practiceIdx 0 reads "1".
		canvas.drawText(Integer.toString(practiceIdx + 1), 160*scale, 320*scale, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// map the touch point back into the 320x480 board
		float f = canvasScaleFactor();
		// Dividing by the draw scale gives board coordinates, the frame the button rectangles are
		// in.
		float x = event.getX()/f;
		float y = event.getY()/f;
		int button = -1;
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].contains(x, y))
				button = i;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = button;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// The action comes from the button under the release point, so pressing one button and
			// releasing on another triggers the second.
			pressed = -1;
			if (button >= 0 && speedMapView.getThread().state.soundIsOn)
				speedMapView.getThread().state.sounds.play(clickSnd, 0.5f, 0.5f, 1, 0, 1f);
			if (button == BUTTON_START) {
				// A full game always starts from the first level.
				practiceIdx = 0;
				GameController.shared.gameAction(GameController.EVENT_START);
			} else if (button == BUTTON_PRACTICE) {
				GameController.shared.gameAction(GameController.EVENT_PRACTICE);
			} else if (button == BUTTON_HIGH_SCORE) {
				GameController.shared.gameAction(GameController.EVENT_HIGH_SCORE);
			} else if (button == BUTTON_DOWN && practiceIdx > 0) {
				practiceIdx--;
			} else if (button == BUTTON_UP && practiceIdx < GameController.shared.mLevels.size() - 1) {
				practiceIdx++;
			}
		}
		// Redraws after every event so the highlight and level number follow the touch.
		invalidate();
		return true;
	}
}
