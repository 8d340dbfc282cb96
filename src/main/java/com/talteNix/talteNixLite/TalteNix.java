/*
 * Hosts the game as a full-screen activity: it fills the shared string tables, restores the saved
 * language, builds a GameController over the main layout with the level list, then routes the
 * menu, the back key and the lifecycle to that controller. Menu item ids are the controller's
 * event codes, so a selection goes straight to gameAction. The activity's private preferences
 * carry the language, the last high-score name and the sound flag. The language is read in
 * onCreate, the preferences object is handed to the controller, and onStop writes all three values
 * back.
 */
package com.talteNix.talteNixLite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.zalnovex.speedCore.GameController;
import com.zalnovex.speedCore.I18nStrings;
import com.zalnovex.speedCore.Level;

public class TalteNix extends Activity{
	/**
	 * Set in onCreate and released in onDestroy; the menu, back-key and onStop handlers all
	 * dereference it and assume it is set.
	 */
	GameController gc;
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item id is the controller's event code, which onOptionsItemSelected hands back
		// unchanged; the titles are string-table entries 0 and 1, for example "start" and "stop"
		// in table 0.
		menu.add(0, GameController.EVENT_RESTART, 0, I18nStrings.getString(0));		
		menu.add(0, GameController.EVENT_STOP, 0, I18nStrings.getString(1));		
		return true;
	}
	public void onBackPressed(){
		// Child 0 of the controller's view flipper is the screen where back leaves the activity;
		// on any other child, back stops the game instead of closing.
		if(gc.vf.getDisplayedChild()==0){
			super.onBackPressed();
		}else{
			gc.gameAction(GameController.EVENT_STOP);
		}
	}
	public boolean onOptionsItemSelected(MenuItem item){	    
		// Every item id is forwarded as an event, and the result is always true, which marks the
		// selection handled.
		gc.gameAction(item.getItemId());	  
		return true;
	}	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		// The tables must be filled before the saved index is checked below, or the null test
		// would find empty slots.
		initLangs();		
		// With no saved value, the default comes from the defaultlang string resource parsed as an
		// int; a non-numeric resource would throw NumberFormatException here.
		I18nStrings.currentLang=settings.getInt("language", Integer.parseInt(getResources().getText(R.string.defaultlang).toString()));
		// Slot 3 is never filled by initLangs, so a stored or default index of 3 reaches upLang
		// here.
		if(I18nStrings.langs[I18nStrings.currentLang]==null){
			I18nStrings.upLang();
		}
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		// Built after setContentView and given the same preferences object; the level list is
		// attached only after the constructor returns.
		gc=new GameController(this,settings,true,false);
		Resources res = getResources();
		gc.mLevels=Level.getLevels(res,this);	
	}
	@Override
	protected void onPause() {    	
		super.onPause();    	
	}
	@Override
	protected void onResume() {    	
		super.onResume();      
	}
	@Override
	protected void onStop() {
		super.onStop(); 

		// Writes back three keys; language uses the same key and int type that onCreate reads.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("highScoreName", gc.highScores.lastName);
		// getThread returns the view's current game thread; a restarted thread shares the earlier
		// GameState, so the sound flag carries over when the surface stops and starts the thread
		// again.
		editor.putBoolean("soundOn", gc.mSpeedMapView.getThread().state.soundIsOn);
		editor.putInt("language",I18nStrings.currentLang);

		// Don't forget to commit your edits!!!
		editor.commit();    	
	}
	/**
	 * Static and rerun on every onCreate, it replaces slots 0, 1, 2, 4 and 5 of the shared table
	 * with new 32-entry arrays. Slot 3 and entry 27 of every array stay null, and entries above 26
	 * are set only for some languages.
	 */
	static void initLangs(){	
			I18nStrings.langs[0]=new I18nStrings();
			I18nStrings.langs[0].values=new String[32];
			I18nStrings.langs[0].values[0]="start";
			I18nStrings.langs[0].values[1]="stop";
			I18nStrings.langs[0].values[2]="pause";
			I18nStrings.langs[0].values[3]="resume";
			I18nStrings.langs[0].values[4]="stopped";
			I18nStrings.langs[0].values[5]="Final Score";
			I18nStrings.langs[0].values[6]="levels passed:";
			I18nStrings.langs[0].values[7]="structures identified:";
			I18nStrings.langs[0].values[8]="max combo:";
			I18nStrings.langs[0].values[9]="Congratulations!";
			I18nStrings.langs[0].values[10]="You have completed all levels.";
			// Entries 11 and 12 are the two halves of one sentence, split across two entries.
			I18nStrings.langs[0].values[11]="You must identify more than 50% of";
			I18nStrings.langs[0].values[12]="the parts to continue to the next level.";
			I18nStrings.langs[0].values[13]="precision:";
			I18nStrings.langs[0].values[14]="Time Bonus:";
			I18nStrings.langs[0].values[15]="touch screen to continue";
			I18nStrings.langs[0].values[16]="High Score";
			I18nStrings.langs[0].values[17]="ok";
			I18nStrings.langs[0].values[18]="cancel";
			// Entries 19 to 24 match the names of constants in R.drawable, such as start and
			// starthi; each language supplies its own set.
			I18nStrings.langs[0].values[19]="start";
			I18nStrings.langs[0].values[20]="starthi";
			I18nStrings.langs[0].values[21]="practice";
			I18nStrings.langs[0].values[22]="practiceglow";
			I18nStrings.langs[0].values[23]="hiscore";
			I18nStrings.langs[0].values[24]="hiscorehi";
			I18nStrings.langs[0].values[25]="anatomylevels2";
			I18nStrings.langs[0].values[26]="Enter your name";
			
			// Only entry 29 depends on the store flag; entries 28 and 30 get the same text in both
			// branches.
			if(GameController.amazon){
				I18nStrings.langs[0].values[28]="Touch here to get more anatomy games!";
				I18nStrings.langs[0].values[30]="Speed Muscles MD now available!";
				
				I18nStrings.langs[0].values[29]="http://www.amazon.com/gp/mas/dl/android?p=com.talteNix.talteNixLite&showAll=1";
			}else{
				I18nStrings.langs[0].values[28]="Touch here to get more anatomy games!";
				I18nStrings.langs[0].values[30]="Speed Muscles MD now available!";			
				I18nStrings.langs[0].values[29]="market://search?q=pub:\"Example Developer\"";	
			}
			// Entry 31 is set the same way whatever the flag.
			I18nStrings.langs[0].values[31]="market://search?q=pub:<Developer Name>";
			
			I18nStrings.langs[1]=new I18nStrings();
			I18nStrings.langs[1].values=new String[32];
			I18nStrings.langs[1].values[0]="débuter";
			I18nStrings.langs[1].values[1]="arrêter";
			I18nStrings.langs[1].values[2]="suspendre";
			I18nStrings.langs[1].values[3]="continuer";
			I18nStrings.langs[1].values[4]="arrêté";
			I18nStrings.langs[1].values[5]="pointage final";
			I18nStrings.langs[1].values[6]="niveaux réussis:";
			I18nStrings.langs[1].values[7]="structures identifiées:";
			I18nStrings.langs[1].values[8]="max combo:";
			I18nStrings.langs[1].values[9]="félicitations!";
			I18nStrings.langs[1].values[10]="Tous les niveaux sont complétés.";
			I18nStrings.langs[1].values[11]="Vous devez identifier plus de 50% des";
			I18nStrings.langs[1].values[12]="structures pour continuer.";
			I18nStrings.langs[1].values[13]="précision:";
			I18nStrings.langs[1].values[14]="bonus temps:";
			I18nStrings.langs[1].values[15]="touchez l'écran pour continuer";
			I18nStrings.langs[1].values[16]="classements";
			I18nStrings.langs[1].values[17]="ok";
			I18nStrings.langs[1].values[18]="annuler";
			I18nStrings.langs[1].values[19]="debuter";
			I18nStrings.langs[1].values[20]="debuterhi";
			I18nStrings.langs[1].values[21]="pratiquer";
			I18nStrings.langs[1].values[22]="pratiquerhi";
			I18nStrings.langs[1].values[23]="classement";
			I18nStrings.langs[1].values[24]="classementhi";
			I18nStrings.langs[1].values[25]="anatomylevelsfr";
			I18nStrings.langs[1].values[26]="Entrer votre nom";			
			// The French table sets entry 28 but leaves 29 to 31 null.
			I18nStrings.langs[1].values[28]="Touchez pour plus de jeux d'anatomie!";
			
			
			// The German table stops at entry 26, so 28 to 31 stay null.
			I18nStrings.langs[2]=new I18nStrings();
			I18nStrings.langs[2].values=new String[32];
			I18nStrings.langs[2].values[0]="starten";
			I18nStrings.langs[2].values[1]="Spiel beenden";
			I18nStrings.langs[2].values[2]="pause";
			I18nStrings.langs[2].values[3]="resume";
			I18nStrings.langs[2].values[4]="stopped";
			I18nStrings.langs[2].values[5]="Endstand";
			I18nStrings.langs[2].values[6]="bestandene Levels:";
			I18nStrings.langs[2].values[7]="identifiziert:";
			I18nStrings.langs[2].values[8]="max combo:";
			I18nStrings.langs[2].values[9]="Herzlichen Glückwunsch!";
			I18nStrings.langs[2].values[10]="Sie haben alle Levels abgeschlossen.";
			I18nStrings.langs[2].values[11]="50% der Teile identifizieren, um";
			I18nStrings.langs[2].values[12]="zum nächsten Level zu gelangen.";
			I18nStrings.langs[2].values[13]="Präzision:";
			I18nStrings.langs[2].values[14]="Zeitbonus:";
			I18nStrings.langs[2].values[15]="";
			I18nStrings.langs[2].values[16]="Ranglisten";
			I18nStrings.langs[2].values[17]="ok";
			I18nStrings.langs[2].values[18]="abbrechen";
			I18nStrings.langs[2].values[19]="starten";
			I18nStrings.langs[2].values[20]="startenhi";
			I18nStrings.langs[2].values[21]="uben";
			I18nStrings.langs[2].values[22]="ubenhi";
			I18nStrings.langs[2].values[23]="ranglisten";
			I18nStrings.langs[2].values[24]="ranglistenhi";
			I18nStrings.langs[2].values[25]="anatomylevelsde";
			I18nStrings.langs[2].values[26]="Namen eingeben";

			// Index 3 is skipped; the next table goes into slot 4.
			I18nStrings.langs[4]=new I18nStrings();
			I18nStrings.langs[4].values=new String[32];
			I18nStrings.langs[4].values[0]="inizia";
			I18nStrings.langs[4].values[1]="arrestare";
			I18nStrings.langs[4].values[2]="pausa";
			I18nStrings.langs[4].values[3]="riprendere";
			I18nStrings.langs[4].values[4]="arrestato";
			I18nStrings.langs[4].values[5]="Punteggio Finale";
			I18nStrings.langs[4].values[6]="livelli completati:";
			I18nStrings.langs[4].values[7]="Parti identificate:";
			I18nStrings.langs[4].values[8]="max combo:";
			I18nStrings.langs[4].values[9]="Congratulazioni!";
			I18nStrings.langs[4].values[10]="Hai completato tutti i livelli.";
			I18nStrings.langs[4].values[11]="Devi identificare più del 50% delle";
			I18nStrings.langs[4].values[12]="parti per passare al prossimo livello.";
			I18nStrings.langs[4].values[13]="precisione:";
			I18nStrings.langs[4].values[14]="bonus velocità:";
			I18nStrings.langs[4].values[15]="Tocca lo schermo per continuare";
			I18nStrings.langs[4].values[16]="punteggi";
			I18nStrings.langs[4].values[17]="ok";
			I18nStrings.langs[4].values[18]="annulla";
			I18nStrings.langs[4].values[19]="inizia";
			I18nStrings.langs[4].values[20]="iniziahi";
			I18nStrings.langs[4].values[21]="pratica";
			I18nStrings.langs[4].values[22]="praticahi";
			I18nStrings.langs[4].values[23]="punteggi";
			I18nStrings.langs[4].values[24]="punteggihi";
			I18nStrings.langs[4].values[25]="anatomylevelsit";
			I18nStrings.langs[4].values[26]="inserisci nome";
			
			I18nStrings.langs[4].values[28]="Tocca qui per provare più giochi di Anatomy!";
			
			I18nStrings.langs[5]=new I18nStrings();
			I18nStrings.langs[5].values=new String[32];
			I18nStrings.langs[5].values[0]="Inicio";
			I18nStrings.langs[5].values[1]="stop";
			I18nStrings.langs[5].values[2]="pause";
			I18nStrings.langs[5].values[3]="resume";
			I18nStrings.langs[5].values[4]="stopped";
			I18nStrings.langs[5].values[5]="Puntuación Final";
			I18nStrings.langs[5].values[6]="Niveles completados:";
			I18nStrings.langs[5].values[7]="identificadas:";
			I18nStrings.langs[5].values[8]="max combo:";
			I18nStrings.langs[5].values[9]="Felicidades!";
			I18nStrings.langs[5].values[10]="Has completado todos los niveles.";
			I18nStrings.langs[5].values[11]="Debes identificar más del 50% de las";
			I18nStrings.langs[5].values[12]="partes para continuar al siguiente nivel.";
			I18nStrings.langs[5].values[13]="Precisión:";
			I18nStrings.langs[5].values[14]="Bonus por tiempo:";
			I18nStrings.langs[5].values[15]="Toca la pantalla para continuar";
			I18nStrings.langs[5].values[16]="Puntuaciones";
			I18nStrings.langs[5].values[17]="Ok";
			I18nStrings.langs[5].values[18]="Cancelar";
			I18nStrings.langs[5].values[19]="inicio";
			I18nStrings.langs[5].values[20]="iniciohi";
			I18nStrings.langs[5].values[21]="practica";
			I18nStrings.langs[5].values[22]="practicahi";
			I18nStrings.langs[5].values[23]="puntuaciones";
			I18nStrings.langs[5].values[24]="puntuacioneshi";
			I18nStrings.langs[5].values[25]="anatomylevelses";
			I18nStrings.langs[5].values[26]="Introduce tu nombre";
			
			
			// Slot 5 repeats table 0's English texts and links for entries 28 to 31.
			if(GameController.amazon){
				I18nStrings.langs[5].values[28]="Touch here to get more anatomy games!";
				I18nStrings.langs[5].values[30]="Speed Muscles MD now available!";
				
				I18nStrings.langs[5].values[29]="http://www.amazon.com/gp/mas/dl/android?p=com.talteNix.talteNixLite&showAll=1";
			}else{
				I18nStrings.langs[5].values[28]="Touch here to get more anatomy games!";
				I18nStrings.langs[5].values[30]="Speed Muscles MD now available!";			
				I18nStrings.langs[5].values[29]="market://search?q=pub:\"Example Developer\"";	
			}

			I18nStrings.langs[5].values[31]="market://search?q=pub:<Developer Name>";
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The controller is torn down after the activity's own teardown.
		gc.onDestroy();
	}
}
