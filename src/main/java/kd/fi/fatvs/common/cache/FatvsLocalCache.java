/*
 * Process-wide map shared by all callers; values are held by reference, not serialized, and a null
 * key or value throws.
 */
package kd.fi.fatvs.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FatvsLocalCache {

	private static final Map<String, Object> cache = new ConcurrentHashMap<>();

	public static Object get(String key) {
		return cache.get(key);
	}

	public static void put(String key, Object value) {
		cache.put(key, value);
	}

	public static void remove(String key) {
		cache.remove(key);
	}
}
