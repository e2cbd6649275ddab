/*
 * Turns bytes into standard padded Base64 text through Base64.encode.
 */
package app.encoder

import brivetor.common.Base64

/** Base64 text of a byte array; a null array gives an empty text. */
class Base64Encoder {
    fun encode(data: ByteArray?): String = if (data == null) "" else String(Base64.encode(data))
}
