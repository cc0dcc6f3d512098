// Stands in for the platform's resource manager: every text is its own translation.
package kd.bos.dataentity.resource;

public class ResManager {

	public static String loadKDString(String text, String resId, String project, Object... args) {
		return text;
	}
}
