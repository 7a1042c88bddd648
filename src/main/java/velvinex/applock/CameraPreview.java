package velvinex.applock;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Shows the camera preview of the intruder selfie on the given surface
 */
public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
	SurfaceHolder holder;
	Camera camera;

	public CameraPreview(Context context, SurfaceView surfaceView) {
		super(context);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		setCamera(camera);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		setCamera(camera);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}
}
