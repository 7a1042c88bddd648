package star.dialer.dialervault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static star.dialer.dialervault.DialerViewImageActivityTest.*;

import android.content.Intent;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class DialerVideoViewNEWActivityTest {
	File folder = new File(ctx().getFilesDir(), "locker1762/Videos");

	@Test
	public void tappedVideoPlaysInPlayer() throws Exception {
		File v = write(new File(folder, "clip.mp4"), "v", 0);
		Intent i = tapInVault(folder, "clip.mp4");
		assertEquals(v.getPath(), i.getStringExtra("videoPath"));
		DialerVideoViewNEWActivity vv = Robolectric.buildActivity(DialerVideoViewNEWActivity.class, i).setup().get();
		ShadowVideoView video = shadowOf((VideoView) vv.findViewById(R.id.videoView1));
		assertEquals(v.getPath(), video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
