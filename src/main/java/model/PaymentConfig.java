package model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The values sent to the payment gateway with a payment, e.g. what the user filled into a form.
 */
public class PaymentConfig implements Serializable {
	private final HashMap<String, String> params = new HashMap<>();

	public void setParam(String key, String value) {
		params.put(key, value);
	}

	public HashMap<String, String> getParams() {
		return params;
	}
}
