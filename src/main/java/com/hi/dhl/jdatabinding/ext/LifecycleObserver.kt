/*
 * Runs destroyAction once the observed owner reports DESTROYED. It then unregisters itself from
 * lifecycle, if that field was set, and clears the field.
 */
package com.hi.dhl.jdatabinding.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserver : LifecycleEventObserver {
    var lifecycle: Lifecycle? = null
    /**
     * Must be assigned before destruction, or the lateinit read throws.
     */
    lateinit var destroyAction: () -> Unit

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val state = source.lifecycle.currentState
        if (state == Lifecycle.State.DESTROYED) {
            destroyAction()
            lifecycle?.let {
                it.removeObserver(this)
                lifecycle = null
            }
        }
    }

}
