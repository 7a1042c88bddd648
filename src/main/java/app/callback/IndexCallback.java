/*
 * Single-method callback through which a caller hands over one int count.
 */
package app.callback;

public interface IndexCallback {
    public void accept(int count);
}
