package kd.fi.fatvs.common.cache;

import com.alibaba.fastjson.JSON;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

public class FatvsDistributeCache {

	private static final DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("fi-fatvs");

	// Each get parses a new copy, so a changed value must be put back.
	public static <T> T get(String key, Class<T> clazz) {
		String value = cache.get(key);
		return value == null ? null : JSON.parseObject(value, clazz);
	}

	public static void put(String key, Object value) {
		cache.put(key, JSON.toJSONString(value));
	}

	public static void remove(String key) {
		cache.remove(key);
	}
}
