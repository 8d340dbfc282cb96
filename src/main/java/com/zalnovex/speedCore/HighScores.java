/*
 * Keeps up to ten names and scores, sorted best first, in the hosting activity's private
 * preferences, and draws them as a table. The constructor reads the entries back by index and
 * stops at the first missing one. afterGame works out where a score would rank; if it enters the
 * table, a dialog asks for a name, and its OK button calls enter. enter shifts the lower entries
 * down, writes the whole table back and redraws. Lifting a finger from the view sends the stop
 * event to the shared game controller.
 */
package com.zalnovex.speedCore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The ten best scores, best first, kept in the activity's preferences.
 */
public class HighScores extends View {
	static final int SIZE = 10;

	/** Name entered last, offered again for the next high score */
	public String lastName = "";
	/**
	 * Parallel arrays. Only the first count entries hold data, with scores in descending order and
	 * equal scores in the order they entered.
	 */
	String[] names = new String[SIZE];
	int[] scores = new int[SIZE];
	int count = 0;
	SharedPreferences settings;

	final float scale = getResources().getDisplayMetrics().density;
	private Bitmap mBackgroundImage;
	Paint paint = new Paint();
	PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);

	public HighScores(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBackgroundImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.backgroundhiscore);
		settings = ((Activity) context).getPreferences(Activity.MODE_PRIVATE);
		// Index i is read only if every index below it was, so a missing key ends the table, and
		// at most SIZE entries are read.
		while (count < SIZE && settings.contains("highScore" + count)) {
			names[count] = settings.getString("highScoreName" + count, "");
			scores[count] = settings.getInt("highScore" + count, 0);
			count++;
		}
	}

	/** Asks for a name when the score enters the table. */
	public void afterGame(final int score) {
		// Walks up from the end past every strictly lower score, so an equal score ranks after the
		// existing ones. With 900, 500, 500 stored, a new 600 gets rank 1 and a new 500 gets rank
		// 3.
		int place = count;
		while (place > 0 && scores[place - 1] < score)
			place--;
		final int rank = place;
		// Rank SIZE means the score is no better than the tenth entry of a full table. Zero or
		// negative scores never enter.
		if (score <= 0 || rank >= SIZE)
			return;
		View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.high_score_dialog, null);
		((TextView) dialogView.findViewById(R.id.TextView01)).setText(I18nStrings.getString(26));
		final EditText nameEdit = (EditText) dialogView.findViewById(R.id.name_edit);
		nameEdit.setText(lastName);
		new AlertDialog.Builder(getContext())
			.setTitle(I18nStrings.getString(16))
			.setView(dialogView)
			.setPositiveButton(I18nStrings.getString(17), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					enter(rank, nameEdit.getText().toString(), score);
				}
			})
			.setNegativeButton(I18nStrings.getString(18), null)
			.show();
	}

	private void enter(int rank, String name, int score) {
		if (count < SIZE)
			count++;
		// On a full table count stays 10 and the shift starts at index 9, so the old tenth entry
		// is overwritten and dropped.
		for (int i = count - 1; i > rank; i--) {
			names[i] = names[i - 1];
			scores[i] = scores[i - 1];
		}
		names[rank] = name;
		scores[rank] = score;
		SharedPreferences.Editor editor = settings.edit();
		for (int i = 0; i < count; i++) {
			editor.putString("highScoreName" + i, names[i]);
			editor.putInt("highScore" + i, scores[i]);
		}
		editor.commit();
		lastName = name;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(paintFilter);
		// Fits the 320x480 dp board into the view and keeps its aspect ratio. Every coordinate
		// below is in dp times density.
		float f = Math.min(getHeight()/(480f*scale), getWidth()/(320f*scale));
		canvas.scale(f, f);
		canvas.drawBitmap(mBackgroundImage, 0, 0, null);
		paint.setTextSize(28*scale);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(I18nStrings.getString(16), 160*scale, 50*scale, paint);
		paint.setTextSize(18*scale);
		for (int i = 0; i < count; i++) {
			float y = (100 + i*30)*scale;
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText((i + 1) + ".", 40*scale, y, paint);
			canvas.drawText(Integer.toString(scores[i]), 300*scale, y, paint);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(names[i], 50*scale, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			GameController.shared.gameAction(GameController.EVENT_STOP);
		return true;
	}
}
