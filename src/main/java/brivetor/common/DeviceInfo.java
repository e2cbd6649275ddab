/*
 * Holds process-wide device, session and payment-filter state in public static fields, and reads
 * live device facts from Android system services. The setters and getters only store and return
 * these static fields, so every caller shares one copy and a later write replaces an earlier one.
 * getUserAgent builds one semicolon-separated string from the OS, kernel, locale, text size,
 * network name and cell location. The allowed, blocked and excluded codes are stored as
 * "|"-separated text and split on demand, and filterExcludedChannels uses the excluded set to drop
 * payment channels. stampStartTime and stampEndTime must both run before getDuration.
 */
package brivetor.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.ClipboardManager;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.PaymentChannel;
import model.PaymentConfig;

/**
 * 系统信息读取
 * 
 */
public class DeviceInfo {

	public static String networkType;
	public static String cellInfo;

	/**
	 * These are public mutable lists shared by all callers; the getters and join methods use the
	 * same instances, so edits made through getHistory, getNames or getTags are seen everywhere.
	 */
	public static List<String> history = new ArrayList<String>();
	public static List<String> names = new ArrayList<String>();
	public static List<String> tags = new ArrayList<String>();

	/**
	 * Holds the last value returned by getLastHistory or getFirstHistory, and is returned again
	 * when history is empty.
	 */
	public static String lastValue = "";
	public static String locale;
	public static String language;
	public static String deviceModel;
	public static String osVersion;
	public static String appId;
	public static String startTime;
	public static String endTime;
	public static Date startDate;
	public static Date endDate;
	public static PaymentConfig config;
	public static String token;
	public static String countryCode;
	public static String countryOverride;
	public static String countryInfo;

	/**
	 * Each of these holds codes joined by "|", which the matching get...Array method splits.
	 */
	public static String allowedCodes;
	public static String blockedCodes;
	public static String excludedCodes;

	public static void setAppId(String newAppId) {
		appId = newAppId;
	}

	public static String getAppId() {
		return appId;
	}

	public static List<String> getHistory() {
		return history;
	}

	public static void setLocale(String newLocale) {
		locale = newLocale;
	}

	public static String getLocale() {
		return locale;
	}

	public static void setLanguage(String newLanguage) {
		language = newLanguage;
	}

	public static String getLanguage() {
		return language;
	}

	public static void setDeviceModel(String newDeviceModel) {
		deviceModel = newDeviceModel;
	}

	public static String getDeviceModel() {
		return deviceModel;
	}

	public static void setOsVersion(String newOsVersion) {
		osVersion = newOsVersion;
	}

	public static String getOsVersion() {
		return osVersion;
	}

	public static String getNetworkType() {
		return networkType;
	}

	public static void setNetworkType(String networkType) {
		DeviceInfo.networkType = networkType;
	}

	public static void setAccentColor(Context context, int accentColor) {
		DeviceInfo.accentColor = accentColor;
	}

	/**
	 * Returns true as soon as any network reported by the manager is CONNECTED; a missing manager
	 * or an empty list gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;
		else {
			NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String getEndTime() {
		return endTime;
	}

	/**
	 * Both stampStartTime and stampEndTime must have run first, because both dates are
	 * dereferenced directly. The result is in whole minutes, truncated: 150 seconds gives "2" and
	 * 59 seconds gives "0".
	 */
	public static String getDuration() {
		return "" + (endDate.getTime() - startDate.getTime()) / 1000L / 60L;
	}

	public static int getAccentColor() {
		return accentColor;
	}

	/**
	 * setAccentColor sets this and getAccentColor() reads it; getAccentColor(Context) resolves a
	 * color from the theme and does not touch this field.
	 */
	public static int accentColor;

