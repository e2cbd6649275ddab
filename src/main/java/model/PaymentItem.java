package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The gateway's answer to a payment: what to do next (action "fillform", "redirect", "instruct",
 * or anything else for a final result) and with what.
 */
public class PaymentItem implements Serializable {
	private final String id;
	private final String action;
	private final String result;
	private final String title;
	private final String url;
	private final ArrayList<FormField> fields;

	public PaymentItem(String id, String action, String result, String title, String url, ArrayList<FormField> fields) {
		this.id = id;
		this.action = action;
		this.result = result;
		this.title = title;
		this.url = url;
		this.fields = fields;
	}

	/**
	 * The gateway's id of the payment, by which its status is asked for.
	 */
	public String getId() {
		return id;
	}

	public String getAction() {
		return action;
	}

	/**
	 * The payment status, e.g. "unpaid".
	 */
	public String getResult() {
		return result;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The page a "redirect" opens.
	 */
	public String getUrl() {
		return url;
	}

	public ArrayList<FormField> getFields() {
		return fields;
	}
}
