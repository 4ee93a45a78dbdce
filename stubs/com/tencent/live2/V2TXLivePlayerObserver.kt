// Stand-in for LiteAV's V2TXLivePlayerObserver: callbacks that do nothing unless overridden.
package com.tencent.live2

import android.os.Bundle

open class V2TXLivePlayerObserver {
	open fun onError(player: V2TXLivePlayer, code: Int, message: String, extraInfo: Bundle) {}

	open fun onWarning(player: V2TXLivePlayer, code: Int, message: String, extraInfo: Bundle) {}

	open fun onConnected(player: V2TXLivePlayer, extraInfo: Bundle) {}

	open fun onVideoPlaying(player: V2TXLivePlayer, firstPlay: Boolean, extraInfo: Bundle) {}
}
