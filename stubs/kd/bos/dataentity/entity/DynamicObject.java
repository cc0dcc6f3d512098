// Stands in for the platform's data record: the properties of one record.
package kd.bos.dataentity.entity;

import java.util.Map;

public class DynamicObject {

	private final Map<String, Object> properties;

	public DynamicObject(Map<String, Object> properties) {
		this.properties = properties;
	}

	public String getString(String name) {
		Object value = properties.get(name);
		return value == null ? null : value.toString();
	}

	public Object getPkValue() {
		return properties.get("id");
	}
}
