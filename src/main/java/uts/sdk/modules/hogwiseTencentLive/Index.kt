package uts.sdk.modules.hogwiseTencentLive

import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

fun eventPayload(code: String, message: String): Map<String, Any> {
	val map = Map<String, Any>();
	map.set("code", code);
	map.set("message", message);
	return map;
}

/**
 * Top-level state shared by every component in the process; the first URL and key stay in force
 * until restart.
 */
var activeLicenseUrl = "";
var activeLicenseKey = "";

var pendingLicenseCallbacks: UTSArray<UniJSCallback> = UTSArray();

/** Guards the queue: the SDK answers on its own thread while script calls add to it. */
val licenseLock = Any();

var licenseState = "UNINITIALIZED";

var licenseFailureCode = "LICENSE_FAILED";

var licenseFailureMessage = "直播 License 加载失败，请重新启动 App 后重试";

fun replyLicenseCallback(callback: UniJSCallback, code: String, message: String) {
	callback.invoke(eventPayload(code, message));
}

fun flushLicenseCallbacks(code: String, message: String) {
	// The list is swapped before invoking, so a callback queued during the loop goes to the new
	// list and is not answered twice. The swap holds licenseLock, as does the queueing in
	// initializeLicense, so a callback is either queued before the swap or sees the new state.
	val callbacks: UTSArray<UniJSCallback>;
	synchronized(licenseLock) {
		callbacks = pendingLicenseCallbacks;
		pendingLicenseCallbacks = UTSArray();
	}
	for (i in 0 until callbacks.length.toInt()) {
		replyLicenseCallback(callbacks.get(i), code, message);
	}
}
