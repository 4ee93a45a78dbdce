// Stand-in for LiteAV's pusher: no camera, microphone or stream. It keeps what was started,
// answers 0 (OK), or -2 (invalid parameter) for a URL with nothing after "scheme://", and tells
// its observer the push states.
package com.tencent.live2

import android.os.Bundle

import com.tencent.liteav.device.TXDeviceManager
import com.tencent.rtmp.ui.TXCloudVideoView

abstract class V2TXLivePusher {
	var observer: V2TXLivePusherObserver? = null
	var renderView: TXCloudVideoView? = null
	var cameraStarted = false
	var frontCamera = true
	var microphoneStarted = false
	var audioPaused = false
	var pushUrl: String? = null
	var released = false

	val deviceManager = TXDeviceManager { frontCamera = it; 0 }

	fun setObserver(observer: V2TXLivePusherObserver?): Int {
		this.observer = observer
		return 0
	}

	fun setRenderView(view: TXCloudVideoView?): Int {
		renderView = view
		return 0
	}

	open fun startCamera(frontCamera: Boolean): Int {
		cameraStarted = true
		this.frontCamera = frontCamera
		return 0
	}

	fun stopCamera(): Int {
		cameraStarted = false
		return 0
	}

	open fun startMicrophone(): Int {
		microphoneStarted = true
		return 0
	}

	fun stopMicrophone(): Int {
		microphoneStarted = false
		return 0
	}

	fun pauseAudio(): Int {
		audioPaused = true
		return 0
	}

	fun resumeAudio(): Int {
		audioPaused = false
		return 0
	}

	fun startPush(url: String): Int {
		if (url.substringAfter("://", "").isEmpty()) {
			return -2
		}
		pushUrl = url
		// Both states are reported synchronously, before startPush returns and with no network,
		// whereas the real pusher reports connection success only once the server connects.
		notifyStatus(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnecting)
		notifyStatus(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess)
		return 0
	}

	fun stopPush(): Int {
		if (pushUrl != null) {
			pushUrl = null
			notifyStatus(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected)
		}
		return 0
	}

	fun release() {
		released = true
	}

	private fun notifyStatus(status: V2TXLiveDef.V2TXLivePushStatus) {
		observer?.onPushStatusUpdate(status, status.name, Bundle())
	}
}
