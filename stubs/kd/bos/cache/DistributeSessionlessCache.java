// Stands in for the platform's distributed cache: String values held in a map.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeSessionlessCache {

	private final Map<String, String> values = new ConcurrentHashMap<>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}

	public void remove(String key) {
		values.remove(key);
	}
}
