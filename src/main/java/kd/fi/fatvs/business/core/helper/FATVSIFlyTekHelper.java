/*
 * Reads the three iFlyTek offline settings from JVM system properties into a fresh map on every
 * call; a property that is unset still gets its key, with a null value.
 */
package kd.fi.fatvs.business.core.helper;

import java.util.HashMap;
import java.util.Map;

public class FATVSIFlyTekHelper {

	public static Map<String, Object> getIFlyTekParam() {
		Map<String, Object> param = new HashMap<>(4);
		for (String name : new String[] {"iflytek_offline_url", "iflytek_offline_appid", "iflytek_offline_appsecret"}) {
			param.put(name, System.getProperty(name));
		}
		return param;
	}
}
