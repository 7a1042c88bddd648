/*
 * Runs one photo load on ContactImageLoader's worker thread and posts the drawable to the loader's
 * handler, so the cache write and the callback happen on that handler's thread rather than on the
 * worker.
 */
package velvinex.example.dialer;

import android.graphics.drawable.Drawable;

class ImageLoadTask implements Runnable {
    final ContactImageLoader loader;
    private final String key;
    private final ContactImageLoader.ImageLoadCallback callback;

    ImageLoadTask(ContactImageLoader contactImageLoader, String lookupKey, ContactImageLoader.ImageLoadCallback imageLoadCallback) {

        this.loader = contactImageLoader;
        this.key = lookupKey;
        this.callback = imageLoadCallback;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        final Drawable d = loader.loadContactPhoto(key);
        loader.handler.post(new ImageLoadResultRunnable(this, key, d, callback));
    }
}
