/*
 * Robolectric tests that play the game through its views: menu taps, board touches and the high
 * score dialog. They check screens, scores and saved results. Most tests move the shared state's
 * game time by hand with tick instead of relying on the game thread, so timings are exact. board
 * passes the view's size to surfaceChanged, as the host does once the surface is up, before any
 * board touch. start runs before each test and can be called again to get a new activity that
 * reads the saved table.
 */
package com.zalnovex.speedCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talteNix.talteNixLite.TalteNix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	TalteNix activity;
	GameController gc;
	MainMenu menu;
	GameState state;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(TalteNix.class).setup().get();
		// The controller is the static shared one, so after a second start these fields point to
		// the new activity's objects.
		gc = GameController.shared;
		menu = (MainMenu) activity.findViewById(R.id.MainMenuView);
		state = gc.mSpeedMapView.getThread().state;
	}

	/** A touch (down and up) at a point of the view's 320x480 board. */
	static void tap(View view, float x, float y) {
		// Uses the same 320x480 fit factor the views use to draw, so a board point maps to the
		// same control whatever the view's size.
		float f = Math.min(view.getHeight()/480f, view.getWidth()/320f);
		// Sends both a down and an up, because some views act only on the up.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x*f, y*f, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x*f, y*f, 0));
	}

	/** Shows the board as the host does once the game view's surface is there. */
	void board() {
		// Runs the tasks waiting on the main looper before the view's current size is passed on.
		shadowOf(Looper.getMainLooper()).idle();
		SpeedMapView view = gc.mSpeedMapView;
		view.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
	}

	/** Game time goes on as the game thread moves it. */
	void tick(int ms) {
		// Moving the time by hand instead of through the thread makes each step exact. updateState
		// then acts on the new time, for example by ending a structure's time.
		state.mGameTime += ms;
		state.updateState();
	}

	/** Touches the board at a point of the level's picture, drawn at 25,30. */
	void touchPicture(float x, float y) {
		tap(gc.mSpeedMapView, x + 25, y + 30);
	}

	/** Plays the first parts of the level just begun: the first hits touch their structures, the others far off. */
	void playParts(int parts, int hits) {
		for (int i = 0; i < parts; i++) {
			// The first part waits 2001 ms to get past the level's 2 s intro; each later part
			// moves on 1 ms.
			tick(i == 0 ? 2001 : 1);
			// A hit touches the centre of the structure's first circle. A miss touches the
			// picture's corner, 0,0.
			if (i < hits)
				touchPicture(state.part.x[0], state.part.y[0]);
			else
				touchPicture(0, 0);
			// A touch after the answer moves on to the next structure.
			touchPicture(150, 200);
		}
	}

	/** Plays the whole level just begun. */
	void playLevel(int hits) {
		playParts(state.levelPartsTotal, hits);
		// Runs the work that the level's end posts to the main looper, such as showing the next
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startButtonStartsLevelOneOnTheBoardAndTheHostRunsIt() throws Exception {
		// 160,195 is the menu's start button.
		tap(menu, 160, 195);
		assertTrue(shadowOf(state.sounds).wasResourcePlayed(R.raw.click));
		assertEquals(3, gc.vf.getDisplayedChild());
		assertEquals(3, state.mLevels.size());
		assertEquals("1", state.beforeNextPartString);

		// the surface goes within the game thread's first half second: the thread ends and the stop returns
		gc.mSpeedMapView.surfaceCreated(gc.mSpeedMapView.getHolder());
		// Runs on a second thread with a 3 s wait, so a stop that hangs fails the test instead of
		// blocking it.
		Thread destroy = new Thread(() -> gc.mSpeedMapView.surfaceDestroyed(gc.mSpeedMapView.getHolder()));
		destroy.start();
		destroy.join(3000);
		assertFalse(destroy.isAlive());

		// the surface comes up: the game thread runs the level's 2 s intro, then the structure's time
		gc.mSpeedMapView.surfaceCreated(gc.mSpeedMapView.getHolder());
		board();
		// Polls for up to 5 s (100 checks, 50 ms apart) while the real game thread runs the intro.
		for (int i = 0; i < 100 && state.mMode != GameState.STATE_RUNNING; i++)
			Thread.sleep(50);
		assertEquals(GameState.STATE_RUNNING, state.mMode);
		// Back must end the game thread and show the menu.
		activity.onBackPressed();
		assertFalse(gc.mSpeedMapView.getThread().isAlive());
		assertEquals(0, gc.vf.getDisplayedChild());
	}

	@Test
	public void practiceStartsAtTheChosenLevel() {
		// 30,265 and 290,265 are the practice arrows. The index stays within 0..2 for the three
		// levels, so a step down from 0 keeps 0 and three steps up end at 2.
		tap(menu, 30, 265);
		assertEquals(0, menu.practiceIdx);
		for (int i = 0; i < 3; i++)
			tap(menu, 290, 265);
		assertEquals(2, menu.practiceIdx);
		tap(menu, 30, 265);
		// After one step down to 1, practice begins at level 2, leaving two levels in play.
		tap(menu, 160, 265);
		assertEquals(3, gc.vf.getDisplayedChild());
		assertEquals(2, state.mLevels.size());
		assertEquals("2", state.beforeNextPartString);
	}

	@Test
	public void roundScoresPrecisionTimesTimeBonus() {
		tap(menu, 160, 195);
		board();
		touchPicture(state.part.x[0], state.part.y[0]);
		assertEquals("touches before the level's intro is over do not count", 0, state.mScore);
		tick(2001);
		// 2001 ms ends the intro, and 5000 ms more use up half the structure's time.
		tick(5000);
		// 5 dp beyond the circle's edge: precision 1000-(5-2)*66, half the time left
		touchPicture(state.part.x[0] + state.part.r[0] + 5, state.part.y[0]);
		assertEquals(GameState.STATE_AFTER_PART, state.mMode);
		assertTrue(state.mBluePin.visible);
		// The 802 precision times a time bonus of 1.5 at half time gives 1203.
		assertEquals(1203, state.mScore);
		assertEquals(1, state.currentLevel.numSuccess);

		Part first = state.part;
		touchPicture(150, 200);
		assertNotSame(first, state.part);
		// 1 ms starts the new structure's time, and 10000 ms more with no touch run it out.
		tick(1);
		tick(10000);
		assertEquals("out of time", GameState.STATE_AFTER_PART, state.mMode);
		assertEquals(0, state.partScore);
		assertEquals(1203, state.mScore);
		// One structure found out of the two done so far.
		assertEquals("1/2", state.numDoneString);
	}

	@Test
	public void boardMagnifiesWhileHeldAndSwitchesSound() {
		tap(menu, 160, 195);
		board();
		tick(2001);
		// Raw pixel coordinates. Holding a finger on the board magnifies.
		gc.mSpeedMapView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertTrue(state.magnifying);
		// 18,465 is the sound icon in the board's lower left corner.
		tap(gc.mSpeedMapView, 18, 465);
		assertFalse(state.soundIsOn);
		assertFalse(state.magnifying);
		assertEquals("the sound icon is no answer", GameState.STATE_RUNNING, state.mMode);
		touchPicture(state.part.x[0], state.part.y[0]);
		assertTrue(state.mScore > 0);
		// With the sound off, the hit plays nothing.
		assertFalse(shadowOf(state.sounds).wasResourcePlayed(R.raw.pizzicatoshort));
		tap(gc.mSpeedMapView, 18, 465);
		assertTrue(state.soundIsOn);
	}

	@Test
	public void moreThanFiveInARowAdds200AndAMissBreaksTheCombo() {
		tap(menu, 160, 195);
		board();
		// Level one has four structures; four hits pass it and move on to level index 1.
		playLevel(4);
		assertEquals(1, state.mLevelIndex);
		playParts(2, 2);
		// Each centre hit 1 ms into its time scores 2000, and the sixth hit in a row adds 200: 6 x
		// 2000 + 200.
		assertEquals(6 * 2000 + 200, state.mScore);
		tick(1);
		touchPicture(0, 0);
		// The miss resets the current run, but the game's best run stays 6.
		assertEquals(0, state.inARow);
		assertEquals(6, state.inARowGame);
	}

	@Test
	public void halfIdentifiedEndsTheGameWithItsResults() {
		tap(menu, 160, 195);
		board();
		// Two of level one's four structures, half, do not pass the level. The game ends on the
		// game over screen, child 2, with 2 x 2000 points.
		playLevel(2);
		assertEquals(2, gc.vf.getDisplayedChild());
		GameOver over = (GameOver) activity.findViewById(R.id.GameOverView);
		assertEquals(I18nStrings.getString(11), over.message1);
		assertEquals(0, over.levelSuccess);
		assertEquals(3, over.levelTotal);
		assertEquals(2, over.gamePartSuccess);
		assertEquals(4, over.gamePartTotal);
		assertEquals(2, over.maxCombo);
		assertEquals(4000, over.score);
	}

	@Test
	public void lastLevelDoneCongratulatesAndTheGameOverScreenHasTwoWaysOut() {
		tap(menu, 160, 195);
		board();
		// These hits pass each of the three levels, so the game ends with text 9 and all three
		// levels passed.
		playLevel(3);
		playLevel(5);
		playLevel(2);
		GameOver over = (GameOver) activity.findViewById(R.id.GameOverView);
		assertEquals(2, gc.vf.getDisplayedChild());
		assertEquals(I18nStrings.getString(9), over.message1);
		assertEquals(3, over.levelSuccess);

		// 160,235 opens text 29 through a view intent, and the game over screen stays shown.
		tap(over, 160, 235);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(I18nStrings.getString(29), intent.getDataString());
		assertEquals(2, gc.vf.getDisplayedChild());

		// 160,400 goes on to the high score table, child 1, which asks for a name because the
		// score enters it.
		tap(over, 160, 400);
		assertEquals(1, gc.vf.getDisplayedChild());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void highScoreEntersUnderTheTypedNameAndLastsAcrossStarts() {
		HighScores table = gc.highScores;
		// Fills in the name dialog's field; the name typed there replaces it.
		table.lastName = "Ana";
		state.mScore = 1500;
		// Ending the game with 1500 shows the table and offers it the score.
		gc.gameAction(GameController.EVENT_GAME_ENDED);
		assertEquals(1, gc.vf.getDisplayedChild());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) dialog.findViewById(R.id.name_edit);
		assertEquals("Ana", name.getText().toString());
		name.setText("Bea");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bea", table.lastName);

		// Touching the table goes back to the menu, whose button at 160,365 shows the table again.
		tap(table, 160, 240);
		assertEquals(0, gc.vf.getDisplayedChild());
		tap(menu, 160, 365);
		assertEquals(1, gc.vf.getDisplayedChild());

		// A new activity has to read the entry back from the preferences.
		activity.finish();
		start();
		assertEquals(1, gc.highScores.count);
		assertEquals("Bea", gc.highScores.names[0]);
		assertEquals(1500, gc.highScores.scores[0]);
	}

	@Test
	public void cancelOrNoScoreLeaveTheTableAndAFullTableKeepsTheTenBest() {
		HighScores table = gc.highScores;
		table.afterGame(700);
		// Cancel enters nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(0, table.count);
		ShadowAlertDialog.reset();
		// A score of 0 never shows a dialog. The reset above clears the last dialog, so the null
		// check sees only this call.
		table.afterGame(0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Eleven scores from 100 to 1100; the eleventh pushes 100 out of the full table.
		for (int score = 100; score <= 1100; score += 100) {
			table.afterGame(score);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(10, table.count);
		assertEquals(1100, table.scores[0]);
		assertEquals(200, table.scores[9]);
		ShadowAlertDialog.reset();
		// 200 ties the tenth score, so it ranks 10 and nothing enters.
		table.afterGame(200);
		assertNull("a score no better than the tenth does not enter", ShadowAlertDialog.getLatestAlertDialog());
	}
}
