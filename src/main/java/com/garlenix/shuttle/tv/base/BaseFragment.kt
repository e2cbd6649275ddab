/*
 * Generic fragment that builds its view binding by reflection from the type argument a subclass
 * supplies, and returns the binding's root as the fragment's view.
 */
package com.garlenix.shuttle.tv.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType

open class BaseFragment<VB : ViewBinding> : Fragment() {

    var binding: VB? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The subclass must extend BaseFragment<SomeBinding> directly; otherwise genericSuperclass
        // is not a ParameterizedType and the cast throws.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        try {
            // Boolean::class.java is the primitive boolean class, which matches the static
            // inflate(LayoutInflater, ViewGroup, boolean) of generated bindings. Any caught
            // reflection error leaves binding null, so binding!! below throws.
            binding = (type as Class<VB>).getDeclaredMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            ).invoke(null, layoutInflater, container, false) as VB
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        return binding!!.root
    }
}
