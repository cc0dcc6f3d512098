// Stands in for the platform's request context: one context whose tenant is a setting.
package kd.bos.context;

public class RequestContext {

	private static final RequestContext current = new RequestContext();

	public static RequestContext get() {
		return current;
	}

	public String getTenantCode() {
		return System.getProperty("tenant_code", "fatvs");
	}
}
