@file:JvmName("ViewTreeSavedStateRegistryOwner")

package android.support.v7.androidx.savedstate

import android.view.View

/**
 * Set the [SavedStateRegistryOwner] associated with the given View by storing it
 * as a tag on this [View].
 *
 * @param savedStateRegistryOwner [SavedStateRegistryOwner] associated with the View hierarchy
 * containing this [View].
 */
fun View.set(savedStateRegistryOwner: SavedStateRegistryOwner?) {
    // Passing null clears the tag and removes any owner set earlier on this View.
    setTag(R.id.view_tree_saved_state_registry_owner, savedStateRegistryOwner)
}
