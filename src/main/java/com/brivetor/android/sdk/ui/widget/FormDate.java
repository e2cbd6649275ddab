/*
 * A masked date field. Its validate first runs the shared FormEdit.check. For the DATE or NOT_PAST
 * flag it then parses the text strictly in the theme's format, and for NOT_PAST it also compares
 * the date with the present. A FormEdit.MaskWatcher reshapes the text while typing, so the text
 * keeps its separators and is parsed exactly as shown. setMask and setPatternValidator must be
 * called before validate, or no mask and no checks apply.
 */
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;

import android.widget.EditText;

import brivetor.common.BitUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date field of a payment form, typed as digits into its mask. Date theme 5 is a card expiry
 * "MM/yy", theme 8 a day "dd/MM/yyyy".
 */
public class FormDate extends EditText {

	private final FormEdit.MaskWatcher maskWatcher = new FormEdit.MaskWatcher(this);
	private int dateTheme;
	private int flags;
	private String pattern;
	private String errorString;

	public FormDate(Context context) {
		super(context);
		addTextChangedListener(maskWatcher);
	}

	/**
	 * The field type is the date theme until setDateTheme says otherwise.
	 */
	public void setFormType(int type) {
		setDateTheme(type);
	}

	public void setDateTheme(int theme) {
		dateTheme = theme;
	}

	public void setMask(String mask) {
		maskWatcher.mask = mask;
	}

	public void setPatternValidator(int flags, String errorString, String pattern) {
		this.flags = flags;
		this.errorString = errorString;
		this.pattern = pattern;
	}

	/**
	 * The date as shown, e.g. "12/30".
	 */
	public String getValue() {
		return getText().toString();
	}

	public boolean validate() {
		String value = getValue();
		boolean valid = FormEdit.check(value, flags, pattern);
		// An empty value passes unless REQUIRED is set, because the date checks run only on text
		// that is there.
		if (valid && !value.isEmpty() && (BitUtils.hasFlag(flags, FormEdit.DATE) || BitUtils.hasFlag(flags, FormEdit.NOT_PAST))) {
			SimpleDateFormat format = new SimpleDateFormat(dateTheme == 8 ? "dd/MM/yyyy" : "MM/yy", Locale.ENGLISH);
			// Strict parsing refuses a value such as "13/30" instead of rolling it into the next
			// year.
			format.setLenient(false);
			// Two-digit years are this century's, e.g. "30" is 2030.
			format.set2DigitYearStart(new GregorianCalendar(2000, 0, 1).getTime());
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(value, position);
			// The whole text must be consumed: "01/02/2030x" parses but stops one character short,
			// so it fails.
			valid = date != null && position.getIndex() == value.length();
			if (valid && BitUtils.hasFlag(flags, FormEdit.NOT_PAST)) {
				// A card expires after its month, a day after its day.
				Calendar end = Calendar.getInstance();
				end.setTime(date);
				// For "12/30", end becomes 1 January 2031, so the card counts as valid through
				// December 2030.
				end.add(dateTheme == 8 ? Calendar.DAY_OF_MONTH : Calendar.MONTH, 1);
				valid = end.after(Calendar.getInstance());
			}
		}
		setError(valid ? null : errorString);
		return valid;
	}
}
