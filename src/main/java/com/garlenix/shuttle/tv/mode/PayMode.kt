/*
 * Response listing payable packages, each entry carrying a selector flag that starts false and can
 * be changed.
 */
package com.garlenix.shuttle.tv.mode

data class PayMode(
    val code: Int,
    val `data`: List<Data>,
    val message: String
) {
    data class Data(
        val id: String,
        val money: String,
        val name: String,
        val package_id: String,
        var selector: Boolean = false
    )
}
