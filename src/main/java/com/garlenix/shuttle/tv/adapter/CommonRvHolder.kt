/*
 * Holds a row's view binding so adapters can reach its views directly.
 */
package com.garlenix.shuttle.tv.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class CommonRvHolder<out V : ViewBinding>(val binding: V) : RecyclerView.ViewHolder(binding.root)
