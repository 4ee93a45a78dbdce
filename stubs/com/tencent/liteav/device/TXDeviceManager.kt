// Stand-in for LiteAV's TXDeviceManager: camera switching, as the pusher's deviceManager gives it.
package com.tencent.liteav.device

fun interface TXDeviceManager {
	fun switchCamera(frontCamera: Boolean): Int
}
