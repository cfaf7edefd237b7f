/*
 * Sets up the game's only screen: onCreate inflates the layout, gives Sdk the activity, then lays
 * a full-size Cocos2dxVideo over the layout and starts it. Resume and pause go on to both Sdk and
 * the video; destroy, saved state and activity results go to Sdk alone.
 */
package gan.wei.yuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.facebook.sdk.Sdk;

import org.cocos2dx.lib.Cocos2dxVideo;

/**
 * The game's start: shows activity_main, hands Sdk its context and plays the intro video over the
 * layout; the lifecycle goes on to Sdk and the video.
 */
public class MainActivity extends Activity {
	private Cocos2dxVideo mVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_main, null);
		setContentView(layout);

		Sdk.initContext(this, savedInstanceState);

		// mVideo is set only here, so onResume and onPause depend on onCreate having run first,
		// which the activity lifecycle ensures.
		mVideo = new Cocos2dxVideo(this, layout);
		layout.addView(mVideo, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mVideo.playVideo(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Sdk.onResume();
		mVideo.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Sdk.onPause();
		mVideo.onPause();
	}

	@Override
	protected void onDestroy() {
		// Sdk is torn down before super.onDestroy, while the activity is still alive.
		Sdk.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Sdk.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Sdk.onActivityResult(requestCode, resultCode, data);
	}
}
