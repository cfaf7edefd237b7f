/*
 * Plays a bundled raw video inside a given RelativeLayout and tells native code when it ends.
 * playVideo builds an android.resource URI, starts playback and sets the isPlaying flag. Natural
 * completion or removeVideo clears the flag, sends Jni.videoEvent(1) and removes the view from the
 * layout. The back key is forwarded as an async request, and onPause/onResume save and restore the
 * position only while the flag is set.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import gan.wei.yuan.R;

import org.cocos2dx.jni.Jni;

public class Cocos2dxVideo extends VideoView {
	private final RelativeLayout mRelativeLayout;
	private final VideoView mVideo;
	private final Context mContext;

	/**
	 * Kept apart from VideoView's own state; the isPlaying override returns it, so it stays true
	 * across onPause.
	 */
	private boolean isPlaying = false;

	private int mPosition = 0;
	/**
	 * Time of the last forwarded back press, used by the 500 ms throttle.
	 */
	private long curTime = 0;

	public Cocos2dxVideo(Context context, RelativeLayout layout) {
		super(context);

		MediaController mediaController = new MediaController(context);
		mediaController.setVisibility(INVISIBLE);

		setZOrderOnTop(true);
		setMediaController(mediaController);
		setVisibility(INVISIBLE);

		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mRelativeLayout != null) {
					isPlaying = false;
					Jni.videoEvent(1);
					mRelativeLayout.removeView(mVideo);
				}
			}
		});

		setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode,KeyEvent event){
				boolean ret = false;
				switch(keyCode){
					case KeyEvent.KEYCODE_BACK:
						// Back is consumed even when throttled, so default back handling never
						// runs.
						ret = true;
						// Send at most one back request per 500 ms
						if (System.currentTimeMillis() > (curTime + 500)){
							curTime = System.currentTimeMillis();
							Cocos2dxHelper.asyncRequest("{\"type\":50,\"value\":0}");
						}
						break;
				}
				return ret;
			}

		});

		mVideo = this;
		mContext = context;
		mRelativeLayout = layout;
	}
	public void playVideo(int nID) {
		// nID indexes this array, so 0 is its only valid value.
		int[] videos = new int[]{
			R.raw.start,
		};

		if (mRelativeLayout != null && mVideo != null) {
			String sUri = "android.resource://" + mContext.getPackageName() + "/" + videos[nID];

			setVisibility(VISIBLE);
			setVideoURI(Uri.parse(sUri));

			start();

            isPlaying = true;
		}
	}

	public void removeVideo(int nID) {
		if (mRelativeLayout != null && isPlaying) {
			isPlaying = false;
			Jni.videoEvent(1);
			mRelativeLayout.removeView(mVideo);
		}
	}

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    public void onResume() {
        if(isPlaying) {
			playVideo(0);
            mVideo.start();
            mVideo.seekTo(mPosition);
        }
    }

    public void onPause() {
        if(isPlaying) {
            // Position must be read before stopPlayback, which ends the playback session.
            mPosition = this.getCurrentPosition();
            this.stopPlayback();
        }
    }
}
