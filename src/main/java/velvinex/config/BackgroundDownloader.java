package velvinex.config;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import velvinex.applock.DialerBackGroundsActivity;

// Downloads a wallpaper of the online list into the background folder
public class BackgroundDownloader {

	public interface DownloadListener {
		void onFailure();

		void onSuccess();
	}

	private final Activity activity;
	private final DownloadListener listener;

	public BackgroundDownloader(Activity activity, DownloadListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void download(String url) {
		new DownloadTask(url).execute();
	}

	class DownloadTask extends AsyncTask<Void, Void, Boolean> {
		private final String url;

		DownloadTask(String url) {
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(activity, "Downloading..", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			File file = new File(DialerBackGroundsActivity.backgroundDir + "/" + new File(url).getName());
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(30000);
				FileUtils.copyInputStreamToFile(connection.getInputStream(), file);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				listener.onSuccess();
			} else {
				Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
				listener.onFailure();
			}
		}
	}
}