	/**
	 * Builds a new formatter on each call, using the default locale and time zone and a 24-hour
	 * clock.
	 */
	public static String formatDate(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	/**
	 * Sets the Date and its formatted text together, so getStartTime and getDuration agree.
	 */
	public static void stampStartTime() {
		startDate = new Date();
		startTime = formatDate(startDate);
	}

	public static void stampEndTime() {
		endDate = new Date();
		endTime = formatDate(endDate);
	}

	public static String getStartTime() {
		return startTime;
	}

	public static String getUserAgent(Context context) {
		final String SEP = ";";
		// The fields come in this order: OS name, Android version, kernel, locale, protocol, text
		// size, network name, then cell location, followed by the fixed SDK suffix. The cell
		// location itself contains a ";", so it adds two fields: the area code, then the cell id.
		String userAgent = getOsName() + SEP + getAndroidVersion() + SEP
				+ getKernelVersion(context) + SEP + getLocaleString(context)
				+ SEP + getProtocol(context) + SEP + getTextSize(context)
				+ SEP + getNetworkName(context) + SEP + getCellLocation(context)
				+ "; PaymentSDK/1.0.0";
		return userAgent;
	}

	public static void setCountryOverride(String countryOverride) {
		DeviceInfo.countryOverride = countryOverride;
	}

	public static String getCountryOverride() {
		return countryOverride;
	}

	public static void setToken(String accessToken) {
		token = accessToken;
	}

	public static String getToken() {
		return token;
	}

	public static void setCellInfo(String cellInfo) {
		DeviceInfo.cellInfo = cellInfo;
	}

	public static String getCellInfo() {
		return cellInfo;
	}

	/**
	 * Holds the time in milliseconds of the last tap that isRapidClick accepted; it is 0 until the
	 * first call, so the first tap is never rapid.
	 */
	public static long lastTapTime = 0; // 上次单击的时间

	/**
	 * 获取用户是否快速click
	 * 
	 * @return true or false
	 */
	public static boolean isRapidClick() {

		// Locks on the class so that concurrent taps read and update lastTapTime as one step.
		synchronized (DeviceInfo.class) {

			long currentTapTime = System.currentTimeMillis();
			long tapInterval = currentTapTime - lastTapTime;
			// A tap less than 500 ms after the last accepted tap is rapid and does not move
			// lastTapTime. With taps at 0, 300 and 600 ms, the second is rapid and the third is
			// accepted. An interval of zero, or a negative one if the clock moved back, counts as
			// not rapid and resets the time.
			if (0 < tapInterval && tapInterval < 500) {
				return true;
			} else {
				lastTapTime = currentTapTime;
				return false;
			}

		}
	}

	public static String getProtocol(Context context) {
		return "https";
	}

	/**
	 * Cuts the text from readProcVersion at the first "-", then at the first newline, and adds the
	 * prefix "Linux ". For the sample in readProcVersion's comment, group 1 is "2.6.34-gf2d366c",
	 * which gives "Linux 2.6.34". When the read fails, the result is "Linux Unavailable".
	 */
	public static String getKernelVersion(Context context) {
		String kern = readProcVersion();
		int end = kern.indexOf("-");
		if (end != -1) {
			kern = kern.substring(0, end);
		}
		end = kern.indexOf("\n");
		if (end != -1) {
			kern = kern.substring(0, end);
		}
		kern = "Linux " + kern;
		return kern;

	}

	public static String getTextSize(Context context) {
		// Creates a throwaway TextView only to read its default text size in pixels, as set by the
		// context's theme.
		TextView view = new TextView(context);
		float size = view.getTextSize();
		return Float.toString(size);
	}

	public static String getConnectionType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return "无网络链接";
		else {
			// retrieve current connected network
			NetworkInfo info = manager.getActiveNetworkInfo();
			// Wi-Fi is checked before mobile, so a device with both up reports "WIFI"; CONNECTING
			// counts the same as CONNECTED.
			if (info != null && info.isAvailable()) {
				// check if current connected network is Wifi
				NetworkInfo infoWifi = manager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if (infoWifi != null) {
					State stateWifi = infoWifi.getState();
					if (stateWifi != null
							&& (stateWifi == State.CONNECTED || stateWifi == State.CONNECTING)) {
						return "WIFI";
					}
				}

				// check if the mobile network is connected
				NetworkInfo infoCMNET = manager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (infoCMNET != null) {

					State stateCMNET = infoCMNET.getState();
					String subtypeName = infoCMNET.getSubtypeName();
					// The generation comes from the active network's subtype code, while the
					// fallback text match uses the mobile network's subtype name. Codes not listed
					// fall through to that text match, and anything else returns "其他" (other).
					if (stateCMNET != null
							&& (stateCMNET == State.CONNECTED || stateCMNET == State.CONNECTING)) {

						// 3G: TD-SCDMA, WCDMA, CDMA2000
						// 4G: LTE
						switch (info.getSubtype()) {
						// 2G
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_IDEN:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							return "2G";
							// 3G
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							return "3G";
							// 4G
						case TelephonyManager.NETWORK_TYPE_LTE:
							return "4G";
						default:
							if (subtypeName
									.equalsIgnoreCase("TD-SCDMA")|| subtypeName
									.equalsIgnoreCase("WCDMA") || subtypeName
									.equalsIgnoreCase("CDMA2000")) {
								return "3G";
							} else {
								return "其他";
							}
						}
					}

				}
			}
		}
		// Reached when there is no active network, or when neither Wi-Fi nor mobile is connecting
		// or connected.
		return "无网络链接"; // 没有被预测到的网络链接
	}

