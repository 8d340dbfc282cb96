/*
 * Robolectric tests of the TalteNix activity's start-up, language choice, saved settings, options
 * menu and back key. Each test builds a new activity through start. It then checks the view
 * flipper's shown child, the static current language and the level data read for that language.
 */
package com.talteNix.talteNixLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.zalnovex.speedCore.GameController;
import com.zalnovex.speedCore.I18nStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TalteNixTest {
	static ActivityController<TalteNix> start() {
		// setup takes the activity through create, start, resume and visible, so its views and
		// game controller exist when it returns.
		return Robolectric.buildActivity(TalteNix.class).setup();
	}

	@Test
	public void startShowsMainMenuWithLevelsAndBanner() {
		TalteNix activity = start().get();
		assertEquals(0, activity.gc.vf.getDisplayedChild());
		assertEquals(0, I18nStrings.currentLang);
		assertEquals(3, activity.gc.mLevels.size());
		assertEquals("Frontal bone", activity.gc.mLevels.get(0).parts.get(0).name);
		assertEquals(R.drawable.skull, activity.gc.mLevels.get(0).imageResource);
		assertTrue(((LinearLayout) activity.findViewById(R.id.LL1)).getChildAt(0) instanceof AdView);
	}

	@Test
	@Config(qualifiers = "fr")
	public void startTakesTheLanguageOfTheLocale() {
		TalteNix activity = start().get();
		// The French qualifier sets the locale, and start picks language 1 from it.
		assertEquals(1, I18nStrings.currentLang);
		assertEquals("Os frontal", activity.gc.mLevels.get(0).parts.get(0).name);
		// French has no text 29: the English one stands in
		assertEquals(I18nStrings.langs[0].values[29], I18nStrings.getString(29));
	}

	@Test
	public void savedLanguageMissingInThisAppMovesOn() {
		Context context = RuntimeEnvironment.getApplication();
		// Stores index 3 as the saved language before the start. No language fills that index in
		// this app, so the start is expected to move on to 4.
		context.getSharedPreferences("TalteNix", Context.MODE_PRIVATE).edit().putInt("language", 3).commit();
		TalteNix activity = start().get();
		assertEquals(4, I18nStrings.currentLang);
		assertEquals("Osso frontale", activity.gc.mLevels.get(0).parts.get(0).name);
	}

	@Test
	public void stopSavesNameSoundAndLanguageForTheNextStart() {
		ActivityController<TalteNix> controller = start();
		TalteNix activity = controller.get();
		activity.gc.highScores.lastName = "Ana";
		activity.gc.mSpeedMapView.getThread().state.soundIsOn = false;
		// Both values are set just before the stop, so the next start can only see them if the
		// stop saved them.
		I18nStrings.currentLang = 2;
		controller.pause().stop().destroy();

		TalteNix next = start().get();
		assertEquals("Ana", next.gc.highScores.lastName);
		assertFalse(next.gc.mSpeedMapView.getThread().state.soundIsOn);
		assertEquals(2, I18nStrings.currentLang);
		assertEquals("Stirnbein", next.gc.mLevels.get(0).parts.get(0).name);
	}

	@Test
	public void optionsMenuStartsAndStopsTheGame() {
		TalteNix activity = start().get();
		// Menu item ids are the controller's event codes. Restart shows the board, child 3, at
		// level index 0.
		shadowOf(activity).clickMenuItem(GameController.EVENT_RESTART);
		assertEquals(3, activity.gc.vf.getDisplayedChild());
		assertEquals(0, activity.gc.mSpeedMapView.getThread().state.mLevelIndex);
		shadowOf(activity).clickMenuItem(GameController.EVENT_STOP);
		assertEquals(0, activity.gc.vf.getDisplayedChild());
	}

	@Test
	public void backGoesToTheMenuThenCloses() {
		TalteNix activity = start().get();
		// Opens the high score screen first. The first back leaves it for the menu; only the
		// second back closes the activity.
		activity.gc.gameAction(GameController.EVENT_HIGH_SCORE);
		activity.onBackPressed();
		assertEquals(0, activity.gc.vf.getDisplayedChild());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
