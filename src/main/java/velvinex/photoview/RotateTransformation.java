package velvinex.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

// Turns the loaded bitmap by the given angle
public class RotateTransformation extends BitmapTransformation {

	private final float degrees;

	public RotateTransformation(Context context, float degrees) {
		super(context);
		this.degrees = degrees;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(),
				toTransform.getHeight(), matrix, true);
	}

	@Override
	public String getId() {
		return "velvinex.photoview.RotateTransformation." + degrees;
	}
}
