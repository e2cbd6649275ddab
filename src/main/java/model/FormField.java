package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One field of a payment form, as parsed from the "form" object of a payment method.
 */
public class FormField implements Serializable {

	/**
	 * Type names in the order of their codes, e.g. "text" is 1 and "phone" is 9; FillFormPaymentFragment
	 * switches on the code.
	 */
	private static final List<String> TYPES = Arrays.asList("text", "checkbox", "select", "card",
			"expiry", "number", "email", "date", "phone");

	public String key;
	public int type;
	public String hint;
	public String errorMessage;
	public String pattern;
	public String mask;
	public boolean savable;
	public ArrayList<FormStep> options;

	/**
	 * An unknown name gives 0, for which no view is built.
	 */
	public void setType(String name) {
		type = TYPES.indexOf(name) + 1;
	}
}
