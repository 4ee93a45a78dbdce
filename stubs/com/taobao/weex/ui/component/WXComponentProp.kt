// Stand-in for Weex's WXComponentProp annotation, as uni-app's runtime has it.
package com.taobao.weex.ui.component

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class WXComponentProp(val name: String)
