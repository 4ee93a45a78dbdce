// Stand-in for LiteAV's V2TXLivePusherObserver: callbacks that do nothing unless overridden.
package com.tencent.live2

import android.os.Bundle

open class V2TXLivePusherObserver {
	open fun onError(code: Int, message: String, extraInfo: Bundle) {}

	open fun onWarning(code: Int, message: String, extraInfo: Bundle) {}

	open fun onPushStatusUpdate(status: V2TXLiveDef.V2TXLivePushStatus, message: String, extraInfo: Bundle) {}
}
