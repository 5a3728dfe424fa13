/*
 * Shows PushMessage items in a RecyclerView. ListAdapter diffs each submitted list through
 * PushMessageDiffCallback, and every row is a data-bound listitem_message layout kept in a
 * BindingHolder.
 */
package android.support.v7.com.johan.vertretungsplan.frontend

import android.support.v7.com.johan.vertretungsplan.ui.BindingHolder
import com.soltevio.vertretungsplan_2.databinding.ListitemMessageBinding
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter

import com.soltevio.vertretungsplan.objects.PushMessage
import com.soltevio.vertretungsplan_2.R

class MessageAdapter : ListAdapter<PushMessage,BindingHolder>(PushMessageDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val binding: ListitemMessageBinding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.listitem_message, parent, false)
        return BindingHolder(binding)
    }

    /**
     * The cast holds because onCreateViewHolder puts a ListitemMessageBinding in every holder.
     * Assigning item sets the layout's item variable to the message at this position.
     */
    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        (holder.binding as ListitemMessageBinding).item = getItem(position)
    }

}
