/*
 * Base RecyclerView adapter holding a mutable item list and an optional click listener; subclasses
 * create the holders and fill each row in bindItem.
 */
package com.garlenix.shuttle.tv.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import listener.OnItemClickListener

abstract class CommonRvAdapter<E, V : ViewBinding> : RecyclerView.Adapter<CommonRvHolder<V>>() {
    open var items: MutableList<E> = mutableListOf<E>()
        set(value) {
            field = value
            // The new list may differ in size, so every row is rebound.
            notifyDataSetChanged()
        }

    var itemClickListener: OnItemClickListener? = null
        private set

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun onBindViewHolder(holder: CommonRvHolder<V>, position: Int) {
        // Uses the holder's adapterPosition rather than the passed position, so bindItem and its
        // click handlers receive the holder's current index.
        bindItem(holder, holder.adapterPosition, holder.binding, items[holder.adapterPosition])
    }

    override fun getItemCount(): Int = items.size

    abstract fun bindItem(holder: CommonRvHolder<V>, position: Int, binding: V, bean: E)
}
