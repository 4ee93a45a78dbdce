// Stand-in for UTS's Map: insertion-ordered, with set(key, value).
package io.dcloud.uts

open class Map<K, V> : LinkedHashMap<K, V>() {
	fun set(key: K, value: V): Map<K, V> {
		put(key, value)
		return this
	}
}
