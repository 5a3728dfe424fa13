/*
 * Wraps a data binding as a view holder whose item view is the binding's root.
 */
package com.soltevio.vertretungsplan.ui

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindingHolder<T : ViewDataBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)
