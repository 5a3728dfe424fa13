/*
 * Shows a list of PushMessage items in a RecyclerView, inflating one data-bound listitem_message
 * row per holder and giving each row its message.
 */
package com.soltevio.vertretungsplan.frontend

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter

import com.soltevio.vertretungsplan.objects.PushMessage
import com.soltevio.vertretungsplan.ui.BindingHolder
import com.soltevio.vertretungsplan_2.R
import com.soltevio.vertretungsplan_2.databinding.ListitemMessageBinding

/**
 * ListAdapter compares each list passed to submitList using PushMessageDiffCallback, so only
 * changed rows are rebound.
 */
class MessageAdapter : ListAdapter<PushMessage, BindingHolder<ListitemMessageBinding>>(PushMessageDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder<ListitemMessageBinding> {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val binding = DataBindingUtil.inflate<ListitemMessageBinding>(LayoutInflater.from(parent.context),
                R.layout.listitem_message, parent, false)
        return BindingHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingHolder<ListitemMessageBinding>, position: Int) {
        holder.binding.item = getItem(position)
    }
}
