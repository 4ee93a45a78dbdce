// Stand-in for uni-app's UniSDKInstance: its Context and the receiver of emitted events.
package io.dcloud.feature.uniapp

import android.content.Context

open class UniSDKInstance(val context: Context) {
	/** Set by the host; gets each event's type and detail. */
	var eventReceiver: ((String, Any?) -> Unit)? = null
}
