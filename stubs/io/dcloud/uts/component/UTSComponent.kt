// Stand-in for uni-app's UTSComponent (the runtime is served by no registry): only what this project calls.
package io.dcloud.uts.component

import android.content.Context
import android.view.View

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer

abstract class UTSComponent<T : View>(
	private val instance: UniSDKInstance,
	parent: AbsVContainer<*>,
	componentData: AbsComponentData<*>
) {
	val `$androidContext`: Context?
		get() = instance.context

	/** The view that the host got from NVLoad; null until the host mounts it. */
	var `$el`: T? = null

	abstract fun NVLoad(): T

	open fun NVBeforeUnload() {}

	open fun NVUnloaded() {}

	/** Hands the event to the instance, where the page receives it. */
	fun `$emit`(type: String, detail: Any?) {
		instance.eventReceiver?.invoke(type, detail)
	}

	/** Runs the component's prop watchers; this component declares none. */
	fun `$componentWatchDispatch`(name: String, value: Any?) {}
}
