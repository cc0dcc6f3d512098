// Stands in for the platform's collection utilities.
package kd.bos.util;

import java.util.Collection;

public class CollectionUtils {

	public static boolean isEmpty(Collection<?> coll) {
		return coll == null || coll.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> coll) {
		return !isEmpty(coll);
	}
}
