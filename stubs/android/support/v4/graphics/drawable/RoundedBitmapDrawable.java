// Stand-in for support-v4's RoundedBitmapDrawable: draws its bitmap, as a circle when asked.
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class RoundedBitmapDrawable extends BitmapDrawable {
	private boolean circular;

	RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public void setCircular(boolean circular) {
		this.circular = circular;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		if (!circular || bitmap == null) {
			super.draw(canvas);
			return;
		}
		Rect b = getBounds();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(bitmap, Math.max(1, b.width()), Math.max(1, b.height()), true),
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.translate(b.left, b.top);
		canvas.drawCircle(b.width() / 2f, b.height() / 2f, Math.min(b.width(), b.height()) / 2f, paint);
		canvas.translate(-b.left, -b.top);
	}
}
