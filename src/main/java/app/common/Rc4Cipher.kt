/*
 * RC4: initKeyState builds a 256-byte permutation from the key, and rc4Process XORs the data with
 * the keystream drawn from it. Applying rc4Process twice with the same key returns the original
 * bytes.
 */
package app.common

import app.encoder.Base64Encoder

/** RC4 stream cipher helper. */
object Rc4Cipher {
    fun rc4Bytes(data: ByteArray?, key: String) = data?.let { rc4Process(it, key) }

    private fun rc4Process(data: ByteArray, key: String): ByteArray {
        val state = initKeyState(key)
        val result = ByteArray(data.size)

        var i = 0
        var j = 0
        for (m in data.indices) {
            i = 0xFF and (i + 1)
            // Bytes are signed, so masking with 0xFF keeps indices in 0..255. For example, j of
            // 200 plus a state byte of -56, which stands for 200, gives 144, which is 400 mod 256.
            j = 0xFF and (j + state!![i].toInt())

            val tmp = state[i]
            state[i] = state[j]
            state[j] = tmp

            val idx = 0xFF and (state[i] + state[j])
            result[m] = (state[idx].toInt() xor data[m].toInt()).toByte()
        }

        return result
    }

    fun rc4Encrypt(plain: String?, key: String) =
            plain?.toByteArray()?.let { rc4Process(it, key) }

    private fun encryptOrNull(data: String?, key: String?) =
            if (data != null && key != null) rc4Encrypt(data, key) else null

    fun encryptToBase64(data: String?, key: String?) =
            Base64Encoder().encode(encryptOrNull(data, key))

    internal fun initKeyState(key: String): ByteArray? {
        val bytes = key.toByteArray()
        val state = ByteArray(256) { i -> i.toByte() }

        // An empty key produces no schedule, so null is returned and rc4Process then throws at
        // state!!.
        if (bytes.isNotEmpty()) {
            var index = 0
            var sum = 0
            for (i in 0..0xFF) {
                sum = 0xFF and (bytes[index] + state[i] + sum)

                val tmp = state[i]
                state[i] = state[sum]
                state[sum] = tmp

                index = (index + 1) % bytes.size
            }
            return state
        }

        return null
    }
}
