// Stand-in for the AdMob SDK's AdSize: the ad service is not part of this project.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
