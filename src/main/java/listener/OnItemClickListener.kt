package listener

/** Item click callback of the list adapters. */
interface OnItemClickListener {
    fun onItemClick(position: Int)
}
