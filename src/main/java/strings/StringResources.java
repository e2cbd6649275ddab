package strings;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's texts by language code ("en", "zh" simplified, "tw" traditional Chinese); any other
 * language gives the English text, an unknown key "".
 */
public class StringResources {
	private static final String[] KEYS = {"SELECT_COUNTRY", "SEARCH", "OTHER_PAYMENT_METHODS",
			"OTHER_PAYMENT_OPTION", "EMAIL", "EMAIL_ERROR_MSG", "REMEMBER_ME", "BUTTON_CONTINUE"};
	private static final Map<String, String[]> TEXTS = new HashMap<>();

	static {
		TEXTS.put("en", new String[]{"Select country", "Search", "Other payment methods",
				"Other payment options", "E-mail", "Please enter a valid e-mail address", "Remember me", "Continue"});
		TEXTS.put("zh", new String[]{"选择国家", "搜索", "其他支付方式",
				"其他支付选项", "电子邮箱", "请输入有效的电子邮箱地址", "记住我", "继续"});
		TEXTS.put("tw", new String[]{"選擇國家", "搜尋", "其他付款方式",
				"其他付款選項", "電子郵件", "請輸入有效的電子郵件地址", "記住我", "繼續"});
	}

	public static String getString(Context context, String key, String language) {
		String[] texts = TEXTS.get(language);
		if (texts == null) {
			texts = TEXTS.get("en");
		}
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i].equals(key)) {
				return texts[i];
			}
		}
		return "";
	}
}
