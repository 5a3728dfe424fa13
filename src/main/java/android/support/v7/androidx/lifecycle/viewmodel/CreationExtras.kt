package android.support.v7.androidx.lifecycle.viewmodel

/**
 * A class representing extra information that [ViewModelProvider.Factory]
 * can use to create [ViewModel].
 */
abstract class CreationExtras internal constructor() {
    /**
     * Backing store kept in the base class so MutableCreationExtras can copy entries from any
     * other instance.
     */
    internal val map: MutableMap<Key<*>, Any?> = mutableMapOf()

    abstract operator fun <T> get(key: Key<T>): T?

    /**
     * Key for the elements of [CreationExtras].
     */
    interface Key<T>

    /**
     * Default implementation of [CreationExtras] that doesn't contain any elements.
     */
    object Empty : CreationExtras() {
        // Holds no entries, so every key yields null.
        override fun <T> get(key: Key<T>): T? = null
    }
}
