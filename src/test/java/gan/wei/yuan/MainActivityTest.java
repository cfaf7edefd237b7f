/*
 * Checks MainActivity's wiring through the controller that Phone.launch returns. It covers what
 * onCreate sets up (Sdk's context, DataEye debug mode, the billing bind, the intro video) and the
 * video reporting its end to Jni once. It also checks the back key's throttled message to the game
 * and what pause, resume and destroy pass to the video, Facebook app events, DataEye and the
 * billing binding.
 */
package gan.wei.yuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.android.vending.billing.PlayStoreBillingService;
import com.facebook.sdk.Sdk;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxVideo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The single Jni message expected when the video goes, however many times removal happens.
	 */
	private static final String VIDEO_EVENT = "videoEvent 1";
	private static final String BACK = "{\"type\":50,\"value\":0}";

	private ActivityController<MainActivity> controller;
	private Cocos2dxVideo video;

	@Before
	public void launch() throws Exception {
		controller = Phone.launch(new PlayStoreBillingService(RuntimeEnvironment.getApplication()));
		// The video is the layout's first child, placed over the inflated views.
		video = (Cocos2dxVideo) Phone.layout(controller.get()).getChildAt(0);
	}

	@Test
	public void startInitsSdkAndPlaysIntroOverLayout() {
		assertSame(controller.get(), Sdk.mContext);
		assertTrue(Phone.logged("DataEye").contains("setDebugMode false"));
		// Exactly one bound connection: Sdk's billing bind, answered by the store that Phone
		// registered.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		assertEquals("android.resource://gan.wei.yuan/" + R.raw.start, shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void removeVideoRemovesItAndReportsOnce() {
		video.removeVideo(0);
		// The second call must send nothing, since only one event is allowed below.
		video.removeVideo(0);
		assertEquals(-1, Phone.layout(controller.get()).indexOfChild(video));
		assertEquals(Collections.singletonList(VIDEO_EVENT), Phone.logged("Jni"));
	}

	@Test
	public void completionRemovesItAndLaterRemoveVideoSendsNoSecondEvent() {
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(-1, Phone.layout(controller.get()).indexOfChild(video));
		video.removeVideo(0);
		assertEquals(Collections.singletonList(VIDEO_EVENT), Phone.logged("Jni"));
	}

	@Test
	public void backKeyAsksTheGameAtMostOncePer500ms() throws InterruptedException {
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The UP comes within 500 ms of the DOWN, so only one message is expected for the whole
		// press.
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(Collections.singletonList(BACK), Phone.logged("Cocos2dxHelper"));
		// Waiting past 500 ms lets the next press through.
		Thread.sleep(510);
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList(BACK, BACK), Phone.logged("Cocos2dxHelper"));
		// Back only asks the game; the activity must not finish by itself.
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void resumePlaysOnFromWherePauseStopped() {
		video.seekTo(1500);
		controller.pause();
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
		video.seekTo(0); // stopPlayback released the player, and its position with it
		// Resume must return to the 1500 ms that pause kept and start playing again.
		controller.resume();
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals(1500, video.getCurrentPosition());
	}

	@Test
	public void lifecycleReachesAppEventsAnalyticsAndBilling() {
		// setup already resumed once, so pause, resume, pause makes two resume/pause pairs in each
		// log. Destroy adds onKillProcessOrExit and unbinds billing.
		controller.pause().resume().pause().stop().destroy();
		assertEquals(Arrays.asList("activateApp gan.wei.yuan", "deactivateApp gan.wei.yuan",
				"activateApp gan.wei.yuan", "deactivateApp gan.wei.yuan"), Phone.logged("Facebook"));
		String activity = controller.get().toString();
		assertEquals(Arrays.asList("setDebugMode false", "onResume " + activity, "onPause " + activity,
				"onResume " + activity, "onPause " + activity, "onKillProcessOrExit"), Phone.logged("DataEye"));
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
