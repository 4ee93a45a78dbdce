// Stand-in for uni-app's UniJSCallback: the JS callback a method answers.
package io.dcloud.feature.uniapp.bridge

fun interface UniJSCallback {
	fun invoke(data: Any?)
}
