/*
 * Drives the live component under Robolectric in the order the uni-app host uses (create, set
 * mode, mount, call JS methods, unload), against stub pusher, player and licence classes that keep
 * what was started. Each answer's code and message are collected in call order, and each emitted
 * event becomes "type code", so every assertion compares whole ordered lists. The licence state is
 * top-level and outlives any one component, so it is reset after each test.
 */
package uts.sdk.modules.hogwiseTencentLive

import android.os.Bundle
import android.os.Looper
import android.view.View

import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.uts.UTSArray

import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HogwiseTencentLiveComponentTest {
	private val context = RuntimeEnvironment.getApplication()
	private val rtmp = "rtmp://live.example/s"
	private val webrtc = "webrtc://live.example/s"
	private val licence = "https://licence.example/a"
	/**
	 * All three lists are shared by every component a test makes, so a test's expected list
	 * interleaves replies from all of them.
	 */
	private val replies = mutableListOf<String>()
	private val messages = mutableListOf<String>()
	private val events = mutableListOf<String>()
	/**
	 * A reply that is not a map with string "code" and "message" entries makes the cast throw and
	 * fails the test.
	 */
	private val callback = UniJSCallback {
		replies.add((it as Map<*, *>)["code"] as String)
		messages.add(it["message"] as String)
	}

	/** As uni-app does it: created, given its mode through the prop setter, then mounted. */
	private fun component(mode: String, mount: Boolean = true): HogwiseTencentLiveComponent {
		val instance = UniSDKInstance(context)
		instance.eventReceiver = { type, detail -> events.add("$type ${(detail as Map<*, *>)["code"]}") }
		val component = HogwiseTencentLiveComponent(instance, AbsVContainer<View>(), AbsComponentData<Any>())
		// The mode is set before NVLoad, as the host does it; with mount false, `$el` stays null.
		component.componentSetMode(mode)
		if (mount) {
			component.`$el` = component.NVLoad()
		}
		return component
	}

	/**
	 * Reads private fields by name through reflection, so renaming "pusher" or "player" in the
	 * component makes these helpers throw NoSuchFieldException.
	 */
	private fun HogwiseTencentLiveComponent.field(name: String) =
		HogwiseTencentLiveComponent::class.java.getDeclaredField(name).apply { isAccessible = true }

	private val HogwiseTencentLiveComponent.pusher get() = field("pusher").get(this) as V2TXLivePusher

	private val HogwiseTencentLiveComponent.player get() = field("player").get(this) as V2TXLivePlayer

	@After
	fun resetLicenceState() {
		// Restores the top-level licence globals; without this, a FAILED or ready state, or queued
		// callbacks, would carry into the next test.
		activeLicenseUrl = ""
		activeLicenseKey = ""
		pendingLicenseCallbacks = UTSArray()
		licenseState = "UNINITIALIZED"
	}

	@Test
	fun mount_makesTheViewThatTheSdkRendersInto() {
		// With no mounted view, the first call is expected to answer NOT_READY; the mounted one
		// answers OK.
		component("PLAY", mount = false).startPlay(webrtc, callback)
		val component = component("PLAY")
		component.startPlay(webrtc, callback)
		assertEquals(listOf("NOT_READY", "OK"), replies)
		assertSame(context, component.`$el`!!.context)
		assertSame(component.`$el`, component.player.renderView)
	}

	@Test
	fun modeProp_choosesPusherOrPlayer_inUpperCase() {
		// Lowercase modes are accepted. Trace: push gives OK then INVALID_MODE for startPlay; play
		// gives OK then INVALID_MODE for startPush.
		val push = component("push")
		push.startPreview(true, callback)
		push.startPlay(webrtc, callback)
		val play = component("play")
		play.startPlay(webrtc, callback)
		play.startPush(rtmp, callback)
		assertEquals(listOf("OK", "INVALID_MODE", "OK", "INVALID_MODE"), replies)
	}

	@Test
	fun initializeLicense_answersQueuedCallsOnce_andTheRefusalStays() {
		val component = component("PUSH")
		component.initializeLicense(licence, "key", callback)
		component.initializeLicense(licence, "key", callback)
		// The stub posts its refusal to the main looper, so both calls are still waiting before
		// idle() runs it.
		assertEquals(emptyList<String>(), replies)
		shadowOf(Looper.getMainLooper()).idle()
		// Answered at once: FAILED starts no second load.
		component.initializeLicense(licence, "key", callback)
		// After idle, both queued callbacks get "-1", the SDK result as a string, and the third
		// call is answered at once from the stored failure.
		assertEquals(listOf("-1", "-1", "-1"), replies)
	}

	@Test
	fun initializeLicense_refusesEmptyFieldsAndAnotherConfig() {
		val component = component("PUSH")
		// Trace: an empty URL and an empty key give INVALID_LICENSE_CONFIG; the valid call stays
		// pending because the looper is never idled; a changed URL and then a changed key each
		// give LICENSE_CONFIG_CHANGED.
		component.initializeLicense("", "key", callback)
		component.initializeLicense(licence, "", callback)
		component.initializeLicense(licence, "key", callback)
		component.initializeLicense("https://licence.example/b", "key", callback)
		component.initializeLicense(licence, "other", callback)
		assertEquals(listOf("INVALID_LICENSE_CONFIG", "INVALID_LICENSE_CONFIG", "LICENSE_CONFIG_CHANGED", "LICENSE_CONFIG_CHANGED"), replies)
	}

	@Test
	fun initializeLicense_readyAnswersOk() {
		val component = component("PUSH")
		component.initializeLicense(licence, "key", callback)
		// Calling the observer directly stands in for the SDK accepting the licence (result 0). A
		// fresh observer still drains the queue, so the queue lives in shared state rather than in
		// the observer.
		HogwiseLicenceObserver().onLicenceLoaded(0, "")
		// A second answer finds the queue empty.
		HogwiseLicenceObserver().onLicenceLoaded(0, "")
		// Answered OK at once from the ready state, giving the second OK.
		component.initializeLicense(licence, "key", callback)
		assertEquals(listOf("OK", "OK"), replies)
	}

	@Test
	fun startPreview_startsCameraThenMicrophone() {
		val component = component("PUSH")
		// false asks for the back camera, which the stub records in frontCamera.
		component.startPreview(false, callback)
		assertEquals(listOf("OK"), replies)
		assertTrue(component.pusher.cameraStarted && component.pusher.microphoneStarted)
		assertFalse(component.pusher.frontCamera)
	}

	@Test
	fun startPreview_failure_leavesNoCaptureRunning_andKeepsTheOpenSide() {
		val component = component("PUSH")
		var cameraCode = 0
		// A subclass of the stub that injects failure codes; cameraCode 0 lets the camera start
		// normally.
		val failing = object : V2TXLivePusherImpl(context, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP) {
			override fun startCamera(frontCamera: Boolean) = if (cameraCode != 0) cameraCode else super.startCamera(frontCamera)
			override fun startMicrophone() = -1
		}
		component.field("pusher").set(component, failing)
		component.startPreview(true, callback)
		assertFalse(failing.cameraStarted)
		cameraCode = -1
		// Now the camera itself fails, so the open side recorded by the component stays front from
		// the first call.
		component.startPreview(false, callback)
		// The back camera never opened, so the switch goes to the back.
		component.switchCamera(callback)
		assertFalse(failing.frontCamera)
		assertEquals(listOf("SDK_ERROR", "SDK_ERROR", "OK"), replies)
		// Messages come in failure order: microphone first, then camera.
		assertEquals(listOf("麦克风启动失败", "摄像头启动失败"), messages.take(2))
	}

	@Test
	fun startPush_pushesToRtmp_andEmitsPushStates() {
		val component = component("PUSH")
		component.startPush(rtmp, callback)
		assertEquals(listOf("OK"), replies)
		assertEquals(rtmp, component.pusher.pushUrl)
		// The stub reports both states before startPush returns, and the component emits each
		// status name as the event code.
		assertEquals(listOf("pushstate V2TXLivePushStatusConnecting", "pushstate V2TXLivePushStatusConnectSuccess"), events)
	}

	@Test
	fun startPush_refusesOtherUrls_andAnswersSdkCodesAsStrings() {
		val component = component("PUSH")
		component.startPush("http://live.example/s", callback)
		component.startPush("RTMP://live.example/s", callback)
		component.startPush("rtmp://", callback)
		assertEquals(listOf("INVALID_URL", "INVALID_URL", "-2"), replies)
	}

	@Test
	fun stopPush_isOk_alsoWhenNothingPushes() {
		val component = component("PUSH")
		component.stopPush(callback)
		component.startPush(rtmp, callback)
		component.stopPush(callback)
		assertEquals(listOf("OK", "OK", "OK"), replies)
		// Only one Disconnected event is emitted, because the stub reports it only while a URL is
		// set.
		assertEquals("pushstate V2TXLivePushStatusDisconnected", events.last())
	}

	@Test
	fun startPlay_playsWebRtc_andEmitsPlayStates() {
		val component = component("PLAY")
		component.startPlay(webrtc, callback)
		assertEquals(listOf("OK"), replies)
		assertEquals(webrtc, component.player.playUrl)
		// A max cache of 0 shows that a webrtc play sets no cache parameters.
		assertEquals(0f, component.player.cacheMaxTime)
		assertEquals(listOf("playstate CONNECTED", "playstate FIRST_VIDEO_FRAME"), events)
	}

	@Test
	fun startPlay_httpFlvSetsCacheParams_andOtherUrlsAreInvalid() {
		val component = component("PLAY")
		// Trace: the flv marker sits only in the query, so this URL is INVALID_URL, and rtmp is
		// invalid for play; the trimmed, mixed-case https URL with an .FLV path is OK and sets min
		// 0.5 and max 1.5.
		component.startPlay("http://live.example/s.mp4?f=.flv", callback)
		component.startPlay(rtmp, callback)
		component.startPlay(" HTTPS://Live.Example/S.FLV?token=a ", callback)
		assertEquals(listOf("INVALID_URL", "INVALID_URL", "OK"), replies)
		assertEquals(0.5f, component.player.cacheMinTime)
		assertEquals(1.5f, component.player.cacheMaxTime)
	}

	@Test
	fun stopPlay_isOk_alsoWhenNothingPlays() {
		val component = component("PLAY")
		component.stopPlay(callback)
		component.startPlay(webrtc, callback)
		component.stopPlay(callback)
		assertEquals(listOf("OK", "OK", "OK"), replies)
		assertNull(component.player.playUrl)
	}

	@Test
	fun switchCamera_flipsTheOpenSide_andIsNotReadyBeforePreview() {
		val component = component("PUSH")
		// NOT_READY before any preview; then back to front, then front to back.
		component.switchCamera(callback)
		component.startPreview(false, callback)
		component.switchCamera(callback)
		assertTrue(component.pusher.frontCamera)
		component.switchCamera(callback)
		assertFalse(component.pusher.frontCamera)
		assertEquals(listOf("NOT_READY", "OK", "OK", "OK"), replies)
	}

	@Test
	fun setMicrophoneMuted_pausesAndResumesAudio_andIsNotReadyWithoutPusher() {
		val component = component("PUSH")
		// Expected NOT_READY before startPreview; afterwards mute pauses the audio and unmute
		// resumes it.
		component.setMicrophoneMuted(true, callback)
		component.startPreview(true, callback)
		component.setMicrophoneMuted(true, callback)
		assertTrue(component.pusher.audioPaused)
		component.setMicrophoneMuted(false, callback)
		assertFalse(component.pusher.audioPaused)
		assertEquals(listOf("NOT_READY", "OK", "OK", "OK"), replies)
	}

	@Test
	fun releaseAndUnloadHooks_stopAndDetachEverythingOnce_thenAnswerReleased() {
		val component = component("PUSH")
		var destroyed = 0
		// A view that counts onDestroy calls; release and both unload hooks together must destroy
		// it exactly once.
		component.`$el` = object : TXCloudVideoView(context) {
			override fun onDestroy() {
				destroyed++
			}
		}
		component.startPreview(true, callback)
		component.startPush(rtmp, callback)
		// The reference is taken before release so its state can be checked after teardown.
		val pusher = component.pusher
		component.release(callback)
		component.NVBeforeUnload()
		component.NVUnloaded()
		assertEquals(1, destroyed)
		assertFalse(pusher.cameraStarted || pusher.microphoneStarted)
		assertTrue(pusher.released && pusher.pushUrl == null && pusher.observer == null && pusher.renderView == null)
		component.startPreview(true, callback)
		component.initializeLicense(licence, "key", callback)
		// Trace: preview, push and release give OK; every later call, initializeLicense included,
		// gives RELEASED.
		assertEquals(listOf("OK", "OK", "OK", "RELEASED", "RELEASED"), replies)
	}

	@Test
	fun unloadHooks_detachThePlayer() {
		val component = component("PLAY")
		component.startPlay(webrtc, callback)
		val player = component.player
		// NVBeforeUnload alone must stop the play and detach the observer and view, and make later
		// calls answer RELEASED.
		component.NVBeforeUnload()
		component.startPlay(webrtc, callback)
		assertTrue(player.playUrl == null && player.observer == null && player.renderView == null)
		assertEquals(listOf("OK", "RELEASED"), replies)
	}

	@Test
	fun sdkErrorsAndWarnings_becomeEvents() {
		val push = component("PUSH")
		push.startPreview(true, callback)
		// The observers are called directly to imitate SDK errors and warnings; codes pass through
		// unchanged as nativeerror and networkwarning events.
		push.pusher.observer!!.onError(-1301, "", Bundle())
		push.pusher.observer!!.onWarning(1101, "", Bundle())
		val play = component("PLAY")
		play.startPlay(webrtc, callback)
		val player = play.player
		player.observer!!.onError(player, -2301, "", Bundle())
		player.observer!!.onWarning(player, 2105, "", Bundle())
		// firstPlay false is expected to give VIDEO_PLAYING, while the stub's true gave
		// FIRST_VIDEO_FRAME.
		player.observer!!.onVideoPlaying(player, false, Bundle())
		assertEquals(
			listOf(
				"nativeerror -1301", "networkwarning 1101", "playstate CONNECTED", "playstate FIRST_VIDEO_FRAME",
				"nativeerror -2301", "networkwarning 2105", "playstate VIDEO_PLAYING"
			),
			events
		)
	}
}
