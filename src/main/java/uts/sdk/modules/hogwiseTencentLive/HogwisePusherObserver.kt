/*
 * Forwards live-pusher callbacks to the wrapping UTS component as events, using the same
 * nativeerror and networkwarning names as the player observer, plus pushstate for status changes.
 */
package uts.sdk.modules.hogwiseTencentLive

import android.os.Bundle

import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.rtmp.ui.TXCloudVideoView

import io.dcloud.uts.component.UTSComponent

open class HogwisePusherObserver(private var component: UTSComponent<TXCloudVideoView>) : V2TXLivePusherObserver() {

    override fun onError(code: Int, _message: String, _extraInfo: Bundle) {
        component.`$emit`(
            "nativeerror",
            eventPayload(code.toString(), "腾讯云推流发生错误")
        )
    }

    override fun onWarning(code: Int, _message: String, _extraInfo: Bundle) {
        component.`$emit`(
            "networkwarning",
            eventPayload(code.toString(), "当前推流网络状态不稳定")
        )
    }

    /**
     * The status enum's toString() text becomes the payload code, so listeners match on that exact
     * text.
     */
    override fun onPushStatusUpdate(
        status: V2TXLiveDef.V2TXLivePushStatus,
        _message: String,
        _extraInfo: Bundle
    ) {
        component.`$emit`(
            "pushstate",
            eventPayload(status.toString(), "推流状态已更新")
        )
    }
}
