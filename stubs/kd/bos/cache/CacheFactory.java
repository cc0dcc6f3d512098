// Stands in for the platform's cache factory: one distributed cache in this JVM for all regions.
package kd.bos.cache;

public class CacheFactory {

	private static final CacheFactory factory = new CacheFactory();

	private final DistributeSessionlessCache cache = new DistributeSessionlessCache();

	public static CacheFactory getCommonCacheFactory() {
		return factory;
	}

	public DistributeSessionlessCache getDistributeSessionlessCache(String region) {
		return cache;
	}
}
