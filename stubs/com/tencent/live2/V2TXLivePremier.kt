// Stand-in for LiteAV's V2TXLivePremier. A licence server can't be had here, so every licence is
// refused: the answer comes later on the main looper, as the SDK's does, and nothing makes it pass.
package com.tencent.live2

import android.content.Context
import android.os.Handler
import android.os.Looper

object V2TXLivePremier {
	open class V2TXLivePremierObserver {
		open fun onLicenceLoaded(result: Int, reason: String) {}
	}

	private var observer: V2TXLivePremierObserver? = null

	fun setObserver(observer: V2TXLivePremierObserver?) {
		this.observer = observer
	}

	fun setLicence(context: Context, url: String, key: String) {
		val target = observer
		Handler(Looper.getMainLooper()).post {
			target?.onLicenceLoaded(-1, "licence server unreachable: $url")
		}
	}
}
