/*
 * A native live-streaming view built on a TXCloudVideoView that, depending on the mode property,
 * either captures camera and microphone and pushes over RTMP, or plays a webrtc or HTTP-FLV
 * stream. Script-facing methods check their input, then get a pusher or player through
 * requirePusher or requirePlayer, which create it on first use and bind it to the view. Every path
 * answers its callback once with a code and message map: "OK" on success, or a named or numeric
 * error code. License setup uses module-level state shared by all instances, so one license
 * applies for the whole process and concurrent callers are queued. releaseNative runs at most
 * once; after it, any method that needs a pusher or player replies RELEASED.
 */
package uts.sdk.modules.hogwiseTencentLive

import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.ui.component.WXComponentProp
import com.tencent.rtmp.ui.TXCloudVideoView

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.uts.component.UTSComponent

open class HogwiseTencentLiveComponent(
	instance: UniSDKInstance,
	parent: AbsVContainer<*>,
	componentData: AbsComponentData<*>
) : UTSComponent<com.tencent.rtmp.ui.TXCloudVideoView>(instance, parent, componentData) {
	/**
	 * Null until requirePlayer succeeds in PLAY mode, and set back to null by releaseNative.
	 */
	private var player: com.tencent.live2.V2TXLivePlayer? = null
	private var pusher: com.tencent.live2.V2TXLivePusher? = null
	/**
	 * Nothing shown resets this, so a released component never creates a pusher or player again.
	 */
	private var released = false
	/**
	 * Drives the toggle in switchCamera and is updated only after the SDK returns 0.
	 */
	private var frontCamera = true

	/** 播放或推流模式 */
	open var mode = "PLAY"

	override fun NVLoad(): com.tencent.rtmp.ui.TXCloudVideoView = com.tencent.rtmp.ui.TXCloudVideoView(`$androidContext`!!)

	/**
	 * Both unload hooks call releaseNative; the released flag turns the second call into a no-op.
	 */
	override fun NVBeforeUnload() {
		releaseNative()
	}
	
	override fun NVUnloaded() {
		releaseNative()
	}


	/** 初始化腾讯云直播 License */
	@JSMethod(uiThread = false)
	open fun initializeLicense(licenseUrl: String, licenseKey: String, callback: UniJSCallback) {
		if (licenseUrl.isEmpty() || licenseKey.isEmpty()) {
			reply(callback, "INVALID_LICENSE_CONFIG", "直播 License 配置不完整");
			return
		}
		if (released) {
			reply(callback, "RELEASED", "原生直播组件已释放");
			return
		}
		// The first recorded URL and key stay fixed for the process, even after a FAILED outcome,
		// so a different pair is refused rather than applied.
		if (activeLicenseUrl.isNotEmpty() && (activeLicenseUrl != licenseUrl || activeLicenseKey != licenseKey)) {
			reply(callback, "LICENSE_CONFIG_CHANGED", "直播 License 配置已变更，请重新启动 App");
			return
		}
		if (licenseState == "READY") {
			reply(callback, "OK", "直播 License 已生效");
			return
		}
		// The check and the queueing share licenseLock, so a callback cannot slip in between the
		// state check and the list swap in flushLicenseCallbacks.
		synchronized(licenseLock) {
			if (licenseState == "INITIALIZING") {
				pendingLicenseCallbacks.push(callback);
				return
			}
		}
		if (licenseState == "FAILED") {
			reply(callback, licenseFailureCode, licenseFailureMessage);
			return
		}

		// State is recorded before setLicence, so a call arriving during setup takes the
		// INITIALIZING branch and queues instead of starting a second setup.
		activeLicenseUrl = licenseUrl;
		activeLicenseKey = licenseKey;
		licenseState = "INITIALIZING";
		pendingLicenseCallbacks.push(callback);
		com.tencent.live2.V2TXLivePremier.setObserver(HogwiseLicenceObserver());
		com.tencent.live2.V2TXLivePremier.setLicence(`$androidContext`!!, licenseUrl, licenseKey);
	}


	/** 启动摄像头和麦克风预览 */
	@JSMethod(uiThread = false)
	open fun startPreview(frontCamera: Boolean, callback: UniJSCallback) {
		val pusherValue = requirePusher(callback) ?: return;
		// Camera is started before microphone; if the microphone fails, the camera is stopped so
		// the preview is not left half-running.
		if (pusherValue.startCamera(frontCamera) != 0) {
			reply(callback, "SDK_ERROR", "摄像头启动失败");
			return
		}
		this.frontCamera = frontCamera;
		if (pusherValue.startMicrophone() != 0) {
			pusherValue.stopCamera();
			reply(callback, "SDK_ERROR", "麦克风启动失败");
			return
		}
		reply(callback, "OK", "直播预览已启动");
	}


	/** 启动推流 */
	@JSMethod(uiThread = false)
	open fun startPush(pushUrl: String, callback: UniJSCallback) {
		if (!isRtmpUrl(pushUrl)) {
			reply(callback, "INVALID_URL", "推流地址必须使用 rtmp 协议");
			return
		}
		val pusherValue = requirePusher(callback) ?: return
		replySdkResult(callback, pusherValue.startPush(pushUrl), "推流已启动", "推流启动失败")
	}


	/** 停止推流 */
	@JSMethod(uiThread = false)
	open fun stopPush(callback: UniJSCallback) {
		// With no pusher there is nothing to stop, so this answers OK without creating one,
		// including after release.
		val pusherValue = pusher;
		if (pusherValue == null) {
			reply(callback, "OK", "推流已停止");
			return
		}
		replySdkResult(callback, pusherValue.stopPush(), "推流已停止", "推流停止失败");
	}


	/** 启动直播播放 */
	@JSMethod(uiThread = false)
	open fun startPlay(playUrl: String, callback: UniJSCallback) {
		if (!isSupportedPlayUrl(playUrl)) {
			reply(callback, "INVALID_URL", "播放地址必须使用 webrtc 或 HTTP-FLV 协议");
			return
		}
		val playerValue = requirePlayer(callback) ?: return
		// Cache settings are applied before startLivePlay; webrtc URLs pass straight through.
		if (!configureLowLatencyPlayback(playerValue, playUrl, callback)) {
			return
		}
		replySdkResult(callback, playerValue.startLivePlay(playUrl), "播放已启动", "播放启动失败");
	}


	/** 停止直播播放 */
	@JSMethod(uiThread = false)
	open fun stopPlay(callback: UniJSCallback) {
		val playerValue = player;
		if (playerValue == null) {
			reply(callback, "OK", "播放已停止");
			return
		}
		replySdkResult(callback, playerValue.stopPlay(), "播放已停止", "播放停止失败");
	}


	/** 切换前后摄像头 */
	@JSMethod(uiThread = false)
	open fun switchCamera(callback: UniJSCallback) {
		val pusherValue = pusher;
		if (pusherValue == null) {
			reply(callback, "NOT_READY", "摄像头尚未启动");
			return
		}
		val nextFrontCamera = !frontCamera;
		val code = pusherValue.deviceManager.switchCamera(nextFrontCamera);
		if (code == 0) {
			frontCamera = nextFrontCamera;
		}
		replySdkResult(callback, code, "摄像头已切换", "摄像头切换失败");
	}


	/** 设置麦克风静音 */
	@JSMethod(uiThread = false)
	open fun setMicrophoneMuted(muted: Boolean, callback: UniJSCallback) {
		val pusherValue = pusher;
		if (pusherValue == null) {
			reply(callback, "NOT_READY", "麦克风尚未启动");
			return
		}
		val code = if (muted) {
			pusherValue.pauseAudio();
		} else {
			pusherValue.resumeAudio();
		}
		replySdkResult(callback, code, if (muted) "麦克风已静音" else "麦克风已恢复", "麦克风状态切换失败");
	}


	/** 释放原生直播资源 */
	@JSMethod(uiThread = false)
	open fun release(callback: UniJSCallback) {
		releaseNative();
		reply(callback, "OK", "原生直播资源已释放");
	}


	open fun requirePusher(callback: UniJSCallback): com.tencent.live2.V2TXLivePusher? {
		if (released) {
			reply(callback, "RELEASED", "原生直播组件已释放");
			return null
		}
		// The mode is upper-cased first, so "push" is accepted. Checks run in order: released,
		// then mode, then whether the view exists.
		if (mode.toUpperCase() != "PUSH") {
			reply(callback, "INVALID_MODE", "当前组件不是推流模式");
			return null
		}
		if (`$el` == null) {
			reply(callback, "NOT_READY", "原生画面尚未就绪");
			return null
		}
		if (pusher == null) {
			val next = com.tencent.live2.impl.V2TXLivePusherImpl(
				`$androidContext`!!,
				com.tencent.live2.V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP
			);
			next.setObserver(HogwisePusherObserver(this));
			// On a failed bind the new pusher is detached and released and the field stays null,
			// so the next call retries from scratch.
			if (next.setRenderView(`$el`!!) != 0) {
				next.setObserver(null);
				next.setRenderView(null as TXCloudVideoView?);
				next.release();
				reply(callback, "SDK_ERROR", "推流画面绑定失败");
				return null
			}
			pusher = next;
		}
		return pusher
	}


	open fun requirePlayer(callback: UniJSCallback): com.tencent.live2.V2TXLivePlayer? {
		if (released) {
			reply(callback, "RELEASED", "原生直播组件已释放");
			return null
		}
		if (mode.toUpperCase() != "PLAY") {
			reply(callback, "INVALID_MODE", "当前组件不是播放模式");
			return null
		}
		if (`$el` == null) {
			reply(callback, "NOT_READY", "原生画面尚未就绪");
			return null
		}
		if (player == null) {
			val next = com.tencent.live2.impl.V2TXLivePlayerImpl(`$androidContext`!!);
			next.setObserver(HogwisePlayerObserver(this));
			// On a failed bind the observer and view are detached and the player field stays null,
			// so the next call builds a fresh one.
			if (next.setRenderView(`$el`!!) != 0) {
				next.setObserver(null);
				next.setRenderView(null as TXCloudVideoView?);
				reply(callback, "SDK_ERROR", "播放画面绑定失败");
				return null
			}
			player = next;
		}
		return player
	}


	open fun isRtmpUrl(url: String): Boolean {
		return url.startsWith("rtmp://");
	}

	open fun isWebRtcUrl(url: String): Boolean {
		return url.startsWith("webrtc://");
	}

	open fun isHttpFlvUrl(url: String): Boolean {
		val normalizedUrl = url.trim().lowercase();
		if (!normalizedUrl.startsWith("http://") && !normalizedUrl.startsWith("https://")) {
			return false;
		}
		val queryIndex = normalizedUrl.indexOf("?");
		val urlWithoutQuery = if (queryIndex >= 0) {
			normalizedUrl.substring(0, queryIndex);
		} else {
			normalizedUrl;
		}
		return urlWithoutQuery.endsWith(".flv");
	}

	open fun isSupportedPlayUrl(url: String): Boolean {
		return isWebRtcUrl(url) || isHttpFlvUrl(url);
	}

	open fun configureLowLatencyPlayback(player: com.tencent.live2.V2TXLivePlayer, playUrl: String, callback: UniJSCallback): Boolean {
		if (!isHttpFlvUrl(playUrl)) {
			return true;
		}
		// HTTP-FLV 播放使用较小的缓存区间以降低延迟
		val code = player.setCacheParams(
			0.5f,
			1.5f
		);
		// Only HTTP-FLV reaches this call, with a minimum of 0.5 and a maximum of 1.5.
		if (code == 0) {
			return true;
		}
		reply(callback, "SDK_ERROR", "低延迟缓存配置失败");
		return false;
	}

	open fun reply(callback: UniJSCallback, code: String, message: String) {
		callback.invoke(eventPayload(code, message))
	}

	open fun replySdkResult(callback: UniJSCallback, sdkCode: Int, successMessage: String, failureMessage: String) {
		if (sdkCode == 0) {
			reply(callback, "OK", successMessage);
			return
		}
		// The SDK's integer becomes the code string, for example -2 gives "-2", which keeps it
		// apart from named codes such as "NOT_READY".
		reply(callback, sdkCode.toString(), failureMessage);
	}

	open fun releaseNative() {
		if (released) {
			return
		}
		// Set before teardown, so a repeated call returns early even if an SDK call below throws.
		released = true
		// The pusher is stopped, detached and released. The player below is only stopped and
		// detached before both fields are cleared.
		pusher?.let {
			it.stopPush()
			it.stopCamera()
			it.stopMicrophone()
			it.setObserver(null)
			it.setRenderView(null as TXCloudVideoView?)
			it.release()
		}
		pusher = null
		player?.let {
			it.stopPlay()
			it.setObserver(null)
			it.setRenderView(null as TXCloudVideoView?)
		}
		player = null
		// The view is destroyed last, after both SDK objects have let go of it.
		`$el`?.onDestroy()
	}

	@WXComponentProp(name = "mode")
	open fun componentSetMode(value: String) {
		mode = value
		// Passes the new mode to any watchers. The new mode only matters at the next call, since a
		// pusher or player that already exists is not replaced.
		`$componentWatchDispatch`("mode", value)
	}
}
