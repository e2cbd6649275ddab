/*
 * Wraps the context's cache directory with an integer mode. with starts a Builder, setMode is
 * optional (the default is 0), and build reads cacheDir at the moment it runs.
 */
package cache

import android.content.Context
import java.io.File

/** The app's cache folder and its cache mode, as VpnApp sets them up. */
class CacheManager private constructor(val dir: File, val mode: Int) {
    class Builder(private val context: Context) {
        private var mode = 0

        fun setMode(mode: Int) = apply { this.mode = mode }

        fun build() = CacheManager(context.cacheDir, mode)
    }

    companion object {
        fun with(context: Context) = Builder(context)
    }
}
