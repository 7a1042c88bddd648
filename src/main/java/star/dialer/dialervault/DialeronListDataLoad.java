/*
 * Callback for loaders that deliver string lists, as an array or an ArrayList, or report internet
 * availability.
 */
package star.dialer.dialervault;

import java.util.ArrayList;

public interface DialeronListDataLoad {

    void onlistLoaded (String[] array);
    void onlistLoaded (ArrayList<String> listApp);
    void isInternetAvailable(boolean isAvailable);
}
