/*
 * Order creation response: status code and message, plus order number, money, currency, package,
 * username and a qrcode with its title; backticks let the keyword package serve as a name.
 */
package com.garlenix.shuttle.tv.mode

data class CreateOrder(
    val code: Int,
    val `data`: Data,
    val message: String
) {
    data class Data(
        val currency: String,
        val money: String,
        val order_no: String,
        val `package`: String,
        val param: Param,
        val username: String
    ) {
        data class Param(
            val qrcode: String,
            val title: String
        )
    }
}
