package fentario.mchatcore.videoplay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Full-screen player for the URL in the "key_url" extra. It finishes itself when playback
 * completes.
 */
public class Player extends Activity {
    protected VideoView videoView;
    protected ProgressBar progressBar;

    public Player() {
        super();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is FEATURE_NO_TITLE; this must run before setContentView.
        this.requestWindowFeature(1);
        // 1024 is FLAG_FULLSCREEN, and 128 below is FLAG_KEEP_SCREEN_ON.
        this.getWindow().setFlags(1024, 1024);
        this.getWindow().setFlags(128, 128);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setId(1);
        layout.setGravity(17);
        layout.setBackgroundColor(-16777216);
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.setContentView(layout);
        this.videoView = new VideoView(this);
        this.videoView.setId(2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // 13 is CENTER_IN_PARENT, so the video and the spinner share the centre.
        params.addRule(13);
        this.videoView.setLayoutParams(params);
        layout.addView(this.videoView);
        this.progressBar = new ProgressBar(this);
        this.progressBar.setId(3);
        this.progressBar.setIndeterminate(true);
        this.progressBar.setEnabled(true);
        this.progressBar.setVisibility(0);
        params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(13);
        this.progressBar.setLayoutParams(params);
        layout.addView(this.progressBar);
        String url = this.getIntent().getStringExtra("key_url");
        this.videoView.setVideoURI(Uri.parse(url));
        this.videoView.setOnCompletionListener(new CompletionListener(this));
        MediaController mediaController = new MediaController(this);
        this.videoView.setMediaController(mediaController);
        // A timeout of 0 keeps the controls shown until they are hidden explicitly.
        mediaController.show(0);
        this.videoView.setOnPreparedListener(new PreparedListener(this));
        this.videoView.setOnErrorListener(new ErrorListener(this));
        this.videoView.requestFocus();
        // Called before preparation ends; VideoView begins playing once the media is prepared.
        this.videoView.start();
    }
}
