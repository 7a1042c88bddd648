// Stand-in for appcompat-v7's ActionBar: forwards to the framework ActionBar.
package android.support.v7.app;

public class ActionBar {
	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		bar.setDisplayHomeAsUpEnabled(enabled);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}

	public void setHomeAsUpIndicator(int resId) {
		bar.setHomeAsUpIndicator(resId);
	}
}
