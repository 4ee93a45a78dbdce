// Stand-in for UTS's UTSArray: push, length as a Number, get(index).
package io.dcloud.uts

open class UTSArray<E> : ArrayList<E>() {
	val length: Number
		get() = size

	fun push(item: E): Number {
		add(item)
		return size
	}
}
