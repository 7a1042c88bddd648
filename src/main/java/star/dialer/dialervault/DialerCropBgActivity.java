package star.dialer.dialervault;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import velvinex.applock.AppLockUtils;

// Shows a gallery image and sets its centre, cut to the screen's aspect, as the lock background
public class DialerCropBgActivity extends Activity {

	Bitmap bitmap;
	int screenWidth;
	int screenHeight;

	class CropClickListener implements View.OnClickListener {
		CropClickListener() {
		}

		@Override
		public void onClick(View v) {
			try {
				FileOutputStream out = new FileOutputStream(new File(getFilesDir() + "/lock_bg.jpg"));
				centerCrop(bitmap, screenWidth, screenHeight).compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				setResult(RESULT_OK);
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(), "Error setting background", Toast.LENGTH_LONG).show();
			}
			finish();
		}
	}

	// the largest centred part of the image with the aspect of width x height
	static Bitmap centerCrop(Bitmap source, int width, int height) {
		int cropWidth = source.getWidth();
		int cropHeight = source.getHeight();
		if ((long) cropWidth * height > (long) cropHeight * width) {
			cropWidth = (int) ((long) cropHeight * width / height);
		} else {
			cropHeight = (int) ((long) cropWidth * height / width);
		}
		return Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2, (source.getHeight() - cropHeight) / 2,
				cropWidth, cropHeight);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lactivity_crop_bg);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		String path = getIntent().getStringExtra("path");
		bitmap = path == null ? null : AppLockUtils.loadFileBitmap(path, screenWidth, screenHeight);
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), "Error setting gallery background\n try again", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.ivCrop)).setImageBitmap(bitmap);
		findViewById(R.id.btnCrop).setOnClickListener(new CropClickListener());
	}
}
