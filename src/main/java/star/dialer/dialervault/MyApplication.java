/*
 * Application class that stores itself in a static field for getInstance, sets Glide's view tag id
 * at startup, and lazily creates a single Volley request queue shared by all callers.
 */
package star.dialer.dialervault;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.request.target.ViewTarget;

public class MyApplication extends Application {

	public static final String TAG = MyApplication.class
			.getSimpleName();

	private RequestQueue mRequestQueue;

	private static MyApplication mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		try {
			ViewTarget.setTagId(R.id.glide_tag);
		} catch (IllegalArgumentException e) {
			// the tag id is process-wide and already set when the application is created again in the same process
		}
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized MyApplication getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Uses the application context so the long-lived queue holds no activity.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels
		// requests queued without a tag.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// Before the first request the queue does not exist, so there is nothing to cancel.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}
}
