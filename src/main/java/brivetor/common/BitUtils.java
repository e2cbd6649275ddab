/*
 * Tests whether any bit of the flag mask is set in value.
 */
package brivetor.common;

/**
 * Bit utils
 *
 */
public class BitUtils {

	public static boolean hasFlag(int value, int flag) {
		return (value & flag) != 0;
	}
	
}
