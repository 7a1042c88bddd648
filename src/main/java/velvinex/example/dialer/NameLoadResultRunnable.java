/*
 * Finishes one name lookup on the loader's handler thread by caching the name under its phone
 * number and then notifying the callback.
 */
package velvinex.example.dialer;

import java.lang.ref.SoftReference;

class NameLoadResultRunnable implements Runnable {

    final NameLoadTask task;
    private final String key;
    private final String name;
    private final ContactNameLoader.NameLoadCallback callback;

    NameLoadResultRunnable(NameLoadTask task, String key, String name, ContactNameLoader.NameLoadCallback callback) {
        this.task = task;
        this.key = key;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null name, returned when permission is missing, is cached as an empty reference and
        // later treated as a miss.
        task.loader.cache.put(key, new SoftReference(name));
        callback.onNameLoaded(name, key);
    }
}
