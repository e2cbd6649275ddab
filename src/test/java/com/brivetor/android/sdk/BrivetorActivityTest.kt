package com.brivetor.android.sdk

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import brivetor.common.DeviceInfo
import brivetor.gateway.BillingGateway
import com.brivetor.android.sdk.ui.BrivetorBaseFragment
import com.brivetor.android.sdk.ui.FillFormPaymentFragment
import com.brivetor.android.sdk.ui.SelectCountryFragment
import com.brivetor.android.sdk.ui.SelectMorePaymentFragment
import com.brivetor.android.sdk.ui.SelectPaymentFragment
import com.brivetor.android.sdk.ui.widget.FormDate
import com.brivetor.android.sdk.ui.widget.FormEdit
import com.brivetor.android.sdk.ui.widget.FormSelect
import model.PaymentForm
import model.PaymentItem
import model.PreferenceStore
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** The SDK as a calling app uses it: BrivetorActivity started with a PaymentForm, the gateway stand-in behind it. */
@RunWith(RobolectricTestRunner::class)
class BrivetorActivityTest {
    private val controllers = ArrayList<ActivityController<out Activity>>()

    @After
    fun tearDown() = controllers.forEach { it.pause().stop().destroy() }

    @Test
    fun pickerListsPopularAndUsedMethodsOfGlobalAndSubmitsThePick() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("BRIVETOR_USED_PM", "voucher|card|voucher|")
        val activity = start()
        val picker = fragment<SelectPaymentFragment>(activity, SelectPaymentFragment.TAG)
        // the detected country ("us") has no list of its own: global's popular, then the used ones, most used first
        assertEquals(listOf("card", "wallet", "transfer", "voucher", "card"), picker.payments.map { it.code })
        assertTrue(texts(picker.dialog!!.window!!.decorView).containsAll(listOf("9.99 USD", "Shuttle VIP, 1 month")))

