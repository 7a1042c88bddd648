package star.dialer.dialervault;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

public class DialerClearCacheService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// Removes the copies made for sharing
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		File noMedia = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/.noMedia");
		File[] files = noMedia.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
		stopSelf();
		return START_NOT_STICKY;
	}

}
