/*
 * Plays one video in an activity. onCreate reads the video location from the launching intent's
 * "path" extra, gives it to the layout's VideoView as a URI, attaches a MediaController for the
 * user's playback controls and starts playback at once.
 */
package com.briravio.walking.video_player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.briravio.walking.R;

public class MediaPlayerVideo  extends Activity {

	private static final String PATH = "path";

	private Bundle extras;
	private String path;

	int videoPosition;

	private static ProgressDialog progressDialog;
	Runnable videoPositionThread;

	VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		extras = getIntent().getExtras();
		videoView = (VideoView)findViewById(R.id.videoview);
		// The caller must put the video location under this key; it is parsed as a URI below.
		String SrcPath = extras.getString(PATH);

		videoView.setVideoURI(Uri.parse(SrcPath));
		videoView.setMediaController(new MediaController(this));
		videoView.requestFocus();
		videoView.start();
	}



	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
