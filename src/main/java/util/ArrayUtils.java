/*
 * Wraps Arrays.asList, giving a fixed-size list backed by the array.
 */
package util;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {


	public static <T> List<T> asList(T[] array) {
		return Arrays.asList(array);
	}

}
