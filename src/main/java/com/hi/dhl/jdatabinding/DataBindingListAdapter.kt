/*
 * Abstract ListAdapter whose view type is a layout resource id. Subclasses pick the layout for a
 * position and wrap the inflated view in a holder. Diffing uses equals, so an item whose fields
 * change is treated as a different item.
 */
package com.hi.dhl.jdatabinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.NonNull
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

// Rows are told apart, and compared, by equals.
private fun <T> equalityCallback(): DiffUtil.ItemCallback<T> = object : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any) = oldItem == newItem
    override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any) = oldItem == newItem
}

abstract class DataBindingListAdapter<T> protected constructor() :
    ListAdapter<T, DataBindingViewHolder<T>>(equalityCallback<T>()) {

    /**
     * The returned id is handed unchanged to onCreateViewHolder and inflated, so it must be a
     * valid layout.
     */
    @LayoutRes
    abstract fun resolveViewType(position: Int): Int

    @NonNull
    abstract fun createViewHolder(@LayoutRes viewType: Int, itemView: View): DataBindingViewHolder<T>

    @NonNull
    fun createItemView(@NonNull parent: ViewGroup, @LayoutRes viewType: Int): View {
        val inflater = LayoutInflater.from(parent.context)
        // Passing false lets RecyclerView attach the view itself while still applying the parent's
        // layout params.
        return inflater.inflate(viewType, parent, false)
    }

    override fun onBindViewHolder(@NonNull holder: DataBindingViewHolder<T>, position: Int) {
        if (position >= currentList.size) {// The List,To prevent errors, is being cleared
            return
        }
        val data = getItem(position)
        // A failure in one row is printed, and that row keeps whatever it showed before, so the
        // list keeps scrolling.
        try {
            holder.bindData(data, position)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): DataBindingViewHolder<T> {
        val itemView = createItemView(parent, viewType)
        return createViewHolder(viewType, itemView)
    }

    override fun getItemViewType(position: Int): Int {
        return resolveViewType(position)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroyed() {
        currentList.clear()
    }

}
