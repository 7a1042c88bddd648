/*
 * Does one contact-name lookup on ContactNameLoader's worker thread, then posts the result, which
 * may be null, to the loader's handler so the caching and the callback run on that handler's
 * thread.
 */
package velvinex.example.dialer;

class NameLoadTask implements Runnable {
    final ContactNameLoader loader;
    private final String key;
    private final ContactNameLoader.NameLoadCallback callback;

    NameLoadTask(ContactNameLoader contactNameLoader, String phoneNumber, ContactNameLoader.NameLoadCallback nameLoadCallback) {

        this.loader = contactNameLoader;
        this.key = phoneNumber;
        this.callback = nameLoadCallback;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        final String name = loader.lookupContactName(key);
        loader.handler.post(new NameLoadResultRunnable(this, key, name, callback));
    }
}
