/*
 * Obtains an access token from a token URL using app credentials.
 */
package kd.fi.fatvs.business.core.interactws.service.auth;

public interface AuthService {

	String getToken(String tokenUrl, String appId, String appSecret);
}
