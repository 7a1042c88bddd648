/*
 * Resolves phone numbers to contact display names on a background HandlerThread and keeps the
 * results in a soft cache keyed by number. getContactName answers from the cache or, on a miss,
 * queues a NameLoadTask and returns lastName at once. The task runs lookupContactName and posts a
 * NameLoadResultRunnable to handler, which caches the name and fires the callback.
 */
package velvinex.example.dialer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ContactNameLoader {

    private final Context context;
    /**
     * Holds the last name the worker resolved for any number, or the constructor value before
     * that. It is written on the worker thread and returned as the interim answer on a cache miss.
     */
    private String lastName;
    final Handler handler;
    final HashMap cache;
    private final Handler worker;
    private int requestCode = 111;

    @SuppressWarnings("deprecation")
    public ContactNameLoader(Context context, String lastName) {
        this.context = context;
        this.lastName = lastName;
        this.cache = new HashMap(256);
        this.handler = new Handler();
        HandlerThread thread = new HandlerThread("ContactNameLoader");
        thread.start();
        this.worker = new Handler(thread.getLooper());

    }

    public String lookupContactName(String phone) {

        // Runs on the worker thread. context must be an Activity here because it is cast for the
        // permission request with code 111. Returning null leaves an empty reference in the cache,
        // so the next call tries again.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "Call phone permission is not granted", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
            return null;
        }

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
                Cursor cursor = context.getContentResolver().query(uri,
                        new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

                // Only the first matching contact's name is used, and no match gives "Unknown".
                if (cursor.moveToFirst()) {
                    lastName = cursor.getString(0);
                } else {
                    lastName = "Unknown";
                }

                cursor.close();

        return lastName;
    }

    public interface NameLoadCallback {
        void onNameLoaded(String name, String phoneNumber);
    }

    public String getContactName(String phone, NameLoadCallback callback) {

        String name = null;
        SoftReference ref = (SoftReference) cache.get(phone);
        if (ref != null) {
            name = (String) ref.get();
        }

        if (name == null) {
            worker.postAtFrontOfQueue(new NameLoadTask(this, phone, callback));
            name = lastName;
        }

        return name;
    }
}
