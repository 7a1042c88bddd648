package velvinex.deviceadmin;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device administrator that protects the app from being uninstalled.
 */
public class DialerMyAdmin extends DeviceAdminReceiver {
}
