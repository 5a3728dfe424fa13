/*
 * Handles the answer to a login request from the login dialog. On success it stores the credential
 * hash on the current subscription, saves it and reloads the schedule. A 401 marks the dialog with
 * an error, and a failed request shows the offline error.
 */
package com.soltevio.vertretungsplan.frontend

import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource

import com.soltevio.vertretungsplan.objects.credential.Credential

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StartActivityLoginCallback(
    private val dialog: LoginDialogFragment,
    private val activity: StartActivity,
    private val credential: Credential?
) : Callback<Void> {
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        // The dialog may have been removed while the request ran, and its views are then left
        // alone.
        if (!dialog.isAdded) return

        dialog.progress(false)
        if (!response.isSuccessful) {
            // Other error codes only end the progress, with no error shown.
            if (response.code() == 401)
                dialog.error(true)
        } else {
            dialog.dismiss()
            val sub = activity.currentSub!!
            // The credential must be non-null once the login succeeds, or this throws.
            sub.subscription.authHash = credential!!.hash
            VertretungsplanDataSource(activity).updateSubscription(activity.currentSub!!)
            activity.loadSchedule(false)
        }
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        t.printStackTrace()
        // The request never reached the server: the form comes back and the offline error shows.
        if (!dialog.isAdded) return
        dialog.progress(false)
        activity.showOfflineError()
    }
}
