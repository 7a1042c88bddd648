// Stand-in for Google Mobile Ads' AdListener: callbacks that the stand-in ads never fire.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
