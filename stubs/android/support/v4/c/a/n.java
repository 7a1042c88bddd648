// Stand-in for support-v4's RoundedBitmapDrawableFactory (obfuscated n).
package android.support.v4.c.a;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class n {
	// create
	public static l a(Resources res, Bitmap bitmap) {
		return new l(res, bitmap);
	}
}
