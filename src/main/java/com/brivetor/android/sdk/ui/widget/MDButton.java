/*
 * A Button that sets its own look in the constructor: all caps, centred, sans-serif medium. These
 * calls come after the passed attributes are applied, so they override them.
 */
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * Flat button in the material style: upper-case medium text, centred; its background is set by
 * the screen that uses it.
 */
public class MDButton extends Button {

	public MDButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAllCaps(true);
		setGravity(Gravity.CENTER);
		setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
	}
}
