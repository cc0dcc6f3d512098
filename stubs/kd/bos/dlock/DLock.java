// Stands in for the platform's distributed lock: one lock per key in this JVM.
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DLock implements AutoCloseable {

	private static final Map<String, ReentrantLock> locks = new ConcurrentHashMap<>();

	private final ReentrantLock lock;
	private boolean held;

	private DLock(ReentrantLock lock) {
		this.lock = lock;
	}

	public static DLock create(String key) {
		return new DLock(locks.computeIfAbsent(key, k -> new ReentrantLock()));
	}

	public boolean tryLock(long millis) {
		try {
			held = lock.tryLock(millis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return held;
	}

	@Override
	public void close() {
		if (held) {
			lock.unlock();
		}
	}
}
