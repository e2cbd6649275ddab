package model;

import java.util.ArrayList;

/**
 * What the calling app pays for, handed to BrivetorActivity; the picked payment method (channel)
 * is set on it before it goes to the gateway.
 */
public class PaymentForm extends PaymentConfig {
	private final String amount;
	private final String currency;
	private final String description;
	private final String name;
	private String paymentMethod;
	private String channelName;
	private ArrayList<FormField> fields;

	/**
	 * @param amount e.g. "9.99"
	 * @param currency ISO code, e.g. "usd"
	 * @param description what is paid for, shown in the picker's header
	 * @param name title of the payment form
	 */
	public PaymentForm(String amount, String currency, String description, String name) {
		this.amount = amount;
		this.currency = currency;
		this.description = description;
		this.name = name;
	}

	public String getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	/**
	 * The code of the picked payment method.
	 */
	public String getPaymentMethod() {
		return paymentMethod;
	}

	public ArrayList<FormField> getFields() {
		return fields;
	}

	public PaymentForm setChannelId(String channelId) {
		this.paymentMethod = channelId;
		return this;
	}

	public PaymentForm setChannelName(String channelName) {
		this.channelName = channelName;
		return this;
	}
}
