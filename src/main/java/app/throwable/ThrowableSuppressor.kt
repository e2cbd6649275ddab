/*
 * Attaches one exception to another as suppressed through a reflectively found
 * Throwable.addSuppressed. The lookup runs once in ThrowableMethods, and suppress does nothing
 * when it found no method.
 */
package app.throwable

import java.lang.reflect.Method
import platform.DefaultPlatformImpl
import platform.PlatformImpl

/**
 * 通过反射调用Throwable.addSuppressed，该方法不存在时不做任何处理。
 */
open class ThrowableSuppressor {

    open fun suppress(cause: Throwable, exception: Throwable) {
        // A null method means no effect, and no error is raised.
        val addSuppressed = ThrowableMethods.addSuppressedMethod ?: return
        addSuppressed.invoke(cause, exception)
    }

    open fun newPlatformImpl(): PlatformImpl = DefaultPlatformImpl()

    object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method?

        @JvmField
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            // Matches only the overload taking exactly one Throwable.
            addSuppressedMethod = methods.find {
                val parameterTypes = it.parameterTypes
                it.name == "addSuppressed" && parameterTypes.single() == Throwable::class.java
            }
            getSuppressedMethod = methods.find { it.name == "getSuppressed" }
        }
    }
}
