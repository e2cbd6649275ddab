/*
 * String coding, shell command, asset copy and process helpers, all working through the
 * application-wide context. decodeString undoes encodeString, which Base64-encodes the text,
 * RC4-encrypts that with the key from string resources, and Base64-encodes the result.
 */
package app.common

import android.util.Base64
import app.encoder.Base64Encoder
import com.garlenix.shuttle.tv.R
import com.garlenix.shuttle.tv.VpnApp
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Small utility helpers. */
object AppShell {
    /**
     * Runs the package manager's clear command for this app's own package and does not wait for
     * the process.
     */
    fun clearAppData() = execCommand("pm clear ${VpnApp.context.packageName}")

    /**
     * Any failure, including null or malformed input or a null cipher result, yields an empty
     * string instead of an exception.
     */
    fun decodeString(data: String?): String = try {
        val p = Base64.decode(data, Base64.DEFAULT)
        val key = VpnApp.context.resources.getString(R.string.key)
        val raw = Rc4Cipher.rc4Bytes(p, key)!!
        String(Base64.decode(String(raw), Base64.DEFAULT))
    } catch (err: Exception) {
        ""
    }

    fun encodeString(raw: String): String {
        return try {
            val key = VpnApp.context.resources.getString(R.string.key)
            Rc4Cipher.encryptToBase64(Base64Encoder().encode(raw.toByteArray()), key)
        } catch (err: Exception) {
            err.printStackTrace()
            ""
        }
    }

    /**
     * Returns null when the command cannot be started, so callers must check before using the
     * process.
     */
    fun execCommand(cmds: String): Process? = try {
        Runtime.getRuntime().exec(cmds)
    } catch (err: IOException) {
        println("exec Runtime commond:$cmds, IOException$err")
        err.printStackTrace()
        null
    }

    fun copyGeoipAsset() {
        val am = VpnApp.context.assets
        try {
            val dir = VpnApp.context.filesDir
            val geoip = File(dir, "geoip.dat")
            // An existing copy is never overwritten, so the asset is written only once.
            if (geoip.exists()) return
            val istream = am.open("geoip.dat")
            val ostream = FileOutputStream(File(dir, "geoip.dat"))
            var len: Int
            val buffer = ByteArray(1024)
            while (istream.read(buffer).also { len = it } != -1) {
                ostream.write(buffer, 0, len)
            }
            ostream.flush()
            istream.close()
            ostream.close()

        } catch (err: IOException) {
            err.printStackTrace()
        }

    }
}
