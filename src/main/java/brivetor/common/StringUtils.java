package brivetor.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static string helpers; none of them keep state.
 */
public class StringUtils {
	
	/**
	 * Generate Hash
	 * 
	 * @param string by MessageDigest.MD5
	 * 
	 * @return hash string
	 */
	public static String hashMd5(String string) {
		String hashString = null;
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		if (null != digest) {
			digest.update(string.getBytes());
			
			// create md5 code
			byte messageDigest[] = digest.digest();
			
			StringBuilder sb = new StringBuilder(messageDigest.length * 2);
			for (byte b : messageDigest) {
				int unsigned = 0xff & b;
				// toHexString drops leading zeros, so byte 0x0A would give "a" without this pad;
				// it must give "0a".
				if (unsigned < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(unsigned));
			}
			
			hashString = sb.toString();
			
		}
		return hashString;
	}
	
	/**
	 * Join strings
	 * 
	 * @param glueString glue string
	 * @param strings the strings to join
	 * 
	 * @return joined string
	 */
	public static String join(String glueString, String... strings) {
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for (String str: strings) {
			if (!first) {
				builder.append(glueString);
			}
			if (null == str) {
				str = "";
			}
			builder.append(str);
			first = false;
		}
		return builder.toString();
	}
	
	/**
	 * Is any empty
	 * 
	 * @param strings strings to check
	 * 
	 * @return <code>true</code> if any string is empty
	 */
	public static boolean anyEmpty(String... strings) {
		boolean result = false;
		for (String str: strings) {
			if (null == str || 0 == str.length()) {
				result = true;
				break;
			}
		}
		return result;
	}

}
