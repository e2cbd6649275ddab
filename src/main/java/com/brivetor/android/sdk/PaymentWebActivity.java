/*
 * Builds its whole screen in code: a title, a divider, a content area and a Continue button,
 * inside a padded vertical layout. The content area has height 0 and weight 1, so it takes all the
 * height that is left. It holds either a text of pay tips or a WebView of the item's page. The
 * item read from the intent is handed back unchanged on Continue, and BrivetorActivity then asks
 * the gateway for its status.
 */
package com.brivetor.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.android.sdk.ui.widget.MDButton;

import brivetor.common.DeviceInfo;
import brivetor.common.LayoutFactory;
import brivetor.common.PaymentMethods;

import java.util.Locale;

import model.FormStep;
import model.FormStepList;
import model.PaymentForm;
import model.PaymentItem;

import strings.StringResources;

/**
 * Shows a payment the gateway answered with a page or with instructions. "intent_key" holds the
 * PaymentItem; with "tips_key" the pay tips of the picked method are shown, otherwise the item's
 * page. Continue finishes with RESULT_OK and the item, back with RESULT_CANCELED.
 */
public class PaymentWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final PaymentItem item = (PaymentItem) getIntent().getSerializableExtra("intent_key");
		// 15 dp is converted to pixels so the padding looks the same on every screen density.
		int padding = DeviceInfo.dpToPx(this, 15);
		LinearLayout layout = LayoutFactory.createLinearLayout(this, LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(this);
		title.setText(item.getTitle());
		title.setTextSize(20);
		title.setTextColor(Color.BLACK);
		layout.addView(title);
		layout.addView(LayoutFactory.createDivider(this));

		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		if (getIntent().hasExtra("tips_key")) {
			// One line per step, "key : value", as the form screen lists them.
			StringBuilder content = new StringBuilder();
			// The tips come from the method picked in the config that DeviceInfo holds, so
			// BrivetorActivity must have set that config first.
			FormStepList list = PaymentMethods.getPayTips(this, ((PaymentForm) DeviceInfo.getConfig()).getPaymentMethod());
			// When there are no tips for the method, the text area stays empty.
			if (list != null) {
				content.append(list.description).append("\n\n");
				for (FormStep step : list.getSteps()) {
					if (!step.key.equals("steps_count")) {
						content.append(step.key + " : " + step.value + "\n");
					}
				}
			}
			TextView tips = new TextView(this);
			tips.setText(content.toString());
			tips.setTextColor(Color.BLACK);
			layout.addView(tips, contentParams);
		} else {
			WebView page = new WebView(this);
			page.loadUrl(item.getUrl());
			layout.addView(page, contentParams);
		}

		MDButton button = new MDButton(this, null);
		// The label is looked up by the device language's code, e.g. "en".
		button.setText(StringResources.getString(this, "BUTTON_CONTINUE", Locale.getDefault().getLanguage()));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same item goes back so the caller can read its id.
				setResult(RESULT_OK, new Intent().putExtra("intent_key", item));
				finish();
			}
		});
		layout.addView(button, LayoutFactory.createParamsWithGravity(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
		setContentView(layout);
	}
}
