package model;

/**
 * A payment method as listed to the user; the code is its key in "pm_list".
 */
public class PaymentChannel {
	private String code;
	private String name;
	private String logo;
	private FormStepList payTips;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setPayTips(FormStepList payTips) {
		this.payTips = payTips;
	}
}
