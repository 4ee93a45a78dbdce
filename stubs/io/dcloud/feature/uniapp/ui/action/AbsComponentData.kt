// Stand-in for uni-app's AbsComponentData: the component's data, which this project only hands on.
package io.dcloud.feature.uniapp.ui.action

open class AbsComponentData<T>
