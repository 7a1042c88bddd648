package velvinex.applock;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import star.dialer.dialervault.R;
import velvinex.applock.BackgroundModel.BackgroundItem;

// Fetches the online wallpaper list: a JSON array of {"image": url, "thumb": url}, urls relative to the server
public class BackgroundListLoader implements Runnable {

	private final DialerBackGroundsActivity activity;

	public BackgroundListLoader(DialerBackGroundsActivity activity) {
		this.activity = activity;
	}

	public void run() {
		boolean available = activity.isNetworkAvailable();
		ArrayList<BackgroundItem> wallpapers = null;
		if (available) {
			try {
				String server = activity.getString(R.string.wallpaper_server_url);
				HttpURLConnection connection = (HttpURLConnection) new URL(new URL(server), "wallpapers.json").openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				InputStream in = connection.getInputStream();
				try {
					wallpapers = parseList(server, IOUtils.toString(in, "UTF-8"));
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.runOnUiThread(new DeliverRunnable(available, wallpapers));
	}

	static ArrayList<BackgroundItem> parseList(String server, String json) throws Exception {
		ArrayList<BackgroundItem> wallpapers = new ArrayList<BackgroundItem>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject wallpaper = array.getJSONObject(i);
			String thumb = wallpaper.optString("thumb", null);
			wallpapers.add(new BackgroundItem(new URL(new URL(server), wallpaper.getString("image")).toString(),
					thumb == null ? null : new URL(new URL(server), thumb).toString(), false));
		}
		return wallpapers;
	}

	class DeliverRunnable implements Runnable {
		private final boolean available;
		private final ArrayList<BackgroundItem> wallpapers;

		DeliverRunnable(boolean available, ArrayList<BackgroundItem> wallpapers) {
			this.available = available;
			this.wallpapers = wallpapers;
		}

		public void run() {
			activity.isInternetAvailable(available);
			if (wallpapers != null) {
				activity.onlistLoaded(wallpapers);
			}
		}
	}
}
