// Stand-in for appcompat-v7's ActionBar (obfuscated a): forwards to the framework ActionBar.
package android.support.v7.a;

import android.app.ActionBar;

public class a {
	private final ActionBar bar;

	a(ActionBar bar) {
		this.bar = bar;
	}

	// setDisplayHomeAsUpEnabled
	public void a(boolean enabled) {
		bar.setDisplayHomeAsUpEnabled(enabled);
	}

	// setHomeButtonEnabled
	public void b(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}

	// setHomeAsUpIndicator
	public void a(int resId) {
		bar.setHomeAsUpIndicator(resId);
	}
}
