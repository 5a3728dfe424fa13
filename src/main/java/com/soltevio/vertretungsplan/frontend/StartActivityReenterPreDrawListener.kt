/*
 * Resumes the postponed enter transition just before the fragment's list first draws. It removes
 * itself so this runs once, and returning true lets that frame draw.
 */
package com.soltevio.vertretungsplan.frontend

import android.view.ViewTreeObserver

class StartActivityReenterPreDrawListener(private val fragment: SubstitutionFragment, private val activity: StartActivity) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        fragment.list.viewTreeObserver.removeOnPreDrawListener(this)
        activity.startPostponedEnterTransition()
        return true
    }
}
