// Stands in for the platform's URL service: the URLs are settings.
package kd.bos.url;

public class UrlService {

	public static String getDomainContextUrlByTenantCode(String tenantCode) {
		return System.getProperty("domain_context_url", "http://localhost:8080/ierp");
	}

	public static String getAttachmentPrefixUrl() {
		return System.getProperty("attachment_prefix_url", "http://localhost:8080/ierp/attachment");
	}
}
