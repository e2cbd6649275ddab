/*
 * The checks and masking shared by the form's text fields. The constructor attaches a MaskWatcher,
 * which rewrites the text on every change, and getValue undoes that rewrite with unmask. validate
 * runs the static check on the raw value and keeps the error for getTestErrorString. FormDate
 * reuses MaskWatcher and check, so a change here changes both kinds of field.
 */
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;


import brivetor.common.BitUtils;
import brivetor.common.StringUtils;

import java.util.regex.Pattern;

/**
 * Text field of a payment form. Its text keeps the shape of the field's mask, and validate checks
 * it against the pattern and the flagged checks the form sets, showing the error on the field.
 */
public class FormEdit extends EditText {

	/** Validator flags, tested with BitUtils.hasFlag: an empty value is an error. */
	public static final int REQUIRED = 2;
	/** A real date in the field's date format (FormDate). */
	public static final int DATE = 4;
	/** A date not before the current day or month (FormDate). */
	public static final int NOT_PAST = 8;
	/** The digits pass the Luhn checksum of card numbers. */
	public static final int LUHN = 16;

	/**
	 * The text colour while focused; TintUtils.setFocusedTextColor sets it by reflection.
	 */
	public ColorStateList mFocusedTextColor;
	/**
	 * Captured at construction so that losing focus can restore the original colours.
	 */
	private final ColorStateList normalTextColor;
	private final MaskWatcher maskWatcher = new MaskWatcher(this);
	private int formType;
	private int flags;
	private String pattern;
	private String errorString;
	private String testErrorString;

	public FormEdit(Context context) {
		super(context);
		normalTextColor = getTextColors();
		addTextChangedListener(maskWatcher);
	}

	public void setFormType(int type) {
		formType = type;
	}

	public void setMask(String mask) {
		maskWatcher.mask = mask;
	}

	public void setTypeValidator(int flags, String errorString) {
		// Flags are OR-ed in, so the two validator setters add to each other, and the error text
		// of whichever runs later wins.
		this.flags |= flags;
		this.errorString = errorString;
	}

	public void setPatternValidator(int flags, String errorString, String pattern) {
		this.flags |= flags;
		this.errorString = errorString;
		this.pattern = pattern;
	}

	/**
	 * The text without the mask's separators, e.g. "4111 1111" with mask "#### ####" gives
	 * "41111111"; an e-mail (type 7) is trimmed.
	 */
	public String getValue() {
		String value = maskWatcher.unmask(getText().toString());
		return formType == 7 ? value.trim() : value;
	}

	public boolean validate() {
		boolean valid = check(getValue(), flags, pattern);
		testErrorString = valid ? null : errorString;
		setError(testErrorString);
		return valid;
	}

	/**
	 * The error of the last failed validate, null after a passed one.
	 */
	public String getTestErrorString() {
		return testErrorString;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (mFocusedTextColor != null) {
			setTextColor(focused ? mFocusedTextColor : normalTextColor);
		}
	}

	/**
	 * The pattern is searched for, so it anchors itself with ^ and $ where the whole value must
	 * match.
	 */
	static boolean check(String value, int flags, String pattern) {
		// Without REQUIRED, an empty value goes on to the pattern and Luhn checks.
		if (BitUtils.hasFlag(flags, REQUIRED) && value.isEmpty()) {
			return false;
		}
		// For example, the pattern "\d{3}" accepts "1234"; only "^\d{3}$" limits the value to
		// exactly three digits.
		if (!StringUtils.anyEmpty(pattern) && !Pattern.compile(pattern).matcher(value).find()) {
			return false;
		}
		return !BitUtils.hasFlag(flags, LUHN) || passesLuhn(value);
	}

	/**
	 * Reads the digits from the right, doubles every second one and takes 9 off any result above
	 * 9; the sum must end in 0. For "79927398713" the sum is 70, so the number passes.
	 */
	static boolean passesLuhn(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(digits.length() - 1 - i) - '0';
			// Any non-digit, such as a space left in the text, fails the check.
			if (d < 0 || d > 9) {
				return false;
			}
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		// An empty text sums to 0 but is still refused.
		return !digits.isEmpty() && sum % 10 == 0;
	}

	/**
	 * Keeps the text in the shape of a mask: '#' takes one typed character, any other mask
	 * character is put in by itself, e.g. "1230" with mask "##/##" shows "12/30".
	 */
	static class MaskWatcher implements TextWatcher {
		private final EditText field;
		String mask;
		/**
		 * Set while the watcher rewrites the text, so the change it makes itself does not start a
		 * second pass.
		 */
		private boolean formatting;

		MaskWatcher(EditText field) {
			this.field = field;
		}

		String unmask(String text) {
			if (StringUtils.anyEmpty(mask)) {
				return text;
			}
			StringBuilder raw = new StringBuilder();
			for (char c : text.toCharArray()) {
				// Characters found in the mask are dropped as separators, except '#'; with the
				// mask "##/##", the text "12/30" gives "1230".
				if (c == '#' || mask.indexOf(c) < 0) {
					raw.append(c);
				}
			}
			return raw.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (formatting || StringUtils.anyEmpty(mask)) {
				return;
			}
			String raw = unmask(s.toString());
			StringBuilder out = new StringBuilder();
			int r = 0;
			// The loop stops at whichever runs out first. Typed characters beyond the mask are cut
			// off, and separators after the last typed character are not added: with "##/##",
			// "123" gives "12/3" and "12" gives "12".
			for (int i = 0; i < mask.length() && r < raw.length(); i++) {
				out.append(mask.charAt(i) == '#' ? raw.charAt(r++) : mask.charAt(i));
			}
			// The text is written back only when it differs, so the cursor stays where the user
			// put it when nothing changed.
			if (!out.toString().equals(s.toString())) {
				formatting = true;
				// A number input type filters out the mask's separators: they go in unfiltered.
				InputFilter[] filters = s.getFilters();
				s.setFilters(new InputFilter[0]);
				s.replace(0, s.length(), out);
				s.setFilters(filters);
				formatting = false;
				// The cursor moves to the end, because the rewritten text may have grown by
				// separators.
				field.setSelection(field.getText().length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
