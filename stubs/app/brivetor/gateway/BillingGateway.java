/*
 * STAND-IN for the payment gateway, a billing service: the real one is a remote service this
 * project cannot reach. It serves the payment method list from pm_methods.json beside it, takes
 * payments and keeps each one "unpaid"; only a test's own call to setPaid marks one paid.
 */
package brivetor.gateway;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class BillingGateway {

	/** Payment id to status. */
	private static final Map<String, String> statuses = new HashMap<>();
	private static int lastId;

	private BillingGateway() {
	}

	/**
	 * The method list: "pm_list" (methods by code, with their forms and pay tips) and "pm_country"
	 * (popular and more codes per country, "global" for the rest).
	 */
	public static String getMethods() {
		try (InputStream in = BillingGateway.class.getResourceAsStream("pm_methods.json")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toString(StandardCharsets.UTF_8.name());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Takes a payment with the given method and values and answers JSON: "id", "title" and
	 * "action": "fillform" with the method's "form" while a field of it has no value, "redirect"
	 * with the "url" of the payment page, "instruct", or "result" with the "result" status.
	 */
	public static synchronized String pay(String method, Map<String, String> params) {
		try {
			JSONObject pm = new JSONObject(getMethods()).getJSONObject("pm_list").optJSONObject(method);
			if (pm == null) {
				pm = new JSONObject();
			}
			String id = "p" + (++lastId);
			statuses.put(id, "unpaid");
			JSONObject answer = new JSONObject().put("id", id).put("title", pm.optString("name"));
			String action = pm.optString("action");
			JSONObject form = pm.optJSONObject("form");
			if ("fillform".equals(action) && !isFilled(form, params)) {
				answer.put("action", action).put("form", form);
			} else if ("redirect".equals(action)) {
				answer.put("action", action).put("url", "data:text/html,<p>Payment page of " + id + "</p>");
			} else if ("instruct".equals(action)) {
				answer.put("action", action);
			} else {
				answer.put("action", "result").put("result", statuses.get(id));
			}
			return answer.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isFilled(JSONObject form, Map<String, String> params) {
		for (String key : form.optString("show_order").split("\\|")) {
			JSONObject field = form.optJSONObject(key);
			if (field != null && !"checkbox".equals(field.optString("type")) && !params.containsKey(field.optString("key"))) {
				return false;
			}
		}
		return true;
	}

	public static synchronized String getStatus(String id) {
		return statuses.get(id);
	}

	/** For tests only: marks one payment paid. */
	public static synchronized void setPaid(String id) {
		statuses.put(id, "paid");
	}
}
