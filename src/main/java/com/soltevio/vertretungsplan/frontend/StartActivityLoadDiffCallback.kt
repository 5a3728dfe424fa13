/*
 * Keeps a loaded schedule diff on the start activity and refreshes its diff display, on the tablet
 * fragment or the adapter. The answer is dropped if another subscription was selected meanwhile,
 * and failures are ignored.
 */
package com.soltevio.vertretungsplan.frontend

import com.soltevio.vertretungsplan.objects.diff.SubstitutionScheduleDiff

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StartActivityLoadDiffCallback(private val selectedSub: Long, private val activity: StartActivity) : Callback<SubstitutionScheduleDiff> {
    override fun onResponse(call: Call<SubstitutionScheduleDiff>, response: Response<SubstitutionScheduleDiff>) {
        if (selectedSub != activity.preferences.selectedSubscription) return
        // An unsuccessful response has a null body, so the stored diff is then cleared.
        activity.diff = response.body()
        // While loading is in progress, the diff is only stored and no view is notified.
        if (!activity.progress) {
            if (activity.isTablet)
                activity.substitutionFragmentTablet!!.onDiffChanged()
            else
                activity.adapter!!.notifyDiffChanged()
        }
    }

    override fun onFailure(call: Call<SubstitutionScheduleDiff>, t: Throwable) { }
}
