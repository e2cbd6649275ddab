/*
 * Runs one payment from start to result. onCreate reads the form, makes it DeviceInfo's config and
 * caches the gateway's methods before the picker fragment is shown. The picker leads to
 * submitPayment, whose answer goes to PaymentHelper; PaymentHelper may start PaymentWebActivity,
 * which comes back through onActivityResult. Every path ends in handleResult or cancelPayment,
 * which set paymentStatus and the result intent and then finish.
 */
package com.brivetor.android.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brivetor.android.sdk.ui.SelectPaymentFragment;

import brivetor.common.DeviceInfo;
import brivetor.common.PaymentHelper;
import brivetor.common.PaymentMethods;
import brivetor.common.StringUtils;
import brivetor.gateway.BillingGateway;

import org.json.JSONException;
import org.json.JSONObject;

import model.PaymentConfig;
import model.PaymentForm;
import model.PaymentItem;
import model.PreferenceStore;

/**
 * The SDK's start. The calling app starts it for a result with a PaymentForm under EXTRA_FORM. It
 * fills the payment method cache from the payment gateway, shows the method picker, hands the
 * picked method to the gateway and follows its answer. It finishes with the payment status under
 * EXTRA_STATUS: RESULT_OK with the gateway's status (e.g. "unpaid", "paid"), RESULT_CANCELED with
 * "cancel" when the user leaves.
 */
public class BrivetorActivity extends FragmentActivity implements DialogInterface.OnDismissListener {

	public static final String EXTRA_FORM = "brivetor_payment_form";
	public static final String EXTRA_STATUS = "brivetor_payment_status";

	/**
	 * Null until the payment has ended.
	 */
	public String paymentStatus;
	private PaymentForm paymentForm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The form arrives as a Serializable extra. The same object serves as DeviceInfo's config
		// and as the answer of getPaymentConfig.
		paymentForm = (PaymentForm) getIntent().getSerializableExtra(EXTRA_FORM);
		DeviceInfo.setConfig(paymentForm);
		// The screens tint their fields and buttons with the colour stored here.
		DeviceInfo.setAccentColor(this, DeviceInfo.getAccentColor(this));
		// The gateway's method list is stored before the picker is created, so it is in place when
		// the picker opens.
		PreferenceStore.getInstance(this).putString("BRIVETOR_sp_pm_key", BillingGateway.getMethods());
		SelectPaymentFragment.create(this).showFragment(getSupportFragmentManager(), SelectPaymentFragment.TAG);
	}

	public PaymentConfig getPaymentConfig() {
		// Returns the form itself, seen as its PaymentConfig.
		return paymentForm;
	}

	/**
	 * Hands the config and its picked method to the gateway and routes the answer through
	 * PaymentHelper.launchPaymentAction.
	 *
	 * @param silent true to show no message when the answer cannot be read
	 */
	public void submitPayment(PaymentConfig config, boolean silent) {
		try {
			// The config is cast to PaymentForm to read the picked method, so only a PaymentForm
			// may be passed in.
			JSONObject answer = new JSONObject(BillingGateway.pay(((PaymentForm) config).getPaymentMethod(), config.getParams()));
			// optString gives an empty string for each missing field, and a missing "form" object
			// leaves the item's form list null.
			JSONObject form = answer.optJSONObject("form");
			PaymentItem item = new PaymentItem(answer.optString("id"), answer.optString("action"), answer.optString("result"),
					answer.optString("title"), answer.optString("url"), form != null ? PaymentMethods.parseForms(form) : null);
			PaymentHelper.launchPaymentAction(this, item);
		} catch (JSONException e) {
			if (!silent) {
				showMessage("error", e.getMessage(), null, null);
			}
		}
	}

	/**
	 * Ends the payment with the gateway's status.
	 */
	public void handleResult(String result) {
		paymentStatus = result;
		// The result is set before finish so the calling activity receives it.
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_STATUS, result));
		finish();
	}

	public void cancelPayment() {
		// Setting paymentStatus first means that a later onDismiss only finishes, instead of
		// cancelling a second time.
		paymentStatus = "cancel";
		setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, paymentStatus));
		finish();
	}

	/**
	 * @param type "info" or "error", which picks the icon shown beside a title
	 * @param listener runs on OK; null only closes the message
	 */
	public void showMessage(String type, String message, String title, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this)
				.setIcon("error".equals(type) ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.show();
	}

	/**
	 * Request 1 is a redirect's payment page, 2 an instruct's tips (PaymentHelper). Continue there
	 * answers the item, whose status is then asked of the gateway; back cancels.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes get no handling beyond super.
		if (requestCode == 1 || requestCode == 2) {
			if (resultCode == RESULT_OK) {
				// data is read without a check, so the started screen must return an intent that
				// holds the item under "intent_key".
				PaymentItem item = (PaymentItem) data.getSerializableExtra("intent_key");
				// The returned item's id is used to ask the gateway for the final status, and that
				// status becomes the activity's result.
				handleResult(BillingGateway.getStatus(item.getId()));
			} else {
				cancelPayment();
			}
		}
	}

	/**
	 * The picker was closed: with a status the payment is over, without one the user left.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (StringUtils.anyEmpty(paymentStatus)) {
			cancelPayment();
		} else {
			finish();
		}
	}
}
