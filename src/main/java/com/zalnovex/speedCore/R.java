package com.zalnovex.speedCore;

public final class R {

    public static final class raw {
        public static final int cartoonzipratchet=2131034117;
        public static final int cello681=2131034118;
        public static final int fiddle11091=2131034120;
        public static final int pizzicatoshort=2131034121;
        public static final int violinjig1=2131034122;
        public static final int click=2131034119;
    }
    public static final class id {
        public static final int TextView01=2131165184;
        public static final int name_edit=2131165185;
        public static final int ViewFlipper=2131165186;
        public static final int HighScoresView=2131165188;
        public static final int GameOverView=2131165189;
        public static final int MainMenuView=2131165187;
        public static final int speedMap=2131165190;
        public static final int LL1=2131165191;
    }
    public static final class string {
        public static final int defaultlang=2131099649;
        public static final int hello=2131099648;
    }
    public static final class drawable {
        public static final int highscoresjp=2130837523;
        public static final int practicejp=2130837553;
        public static final int practicejphi=2130837554;
        public static final int reviewjp=2130837566;
        public static final int reviewjphi=2130837567;
        public static final int startjp=2130837579;
        public static final int startjphi=2130837580;
        public static final int backgroundhiscore=2130837508;
        public static final int backgroundwin=2130837509;
        public static final int bluepin=2130837510;
        public static final int down=2130837518;
        public static final int up=2130837583;
        public static final int check=2130837512;
        public static final int circle=2130837513;
        public static final int mainmenu=2130837537;
        public static final int papersmall=2130837545;
        public static final int debuter=2130837516;
        public static final int debuterhi=2130837517;
        public static final int inicio=2130837529;
        public static final int iniciohi=2130837530;
        public static final int inizia=2130837531;
        public static final int iniziahi=2130837532;
        public static final int classement=2130837514;
        public static final int classementhi=2130837515;
        public static final int ricontrolla=2130837568;
        public static final int ricontrollahi=2130837569;
        public static final int sound=2130837573;
        public static final int soundon=2130837574;
        public static final int icon=2130837528;
        public final static int practice=2130837551;
        public final static int start=2130837575;
        public final static int hiscore=2130837525;
        public final static int hiscorehi=2130837526;
        public static final int hsicon=2130837527;
        public static final int punteggi=2130837560;
        public static final int punteggihi=2130837561;
        public static final int practica=2130837549;
        public static final int practicahi=2130837550;
        public static final int pratica=2130837555;
        public static final int praticahi=2130837556;
        public static final int pratiquer=2130837557;
        public static final int pratiquerhi=2130837558;
        public static final int starthi=2130837578;
        public static final int starten=2130837576;
        public static final int startenhi=2130837577;
        public static final int uben=2130837581;
        public static final int ubenhi=2130837582;
        public static final int ranglisten=2130837564;
		public static final int ranglistenhi=2130837565;
		public static final int highscoresjphi=2130837524;
		public static final int practiceglow=2130837552;
		public static final int magnify=2130837536;
		public static final int progress=2130837559;
		public static final int background=2130837507;
		public static final int x=2130837589;
		public static final int puntuaciones=2130837562;
		public static final int puntuacioneshi=2130837563;
		public static final int heyzap_buttonb=2130837522;

    }

    public static final class layout {
        public static final int high_score_dialog=2130903040;
        public static final int main=2130903041;
    }


}