	/**
	 * Ignores null, empty and any value that is not exactly two characters, so "us" is stored
	 * while "USA" leaves the previous code in place.
	 */
	public static void setCountryCode(String code) {
		if (StringUtils.anyEmpty(code))
			return;
		if (2 != code.length())
			return;
		countryCode = code;
	}

	public static String getCountryCode() {
		return countryCode;
	}

	public static String getCountryInfo() {
		return countryInfo;
	}

	/**
	 * 匹配/proc/version 字符串格式： Linux version 2.6.34-gf2d366c
	 * (user1@user1-VirtualBox) (gcc version 4.4.3 20100127 (Ubuntu
	 * 4.4.3-4ubuntu5) ) #1 SMP PREEMPT Fri Jul 26 14:36:46 CST 2013
	 */
	public static String readProcVersion() {
		String procVersionStr;

		// Only the first line of the file is read; an IOException, or a line the pattern rejects,
		// yields "Unavailable".
		try {
			// Open the /proc/version file
			BufferedReader reader = new BufferedReader(new FileReader(
					"/proc/version"), 256);
			try {
				procVersionStr = reader.readLine();
			} finally {
				reader.close();
			}

			final String PROC_VERSION_REGEX = "\\w+\\s+" + /* ignore: Linux */
			"\\w+\\s+" + /* ignore: version */
			"([^\\s]+)\\s+" + /* group 1: 2.6.22-omap1 */
			"\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /*
														 * group 2: (
														 * xxxxxx@xxxxx.constant)
														 */
			"\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+" + /* ignore: (gcc ..) */
			"([^\\s]+)\\s+" + /* group 3: #26 */
			"(?:PREEMPT\\s+)?" + /* ignore: PREEMPT (optional) */
			"(.+)"; /* group 4: date */

			// The whole line must match. Group 1 is the kernel release, group 2 the build user
			// with an optional host up to its first dot, group 3 the build number such as "#1",
			// and group 4 the rest of the line as the build time. An optional PREEMPT before the
			// build time is skipped.
			Pattern p = Pattern.compile(PROC_VERSION_REGEX);
			Matcher m = p.matcher(procVersionStr);

			if (!m.matches()) {
				Log.v("SysUtil", "Regex did not match on /proc/version: "
						+ procVersionStr);
				return "Unavailable";
			} else if (m.groupCount() < 4) {
				Log.v("SysUtil", "Regex match on /proc/version only returned "
						+ m.groupCount() + " groups");
				return "Unavailable";
			} else {
				// Returns group 1, a newline, groups 2 and 3 separated by a space, a newline, then
				// group 4; getKernelVersion keeps only the part before the first "-" or newline.
				return (new StringBuilder(m.group(1)).append("\n")
						.append(m.group(2)).append(" ").append(m.group(3))
						.append("\n").append(m.group(4))).toString();
			}
		} catch (IOException e) {
			Log.e("SysUtil",
					"IO Exception when getting kernel version for Device Info screen",
					e);
			return "Unavailable";
		}
	}

