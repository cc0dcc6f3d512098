/*
 * Pushes runtime data to a user and returns a success result map.
 */
package kd.fi.fatvs.service;

import java.util.Map;

public interface ISkillDataService {

	Map<String, Object> pushRuntimeData(Map<String, Object> params);
}
