/*
 * Keeps creation extras in a mutable map: the constructor copies every entry of the given extras,
 * and set and get then write and read that map by key.
 */
package android.support.v7.androidx.lifecycle.viewmodel

/**
 * Mutable version of [CreationExtras].
 */
class MutableCreationExtras(initialExtras: CreationExtras = Empty) : CreationExtras() {
    init {
        map.putAll(initialExtras.map)
    }

    operator fun <T> set(key: Key<T>, t: T) {
        map[key] = t
    }

    override operator fun <T> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return map[key] as T
    }
}
