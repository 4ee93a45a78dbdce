// Stand-in for LiteAV's TXCloudVideoView: a plain FrameLayout that video would be rendered into.
package com.tencent.rtmp.ui

import android.content.Context
import android.widget.FrameLayout

open class TXCloudVideoView(context: Context) : FrameLayout(context) {
	open fun onDestroy() {}
}
