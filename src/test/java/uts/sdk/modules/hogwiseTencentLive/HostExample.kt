package uts.sdk.modules.hogwiseTencentLive

import android.os.Looper
import android.view.View

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Does uni-app's part and no more: creates the component, sets its mode, mounts it, calls the
 * mode's JS methods in a user's order and unloads it, printing each reply and event.
 * Run with: mvn -B test -Dtest=HostExample [-Dmode=PUSH|PLAY] [-Durl=...] [-DlicenseUrl=...] [-DlicenseKey=...]
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
	@Test
	fun run() {
		val mode = System.getProperty("mode", "PUSH")
		val push = mode.uppercase() == "PUSH"
		val url = System.getProperty("url", if (push) "rtmp://localhost/live/demo" else "webrtc://localhost/live/demo")
		val instance = UniSDKInstance(RuntimeEnvironment.getApplication())
		instance.eventReceiver = { type, detail -> println("event $type $detail") }
		val component = HogwiseTencentLiveComponent(instance, AbsVContainer<View>(), AbsComponentData<Any>())
		component.componentSetMode(mode)
		component.`$el` = component.NVLoad()
		fun reply(method: String) = UniJSCallback { println("reply $method $it") }

		if (push) {
			component.initializeLicense(
				System.getProperty("licenseUrl", "https://localhost/licence"),
				System.getProperty("licenseKey", "demo-key"),
				reply("initializeLicense")
			)
			// The licence answer comes later, on the main looper.
			shadowOf(Looper.getMainLooper()).idle()
			component.startPreview(true, reply("startPreview"))
			component.startPush(url, reply("startPush"))
			component.switchCamera(reply("switchCamera"))
			component.setMicrophoneMuted(true, reply("setMicrophoneMuted"))
			component.stopPush(reply("stopPush"))
		} else {
			component.startPlay(url, reply("startPlay"))
			component.stopPlay(reply("stopPlay"))
		}
		component.NVBeforeUnload()
		component.NVUnloaded()
	}
}
