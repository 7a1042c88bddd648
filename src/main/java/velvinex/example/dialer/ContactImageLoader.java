/*
 * Loads contact photos by lookup key off the UI thread and keeps them in a soft cache.
 * getContactPhoto returns a cached drawable or the placeholder at once. On a miss it queues an
 * ImageLoadTask on a private HandlerThread, and that task calls loadContactPhoto and posts an
 * ImageLoadResultRunnable back through handler, which fills cache and calls the callback.
 */
package velvinex.example.dialer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ContactImageLoader {

    private final Context context;
    private final Drawable placeholder;
    private final Handler worker;
    /**
     * Created in the constructor with no Looper given, so results arrive on the constructing
     * thread, and that thread must have a Looper.
     */
    final Handler handler;
    /**
     * Maps each lookup key to a SoftReference, so entries can be cleared under memory pressure and
     * are then loaded again.
     */
    final HashMap cache;

    @SuppressWarnings("deprecation")
    public ContactImageLoader(Context context, Drawable placeholder) {
        this.handler = new Handler();
        this.cache = new HashMap(256);
        this.context = context;
        this.placeholder = placeholder;
        HandlerThread thread = new HandlerThread("ContactImageLoader");
        thread.start();
        this.worker = new Handler(thread.getLooper());
    }

    @SuppressWarnings("deprecation")
    Drawable loadContactPhoto(String lookupKey) {

        Uri contactUri = ContactsContract.Contacts
                .lookupContact(context.getContentResolver(),
                        Uri.withAppendedPath(
                                ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                                lookupKey
                        )
                );

        // A key that no longer resolves, or a contact without a photo stream, yields the
        // placeholder, which then gets cached like any photo.
        if (contactUri == null) {
            return placeholder;
        }

        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                context.getContentResolver(),
                contactUri
        );

        if (input == null) {
            return placeholder;
        }

        try {
            return Drawable.createFromStream(input, "contact_image");
        } finally {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
    }

    public interface ImageLoadCallback {
        void onImageLoaded(Drawable d, String lookupKey);
    }

    public Drawable getContactPhoto(String lookupKey, ImageLoadCallback callback) {

        Drawable d = null;
        SoftReference ref = (SoftReference) cache.get(lookupKey);
        if (ref != null) {
            d = (Drawable) ref.get();
        }

        if (d == null) {
            // Posting at the front makes the newest request load first. Each miss posts a new
            // task, even for a key that is already pending.
            worker.postAtFrontOfQueue(new ImageLoadTask(this, lookupKey, callback));
            d = placeholder;
        }

        return d;
    }
}
