// Stand-in for the AdMob SDK's AdView: an empty view in the banner's place; no ad is ever fetched.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	/**
	 * This does nothing; the SDK's loadAd requests an ad and shows it.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
