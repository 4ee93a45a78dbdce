// Stand-in for uni-app's AbsVContainer: the parent container, which this project only hands on.
package io.dcloud.feature.uniapp.ui.component

open class AbsVContainer<T>
