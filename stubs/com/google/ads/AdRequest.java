// Stand-in for the AdMob SDK's AdRequest: the ad service is not part of this project.
package com.google.ads;

import java.util.Map;

public class AdRequest {
	public void setExtras(Map<String, Object> extras) {
	}
}
