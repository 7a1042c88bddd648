package velvinex.example.dialer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import star.dialer.dialervault.R;

public class AudioPlayer extends Activity implements MediaPlayer.OnCompletionListener, View.OnClickListener {

    File[] vaultFiles;
    int position;
    MediaPlayer player;
    TextView titleView;
    ImageView pauseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        vaultFiles = (File[]) getIntent().getSerializableExtra("vaultFiles");
        titleView = (TextView) findViewById(R.id.tvTitle);
        pauseButton = (ImageView) findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(this);
        findViewById(R.id.btnPrevious).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        play(getIntent().getIntExtra("Position", 0));
    }

    void play(int index) {
        if (vaultFiles == null || vaultFiles.length == 0) {
            finish();
            return;
        }
        position = (index + vaultFiles.length) % vaultFiles.length;
        titleView.setText(vaultFiles[position].getName());
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(vaultFiles[position].getAbsolutePath());
            player.prepare();
            player.start();
            pauseButton.setImageResource(android.R.drawable.ic_media_pause);
        } catch (Exception e) {
            Toast.makeText(this, "Cannot play this file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPrevious:
                play(position - 1);
                break;
            case R.id.btnNext:
                play(position + 1);
                break;
            case R.id.btn_pause:
                if (player.isPlaying()) {
                    player.pause();
                    pauseButton.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    player.start();
                    pauseButton.setImageResource(android.R.drawable.ic_media_pause);
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (position + 1 < vaultFiles.length) {
            play(position + 1);
        } else {
            pauseButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
