/*
 * Forwards live-player callbacks to the wrapping UTS component as emitted events: errors become
 * nativeerror, warnings become networkwarning, and connection and video progress become playstate.
 * Each payload pairs a code or state name with a fixed message; the SDK's own message and extra
 * bundle are not passed on.
 */
package uts.sdk.modules.hogwiseTencentLive

import android.os.Bundle

import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.rtmp.ui.TXCloudVideoView

import io.dcloud.uts.component.UTSComponent

open class HogwisePlayerObserver(private var component: UTSComponent<TXCloudVideoView>) : V2TXLivePlayerObserver() {

    override fun onError(
        _player: V2TXLivePlayer,
        code: Int,
        _message: String,
        _extraInfo: Bundle
    ) {
        component.`$emit`(
            "nativeerror",
            eventPayload(code.toString(), "腾讯云播放发生错误")
        )
    }

    override fun onWarning(
        _player: V2TXLivePlayer,
        code: Int,
        _message: String,
        _extraInfo: Bundle
    ) {
        component.`$emit`(
            "networkwarning",
            eventPayload(code.toString(), "当前播放网络状态不稳定")
        )
    }

    override fun onConnected(_player: V2TXLivePlayer, _extraInfo: Bundle) {
        component.`$emit`("playstate", eventPayload("CONNECTED", "播放链路已连接"))
    }

    override fun onVideoPlaying(
        _player: V2TXLivePlayer,
        firstPlay: Boolean,
        _extraInfo: Bundle
    ) {
        // When firstPlay is true, the event reports FIRST_VIDEO_FRAME; otherwise it reports
        // VIDEO_PLAYING.
        val stateName = if (firstPlay) "FIRST_VIDEO_FRAME" else "VIDEO_PLAYING"
        component.`$emit`("playstate", eventPayload(stateName, "直播画面播放中"))
    }
}
