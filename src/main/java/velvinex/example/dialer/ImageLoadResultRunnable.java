/*
 * Finishes one photo load on the loader's handler thread by storing the drawable under its lookup
 * key and then calling the callback.
 */
package velvinex.example.dialer;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

class ImageLoadResultRunnable implements Runnable {

    final ImageLoadTask task;
    private final String key;
    private final Drawable d;
    private final ContactImageLoader.ImageLoadCallback callback;

    ImageLoadResultRunnable(ImageLoadTask task, String key, Drawable drawable, ContactImageLoader.ImageLoadCallback callback) {
        this.task = task;
        this.key = key;
        this.d = drawable;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Caching first means a callback that asks again gets the cached drawable instead of
        // queueing another load.
        task.loader.cache.put(key, new SoftReference(d));
        callback.onImageLoaded(d, key);
    }
}
