/*
 * A read-only choice field: the input type and soft keyboard are turned off, so only clicks act on
 * it, and each click opens a list dialog of the options. A pick sets the selected step and the
 * shown text, then validates at once so that any error shown earlier is cleared. Options must be
 * set with setData before the first click, or the list is empty.
 */
package com.brivetor.android.sdk.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;

import android.widget.EditText;

import java.util.ArrayList;

import model.FormStep;

/**
 * Choice field of a payment form: a click lists the options (their values) and the pick shows in
 * the field; the value sent is the option's key.
 */
public class FormSelect extends EditText {

	private ArrayList<FormStep> options = new ArrayList<>();
	private FormStep selected;
	private String errorString;
	private String testErrorString;

	public FormSelect(Context context) {
		super(context);
		setInputType(InputType.TYPE_NULL);
		setShowSoftInputOnFocus(false);
		setCursorVisible(false);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptions();
			}
		});
	}

	public void setValidator(String errorString) {
		this.errorString = errorString;
	}

	public void setData(ArrayList<FormStep> options) {
		// A null list keeps the current options.
		if (options != null) {
			this.options = options;
		}
	}

	public void showOptions() {
		String[] labels = new String[options.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = options.get(i).value;
		}
		// The field's hint serves as the dialog title.
		new AlertDialog.Builder(getContext()).setTitle(getHint()).setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selected = options.get(which);
				setText(selected.value);
				validate();
			}
		}).show();
	}

	/**
	 * The key of the picked option, null before a pick.
	 */
	public String getValue() {
		return selected != null ? selected.key : null;
	}

	public boolean validate() {
		// The field is valid only after an option has been picked; errorString stays null until
		// setValidator is called.
		testErrorString = selected != null ? null : errorString;
		setError(testErrorString);
		return selected != null;
	}

	public String getTestErrorString() {
		return testErrorString;
	}
}