        pick(activity, "wallet")
        assertEquals("wallet", (DeviceInfo.getConfig() as PaymentForm).paymentMethod)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PaymentWebActivity::class.java.name, started.intent.component!!.className)
        assertEquals("Web Wallet", (started.intent.getSerializableExtra("intent_key") as PaymentItem).title)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun withEveryMethodExcludedThePickerShowsTheEmptyNoticePaddedInDp() {
        DeviceInfo.setExcludedCodes("card|wallet|voucher|qrpay|transfer")
        try {
            val picker = fragment<SelectPaymentFragment>(start(), SelectPaymentFragment.TAG)
            val notice = find(picker.dialog!!.window!!.decorView) { (it as? TextView)?.text?.contains("No payment options") == true }
            assertEquals(listOf(100, 40), listOf(notice.paddingTop, notice.paddingBottom))
        } finally {
            DeviceInfo.setExcludedCodes(null)
        }
    }

    @Test
    fun moreOpensCountrySearchAndAPickReloadsThatCountrysMethods() {
        val activity = start()
        waitForCountries()
        val picker = fragment<SelectPaymentFragment>(activity, SelectPaymentFragment.TAG)
        click(find(picker.dialog!!.window!!.decorView) { (it as? TextView)?.text == "Other payment methods" }.parent as View)
        val more = fragment<SelectMorePaymentFragment>(activity, SelectMorePaymentFragment.TAG)
        assertEquals(listOf("voucher", "qrpay"), more.usedPayments.map { it.code })
        assertEquals("United State...", more.countryText.text.toString())

        // as after the process was restarted, when no picker was made for the restored screen
        SelectMorePaymentFragment.countryFragment = null
        click(more.countryText)
        val countries = fragment<SelectCountryFragment>(activity, SelectCountryFragment.TAG)
        (find(countries.dialog!!.window!!.decorView) { it is AutoCompleteTextView } as TextView).text = "ger"
        // Germany starts with "ger"; Algeria, Niger and Nigeria only contain it
        assertEquals(listOf("de", "dz", "ne", "ng"), countries.filteredCountries.map { it.key })
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("tr"))
        try {
            countries.filterCountries("NIG")
            assertEquals(listOf("ne", "ng"), countries.filteredCountries.map { it.key })
        } finally {
            Locale.setDefault(locale)
        }
        countries.filterCountries("ger")

        DeviceInfo.lastTapTime = 0
        countries.listView.performItemClick(countries.adapter.getView(0, null, countries.listView), 0, 0)
        idle()
        assertEquals("de", PreferenceStore.getInstance(activity).getString("BRIVETOR_USED_COUNTRY"))
        assertEquals(listOf("card", "transfer", "voucher", "wallet"), more.countryPayments.map { it.code })
        assertEquals(4, more.countryList.adapter.count)
        assertEquals("Germany", more.countryText.text.toString())
    }

    @Test
    fun fillFormChecksFieldsRemembersValuesAndEndsWithTheGatewaysStatus() {
        var activity = start()
        var form = pick(activity, "card")
        assertEquals(listOf("name", "email", "issuer", "expiry", null), form.formViews.map { it.tag })
        val root = form.dialog!!.window!!.decorView
        val name = root.findViewWithTag<FormEdit>("name")
        val email = root.findViewWithTag<FormEdit>("email")
        val continueButton = find(root) { (it as? TextView)?.text == "Continue" }

        click(continueButton)
        assertEquals("Enter the name on the card", name.error.toString())
        name.setText("Ann Lee")
        email.setText("ann@example")
        click(continueButton)
        assertEquals("Please enter a valid e-mail address", email.error.toString())
        assertNull(activity.paymentStatus)

        email.setText("ann@example.org")
        click(root.findViewWithTag<FormSelect>("issuer"))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        root.findViewWithTag<FormDate>("expiry").setText("1245")
        click(continueButton)
        assertEquals(mapOf("name" to "Ann Lee", "email" to "ann@example.org", "issuer" to "s2", "expiry" to "12/45"),
            activity.paymentConfig.params)
        assertEquals("unpaid", activity.paymentStatus)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("unpaid", shadowOf(activity).resultIntent.getStringExtra(BrivetorActivity.EXTRA_STATUS))

        controllers.removeAt(0).pause().stop().destroy()
        activity = start()
        form = pick(activity, "card")
        assertEquals("Ann Lee", form.dialog!!.window!!.decorView.findViewWithTag<FormEdit>("name").text.toString())
    }

    @Test
    fun redirectPageResultComesBackAsTheGatewaysStatus() {
        val activity = start()
        pick(activity, "wallet")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1, started.requestCode)
        val item = started.intent.getSerializableExtra("intent_key") as PaymentItem
        val web = startWeb(started.intent)
        assertEquals(item.url, shadowOf(find(web.window.decorView) { it is WebView } as WebView).lastLoadedUrl)

        BillingGateway.setPaid(item.id)
        find(web.window.decorView) { (it as? TextView)?.text == "Continue" }.performClick()
        shadowOf(activity).receiveResult(started.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        assertEquals("paid", activity.paymentStatus)
        assertEquals("paid", shadowOf(activity).resultIntent.getStringExtra(BrivetorActivity.EXTRA_STATUS))
    }

    @Test
    fun instructShowsThePayTipsAndBackCancels() {
        val activity = start()
        pick(activity, "transfer")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(2, started.requestCode)
        val lines = texts(startWeb(started.intent).window.decorView).joinToString("\n")
        assertTrue(lines, lines.contains("1 : Open your bank's app\n2 : "))
        assertTrue(lines, !lines.contains("steps_count"))

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals("cancel", activity.paymentStatus)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    private fun start(): BrivetorActivity {
        val form = PaymentForm("9.99", "usd", "Shuttle VIP, 1 month", "Shuttle VIP")
        val intent = Intent(RuntimeEnvironment.getApplication(), BrivetorActivity::class.java).putExtra(BrivetorActivity.EXTRA_FORM, form)
        val controller = Robolectric.buildActivity(BrivetorActivity::class.java, intent).setup()
        controllers.add(controller)
        idle()
        return controller.get()
    }

    private fun startWeb(intent: Intent): PaymentWebActivity =
        Robolectric.buildActivity(PaymentWebActivity::class.java, intent).setup().also { controllers.add(it) }.get()

    private fun pick(activity: BrivetorActivity, code: String): FillFormPaymentFragment {
        val picker = fragment<SelectPaymentFragment>(activity, SelectPaymentFragment.TAG)
        DeviceInfo.lastTapTime = 0
        picker.paymentList.performItemClick(null, picker.payments.indexOfFirst { it.code == code }, 0)
        idle()
        return activity.supportFragmentManager.findFragmentByTag(FillFormPaymentFragment.TAG) as? FillFormPaymentFragment
            ?: FillFormPaymentFragment.fetchInstance()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> fragment(activity: BrivetorActivity, tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as T

    /** The SDK drops a tap within half a second of the last one: each tap here is a first one. */
    private fun click(view: View) {
        DeviceInfo.lastTapTime = 0
        view.performClick()
        idle()
    }

    private fun waitForCountries() {
        val deadline = System.nanoTime() + 5_000_000_000
        while (BrivetorBaseFragment.countries == null && System.nanoTime() < deadline) {
            idle()
            Thread.sleep(20)
        }
    }

    private fun idle() = shadowOf(getMainLooper()).idle()

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    private fun find(root: View, test: (View) -> Boolean) = all(root).first(test)
    private fun texts(root: View) = all(root).mapNotNull { (it as? TextView)?.text?.toString() }
}