	public static String getCellLocation(Context context) {

		// Both values stay "-1" in these cases: without coarse location permission, without a
		// telephony service or cell location, or when the cell location is not a GSM one and the
		// cast throws, since the catch swallows that.
		String cell = "-1";
		String lac = "-1";

		// AccessCoarseLocation 获取cid
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (null != telephonyManager) {
					GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager
							.getCellLocation();
					if (null != gsmCellLocation) {
						cell = "" + gsmCellLocation.getCid();
						lac = "" + gsmCellLocation.getLac();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The result is "lac;cid", for example "-1;-1" when unknown.
		return lac + ";" + cell;
	}

	public static String getNetworkName(Context context) {

		String networkName = "wifi";
		// Any exception here, including one from having no active network, leaves the name as
		// "wifi".
		try {

			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// get current active network information
			NetworkInfo info = connectivity.getActiveNetworkInfo();

			// use the extra info as network name
			networkName = info.getExtraInfo();

			// Falls back to the network type name when the extra info is null or contains "none".
			if (null == networkName || -1 != networkName.indexOf("none")) {
				networkName = info.getTypeName();
			}

		} catch (Exception e) {

			e.printStackTrace();
			networkName = "wifi";

		}

		// Maps "internet" to "wifi" and strips double quotes, so an extra info of "\"abc\""
		// becomes abc.
		return networkName.replace("internet", "wifi").replace("\"", "");
	}

	public static String getOsName() {
		return "Android"; //$NON-NLS-1$
	}

	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getAndroidVersion() {
		return "Android " + Build.VERSION.RELEASE; //$NON-NLS-1$
	}

	public static String getSdkVersionText() {
		return "SDK Ver." + Build.VERSION.SDK_INT; //$NON-NLS-1$
	}

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Uses a case-sensitive prefix check so the maker is not repeated: manufacturer "acme"
		// with model "acme X1" gives "Acme X1", and model "X1" also gives "Acme X1".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	public static String capitalize(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}

		char first = str.charAt(0);
		// Changes only the first character: "pixel" becomes "Pixel", and a string that already
		// starts upper-case is returned unchanged.
		if (Character.isUpperCase(first)) {
			return str;
		} else {
			return Character.toUpperCase(first) + str.substring(1);
		}
	}

	public static void noOp(String message) {
	}

	public static List<String> getNames() {
		return DeviceInfo.names;
	}

	public static List<String> getTags() {
		return DeviceInfo.tags;
	}

	/**
	 * A single name is returned as is. With two or more names, each is followed by a comma, so
	 * ["a","b"] gives "a,b,". An empty list gives "".
	 */
	public static String joinNames() {
		StringBuilder sb = new StringBuilder();
		if (DeviceInfo.names.size() > 0) {
			if (DeviceInfo.names.size() == 1)
				return DeviceInfo.names.get(0);
			for (String str : DeviceInfo.names) {
				sb.append(str + ",");
			}
		}

		return sb.toString();
	}

	/**
	 * Follows the same rule as joinNames: one entry is returned bare, several each get a trailing
	 * comma, and an empty list gives "".
	 */
	public static String joinHistory() {
		StringBuilder sb = new StringBuilder();
		if (DeviceInfo.history.size() > 0) {
			if (DeviceInfo.history.size() == 1)
				return DeviceInfo.history.get(0);
			for (String str : DeviceInfo.history) {
				sb.append(str + ",");
			}
		}

		return sb.toString();
	}

	/**
	 * Both history readers store their answer in lastValue, so on an empty list either one returns
	 * whatever was returned last, or "" before any hit.
	 */
	public static String getLastHistory() {
		if (DeviceInfo.history.size() > 0)
			lastValue = DeviceInfo.history.get(DeviceInfo.history.size() - 1);
		return lastValue;
	}

	public static String getFirstHistory() {
		if (DeviceInfo.history.size() > 0)
			lastValue = DeviceInfo.history.get(0);
		return lastValue;
	}

	/**
	 * Unlike joinNames, this puts a comma after every tag, even a single one: ["a"] gives "a,".
	 */
	public static String joinTags() {
		StringBuilder sb = new StringBuilder();
		if (DeviceInfo.tags.size() > 0)
			for (String str : DeviceInfo.tags) {
				sb.append(str + ",");
			}
		return sb.toString();
	}

	public static void copyToClipboard(String text, Context context) {
		ClipboardManager clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(text);
	}

	@SuppressWarnings("deprecation")
	public static String getLocaleString(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.toString();
	}

	public static PaymentConfig getConfig() {
		return config;
	}

	public static void setConfig(PaymentConfig currentConfig) {
		config = currentConfig;
	}

	/**
	 * Rounds half up for non-negative values: at density 2.0, 10.3 dp gives 20.6 + 0.5, so 21.
	 */
	public static int dpToPx(Context context, float valueInDp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (scale * valueInDp + 0.5f);
	}

	/**
	 * Divides by density and rounds half up: at density 3.0, 5 px gives 1.67 + 0.5, so 2.
	 */
	public static int pxToDp(Context context, float valueInPx) {

		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (valueInPx / scale + 0.5f);
	}

	public static void setAllowedCodes(String cs) {
		DeviceInfo.allowedCodes = cs;
	}

	public static void setBlockedCodes(String cs) {
		DeviceInfo.blockedCodes = cs;
	}

	public static void setExcludedCodes(String cs) {
		DeviceInfo.excludedCodes = cs;
	}

	/**
	 * Returns false when no allowed codes are set, so an empty allow list matches nothing.
	 */
	public static boolean isAllowedCode(String code) {
		String[] allowedCodes = getAllowedCodeArray();
		if (allowedCodes.length > 0) {
			for (String s : allowedCodes) {
				if (s.equals(code))
					return true;
			}
		}
		return false;
	}

	/**
	 * A null or empty string yields an empty array. Otherwise the text is split on an escaped "|",
	 * since split takes a regex, so "a|b" gives ["a","b"] and "a||b" gives ["a","","b"].
	 */
	public static String[] getAllowedCodeArray() {
		if (StringUtils.anyEmpty(allowedCodes)) {
			return new String[0];
		}
		return allowedCodes.split("\\|");
	}

	public static String[] getExcludedCodeArray() {
		if (StringUtils.anyEmpty(excludedCodes)) {
			return new String[0];
		}
		return excludedCodes.split("\\|");
	}

	public static String[] getBlockedCodeArray() {
		if (StringUtils.anyEmpty(blockedCodes)) {
			return new String[0];
		}
		return blockedCodes.split("\\|");
	}

	/**
	 * Matches exactly and case-sensitively; every element is dereferenced, so the array must hold
	 * no nulls.
	 */
	public static boolean containsString(String[] strings, String string) {
		for (int i = 0; i < strings.length; i++)
			if (strings[i].equals(string))
				return true;
		return false;
	}

	// 过滤要排除的支付渠道
	public static ArrayList<PaymentChannel> filterExcludedChannels(
			ArrayList<PaymentChannel> channels) {
		// With no exclusions, the same list instance is returned; otherwise a new list keeps the
		// original order. Callers therefore cannot count on getting a copy.
		String[] excludedCodes = DeviceInfo.getExcludedCodeArray();
		if (excludedCodes.length <= 0)
			return channels;

		ArrayList<PaymentChannel> filteredChannels = new ArrayList<PaymentChannel>();
		for (PaymentChannel channel : channels) {
			if (DeviceInfo.containsString(excludedCodes, channel.getCode()))
				continue;
			filteredChannels.add(channel);
		}

		return filteredChannels;
	}

	/**
	 * Scales red, green and blue by 0.9 each and rounds down; alpha is dropped, since Color.rgb
	 * makes the result opaque. For example, 0xFF6432C8 (100, 50, 200) becomes (90, 45, 180).
	 */
	public static int darkenColor(int color) {
		return Color.rgb(
				(int) Math.floor(((color >> 16) & 0xFF) * 0.9),
				(int) Math.floor(((color >> 8) & 0xFF) * 0.9),
				(int) Math.floor((color & 0xFF) * 0.9));
	}

	/**
	 * First tries the platform android:colorAccent, then the app's own colorAccent attribute
	 * looked up by name. A failure at either step is raised as an exception and moves on to the
	 * next step, ending at the fixed fallback color.
	 */
	public static int getAccentColor(Context context) {

		int color;

		TypedValue typedValue = new TypedValue();
		try {
			if (!context.getTheme().resolveAttribute(android.R.attr.colorAccent,
					typedValue, true)) {
				throw new RuntimeException("android:colorAccent not found");
			}
			color = typedValue.data;
		} catch (Exception e) {
			try {
				// colorAccent
				int colorAccentResId = context.getResources().getIdentifier(
						"colorAccent", "attr", context.getPackageName());
				if (colorAccentResId == 0) {
					throw new RuntimeException("colorAccent not found");
				}

				if (!context.getTheme().resolveAttribute(colorAccentResId,
						typedValue, true)) {
					throw new RuntimeException("colorAccent not set");
				}
				color = typedValue.data;

			} catch (Exception e1) {
				color = 0xFF00A499;
			}

		}
		return color;
	}

	// 国家: 优先使用设置值，其次SIM卡、网络、系统区域
	public static String detectCountry(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simCountry = telephonyManager.getSimCountryIso();
		String networkCountry = telephonyManager.getNetworkCountryIso();
		String localeCountry = context.getResources().getConfiguration().locale
				.getCountry();
		String country;
		// Takes the first non-empty source in this order: the override, the SIM, the network, then
		// the locale; if none has a value, the result is "".
		if (!StringUtils.anyEmpty(getCountryOverride())) {
			country = getCountryOverride();
		} else if (!StringUtils.anyEmpty(simCountry)) {
			country = simCountry;
		} else if (!StringUtils.anyEmpty(networkCountry)) {
			country = networkCountry;
		} else if (!StringUtils.anyEmpty(localeCountry)) {
			country = localeCountry;
		} else {
			country = "";
		}
		// Records all three raw sources as "sim,network,locale" whichever one wins; the returned
		// value is lower-cased, so a locale country "DE" becomes "de".
		countryInfo = simCountry + "," + networkCountry + "," + localeCountry;
		return country.toLowerCase();
	}
}
