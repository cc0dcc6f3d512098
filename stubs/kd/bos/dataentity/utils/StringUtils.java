// Stands in for the platform's string utilities.
package kd.bos.dataentity.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(Object obj) {
		return obj == null || obj.toString().trim().isEmpty();
	}
}
