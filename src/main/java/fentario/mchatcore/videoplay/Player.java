/*
 * Full-screen activity that plays the video whose URI string arrives in the intent extra key_url.
 * onCreate builds the layout in code, a RelativeLayout holding a centred VideoView and an
 * indeterminate spinner, then wires the listeners. PreparedListener hides the spinner once the
 * media is ready, and CompletionListener finishes the activity at the end. ErrorListener reports
 * errors as unhandled.
 */
package fentario.mchatcore.videoplay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class Player extends Activity {
    protected VideoView videoView;
    /**
     * Protected so PreparedListener, in this package, can hide the spinner.
     */
    protected ProgressBar progressBar;

    public Player() {
        super();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This must run before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen awake while this activity's window is showing.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setId(1);
        layout.setGravity(Gravity.CENTER);
        // Fills the window with one fixed background colour behind the video.
        layout.setBackgroundColor(-16777216);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(layout);
        this.videoView = new VideoView(this);
        this.videoView.setId(2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The video and the spinner share the centre.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.videoView.setLayoutParams(params);
        layout.addView(this.videoView);
        this.progressBar = new ProgressBar(this);
        this.progressBar.setId(3);
        this.progressBar.setIndeterminate(true);
        this.progressBar.setEnabled(true);
        this.progressBar.setVisibility(View.VISIBLE);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.progressBar.setLayoutParams(params);
        // Added after the video view, so RelativeLayout draws the spinner on top of it.
        layout.addView(this.progressBar);
        // The extra must be present; no default URL is used.
        String url = this.getIntent().getStringExtra("key_url");
        this.videoView.setVideoURI(Uri.parse(url));
        this.videoView.setOnCompletionListener(new CompletionListener(this));
        MediaController mediaController = new MediaController(this);
        this.videoView.setMediaController(mediaController);
        // A timeout of 0 asks the controller to stay shown until it is hidden.
        mediaController.show(0);
        this.videoView.setOnPreparedListener(new PreparedListener(this));
        this.videoView.setOnErrorListener(new ErrorListener(this));
        this.videoView.requestFocus();
        // Called before preparation finishes; VideoView records the request and starts playing
        // once ready.
        this.videoView.start();
    }
}
