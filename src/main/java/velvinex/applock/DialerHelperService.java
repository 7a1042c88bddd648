package velvinex.applock;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import star.dialer.dialervault.DialerCodeStartActivity;
import star.dialer.dialervault.R;

public class DialerHelperService extends Service {

	public static void startHelper(Context ctx) {
		ctx.startService(new Intent(ctx, DialerHelperService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, DialerCodeStartActivity.class), 0);
		String title = getString(R.string.app_name1);
		String description = getString(R.string.app_name1);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_transparent);
		builder.setContentTitle(title);
		builder.setContentText(description);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentIntent(pendingIntent);
		builder.setOngoing(true);
		int notificationId = 0xABCD32;
		startForeground(notificationId, builder.getNotification());
		stopForeground(true);
		stopSelf();
		return START_NOT_STICKY;
	}
}
