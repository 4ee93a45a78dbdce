// Stand-in for LiteAV's player: no decoding or network. It keeps what was started, answers 0 (OK),
// or -2 (invalid parameter) for a URL with nothing after "scheme://", and tells its observer that
// the play connected and showed its first frame.
package com.tencent.live2

import android.os.Bundle

import com.tencent.rtmp.ui.TXCloudVideoView

abstract class V2TXLivePlayer {
	var observer: V2TXLivePlayerObserver? = null
	var renderView: TXCloudVideoView? = null
	var cacheMinTime = 0f
	var cacheMaxTime = 0f
	var playUrl: String? = null

	fun setObserver(observer: V2TXLivePlayerObserver?): Int {
		this.observer = observer
		return 0
	}

	fun setRenderView(view: TXCloudVideoView?): Int {
		renderView = view
		return 0
	}

	fun setCacheParams(minTime: Float, maxTime: Float): Int {
		cacheMinTime = minTime
		cacheMaxTime = maxTime
		return 0
	}

	fun startLivePlay(url: String): Int {
		if (url.substringAfter("://", "").isEmpty()) {
			return -2
		}
		playUrl = url
		observer?.onConnected(this, Bundle())
		observer?.onVideoPlaying(this, true, Bundle())
		return 0
	}

	fun stopPlay(): Int {
		playUrl = null
		return 0
	}
}
