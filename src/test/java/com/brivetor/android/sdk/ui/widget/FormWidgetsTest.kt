/*
 * Checks two form widgets under Robolectric: each test gives a widget a mask and a validator, sets
 * raw text, then reads the masked text, the value and what validate returns, with the error text
 * it sets on failure.
 */
package com.brivetor.android.sdk.ui.widget

import android.text.InputType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The checks and masks the form screen sets on its fields. */
@RunWith(RobolectricTestRunner::class)
class FormWidgetsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun expiryDateMustBeARealMonthNotPast() {
        val date = FormDate(context)
        date.setFormType(5)
        date.setMask("##/##")
        date.setPatternValidator(14, "bad date", "^[0-9]{2}/[0-9]{2}$")
        date.setText("1245")
        // Each # in the mask takes one typed digit and the slash is put in between, so 1245 shows
        // as 12/45.
        assertEquals("12/45", date.value)
        assertTrue(date.validate())
        // The pattern alone would accept 13/45 and 01/20, so validate must check more than the
        // regex: the test name asks for a real month that is not past, and empty text fails too,
        // each with the same error.
        for (bad in listOf("1345", "0120", "")) {
            date.setText(bad)
            assertFalse(bad, date.validate())
            assertEquals("bad date", date.error.toString())
        }
    }

    @Test
    fun cardNumberMustPassLuhnAndIsSentWithoutMaskSeparators() {
        val card = FormEdit(context)
        card.setInputType(InputType.TYPE_CLASS_NUMBER)
        card.setMask("#### #### #### ####")
        card.setTypeValidator(16, "bad card")
        card.setText("4111111111111111")
        assertEquals("4111 1111 1111 1111", card.text.toString())
        assertEquals("4111111111111111", card.value)
        // Check digit worked through: doubling every second digit from the right turns the leading
        // 4 into 8 and seven 1s into 2s, so 8 + 14 + 8 = 30, a multiple of 10; ending in 2 gives
        // 31 and fails.
        assertTrue(card.validate())
        card.setText("4111111111111112")
        assertFalse(card.validate())
        assertEquals("bad card", card.testErrorString)
    }
}
