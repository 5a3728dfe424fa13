/*
 * Shows the push message history for the subscription selected in the preferences, newest first,
 * in a pull-to-refresh list. Each load hides the empty state and any old error and starts the
 * spinner. It then fetches one subscription's messages through a Retrofit callback, or, when all
 * subscriptions are selected, several subscriptions' messages in a main-thread coroutine. Both
 * paths end in showMessages or showError, which stop the spinner. A pull to refresh or the error's
 * retry action starts load again.
 */
package com.soltevio.vertretungsplan.frontend

import android.os.Bundle
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource
import com.soltevio.vertretungsplan_2.databinding.ActivityMessageHistoryBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.soltevio.vertretungsplan.objects.PushMessage
import com.soltevio.vertretungsplan.storage.PreferenceDataSource.Companion.ALL_SUBSCRIPTIONS
import com.soltevio.vertretungsplan_2.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageHistoryActivity : AppCompatActivity() {
	private lateinit var binding: ActivityMessageHistoryBinding

	private lateinit var preferences: PreferenceDataSource
	private val adapter = MessageAdapter()
	/**
	 * Kept so the next load can dismiss an error that is still showing before it fetches again.
	 */
	private var errorSnackbar: Snackbar? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = DataBindingUtil.setContentView(this, R.layout.activity_message_history)

		preferences = PreferenceDataSource(this)

		setSupportActionBar(binding.toolbar)
		supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		binding.messagesList.adapter = adapter
		binding.messagesList.layoutManager = LinearLayoutManager(this)
		load()
		binding.swipeRefreshLayout.setOnRefreshListener { load() }
	}

	private fun load() {
		// Reset here because showMessages only ever makes the empty state visible and never hides
		// it.
		binding.emptyState.visibility = View.GONE
		errorSnackbar?.dismiss()
		binding.swipeRefreshLayout.isRefreshing = true
		val dataSource = VertretungsplanDataSource(this)
		val selectedId = preferences.selectedSubscription
		if (selectedId == ALL_SUBSCRIPTIONS) {
			// All subscriptions are selected: download the messages of each one and merge them.
			val subs = dataSource.subscriptionsThatAreNotAllClasses
			GlobalScope.launch(Dispatchers.Main) {
				// associateWith starts every request before any await, so the downloads run at the
				// same time; distinct drops equal messages returned for several subscriptions. A
				// failed or unsuccessful request throws from await and shows the error.
				try {
					val messages = subs.associateWith {
						VertretungsplanApiProvider.getApi(this@MessageHistoryActivity).getPushMessagesCr(
							it.subscription.school, it.subscription.schedule, it.subscription.authHash
						)
					}.mapValues { it.value.await() }.flatMap { it.value }.distinct()
					showMessages(messages)
				} catch (e: Exception) {
					showError()
					e.printStackTrace()
				}
			}
		} else {
			// A single subscription uses the callback API rather than the coroutine one, so the
			// result arrives in onResponse or onFailure.
			val subscription = dataSource.getSubscription(selectedId).subscription
			VertretungsplanApiProvider.getApi(this).getPushMessages(subscription.school, subscription.schedule,
				subscription.authHash).enqueue(object : Callback<List<PushMessage>> {
				override fun onResponse(call: Call<List<PushMessage>>,
										response: Response<List<PushMessage>>) {
					val body = response.body()
					// Retrofit gives a null body for a non-2xx response, so an HTTP error shows
					// the same snackbar as a network failure.
					if (body != null) {
						showMessages(body)
					} else {
						showError()
					}
				}

				override fun onFailure(call: Call<List<PushMessage>>, t: Throwable) {
					showError()
					t.printStackTrace()
				}
			})
		}
	}

	internal fun showMessages(response: List<PushMessage>) {
		binding.swipeRefreshLayout.isRefreshing = false
		// A sorted copy with the newest date first, so messages dated 3, 1 and 2 show as 3, 2, 1.
		val messages = response.sortedByDescending { it.date }
		adapter.submitList(messages)
		if (messages.isEmpty()) {
			binding.emptyState.visibility = View.VISIBLE
		}
	}

	private fun showError() {
		binding.swipeRefreshLayout.isRefreshing = false
		// LENGTH_INDEFINITE keeps the message up until retry is tapped or the next load dismisses
		// it. Retry reruns load, which clears this error first.
		errorSnackbar = Snackbar.make(binding.swipeRefreshLayout, R.string.offline,
			Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry) { load() }
		errorSnackbar?.show()
	}
}
