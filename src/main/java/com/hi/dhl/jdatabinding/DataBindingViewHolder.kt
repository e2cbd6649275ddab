package com.hi.dhl.jdatabinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of DataBindingListAdapter: binds one item of the list to its view. */
abstract class DataBindingViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindData(data: T, position: Int)
}
