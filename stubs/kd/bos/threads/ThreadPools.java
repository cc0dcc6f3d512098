// Stands in for the platform's thread pools: each task runs once on a new thread.
package kd.bos.threads;

public class ThreadPools {

	public static void executeOnceIncludeRequestContext(String name, Runnable task) {
		new Thread(task, name).start();
	}
}
