/*
 * Lets a list diff pair old and new messages by id and rebind a row only when equals finds some
 * difference between the two messages.
 */
package com.soltevio.vertretungsplan.frontend

import androidx.recyclerview.widget.DiffUtil
import com.soltevio.vertretungsplan.objects.PushMessage

class PushMessageDiffCallback : DiffUtil.ItemCallback<PushMessage>() {
    override fun areItemsTheSame(oldItem: PushMessage, newItem: PushMessage) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: PushMessage, newItem: PushMessage) = oldItem == newItem
}
