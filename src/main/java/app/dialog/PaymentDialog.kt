/*
 * Builds a payment prompt from a two-button layout. Construction inflates the layout and binds
 * every view field, then callers chain the setters, each returning this, to fill in the title,
 * icon, order lines and button actions before calling show. A tap on the root view dismisses only
 * while the locally kept cancelable flag is true.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garlenix.shuttle.tv.R
import com.garlenix.shuttle.tv.mode.CreateOrder

class PaymentDialog(context: Context) :
    Dialog(context, R.style.FTLTheme_dialog) {
    /**
     * Mirrors the flag given to setCancelable, because the root view click reads this copy. It
     * starts true, as Dialog does.
     */
    private var cancelable = true
    /**
     * Placed left of leftText by setStyledTitle. Style 2 replaces it with item_selector.
     */
    var drawable: Drawable? = null
    lateinit var iconView: ImageView
    val resources: Resources = context.resources
    lateinit var titleText: TextView
    lateinit var leftText: TextView
    lateinit var orderNoText: TextView
    lateinit var accountText: TextView
    lateinit var packageText: TextView
    lateinit var amountText: TextView
    lateinit var leftButton: FrameLayout
    lateinit var rightText: TextView
    lateinit var rightButton: FrameLayout

    /**
     * Runs during construction, so every lateinit view is bound before any setter can use it.
     */
    init {
        initViews()
    }

    fun initViews() {
        val view = View.inflate(context, R.layout.dialog_title_two_btn, null)
        setContentView(view)
        view.setOnClickListener {
            this@PaymentDialog.dismissIfCancelable()
        }
        rightText = this.findViewById(R.id.btn_action)
        leftText = this.findViewById(R.id.btn_hint)
        leftButton = this.findViewById(R.id.btn_hint_button)
        rightButton = this.findViewById(R.id.btn_action_button)
        iconView = this.findViewById(R.id.imageView_icon)
        titleText = this.findViewById(R.id.title)
        orderNoText = this.findViewById(R.id.orderNo)
        accountText = this.findViewById(R.id.account)
        packageText = this.findViewById(R.id.package_name)
        amountText = this.findViewById(R.id.amount)
        window!!.setWindowAnimations(R.style.Animations_PopUpMenu_Center)

    }

    override fun setCancelable(flag: Boolean) {
        cancelable = flag
        super.setCancelable(flag)
    }

    /**
     * Ignores the text. Only setStyledTitle with style 1 writes titleText, and the resource-id
     * overload ends here too.
     */
    override fun setTitle(title: CharSequence?) {}

    override fun setTitle(title: Int) {
        setTitle(context.getString(title))
    }

    /**
     * Style 1 writes the title, gives both buttons item_selector backgrounds and puts drawable
     * left of leftText with 6 px padding. Style 2 does the same but keeps the old title and first
     * sets drawable to item_selector. Any other value only reapplies drawable with that padding.
     */
    fun setStyledTitle(style: Int, title: String): PaymentDialog {
        when (style) {
            1 -> {
                titleText.text = title
                leftButton.setBackgroundResource(R.drawable.item_selector)
                rightButton.setBackgroundResource(R.drawable.item_selector)
                leftText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                leftText.compoundDrawablePadding = 6
                return this
            }
            2 -> {
                leftButton.setBackgroundResource(R.drawable.item_selector)
                rightButton.setBackgroundResource(R.drawable.item_selector)
                drawable = resources.getDrawable(R.drawable.item_selector)
            }
            else -> {}
        }
        leftText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        leftText.compoundDrawablePadding = 6
        return this
    }

    /**
     * A null bitmap falls back to the bundled ic_wechat_code image.
     */
    fun setIcon(icon: Bitmap?): PaymentDialog {
        if (null != icon) {
            iconView.setImageBitmap(icon)
        } else {
            iconView.setImageResource(R.drawable.ic_wechat_code)
        }
        return this
    }

    /**
     * Each line is a fixed label joined to the matching createOrder.data field, so a null field
     * would show as the text null.
     */
    fun showOrder(createOrder: CreateOrder): PaymentDialog {
        amountText.text = "支付金额:" + createOrder.data.money
        packageText.text = "支付服务:" + createOrder.data.`package`
        orderNoText.text = "订单编号:" + createOrder.data.order_no
        accountText.text = "充值账号:" + createOrder.data.username
        return this
    }

    /**
     * A null listener removes the click handler, and null text leaves the label empty.
     */
    fun setLeftButton(listener: View.OnClickListener?, text: String?): PaymentDialog {
        leftButton.setOnClickListener(listener)
        leftText.text = text
        return this
    }

    fun setRightButton(listener: View.OnClickListener?, text: String?): PaymentDialog {
        rightButton.setOnClickListener(listener)
        rightText.text = text
        return this
    }

    private fun dismissIfCancelable() {
        if (cancelable) {
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Focus is requested after super.show, so the left button starts focused for key navigation.
     */
    override fun show() {
        super.show()
        leftButton.requestFocus()
    }
}
