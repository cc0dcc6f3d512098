// Stands in for the platform's data service: the records of an entity are a JSON array in
// <folder>/<entity>.json, the folder being the setting stub_data_dir.
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

	public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) throws IOException {
		String text = Files.readString(Paths.get(System.getProperty("stub_data_dir", "stubs"), entity + ".json"));
		records:
		for (JSONObject record : JSON.parseArray(text, JSONObject.class)) {
			for (QFilter filter : filters) {
				if (!Objects.equals(record.getString(filter.property), String.valueOf(filter.value))) {
					continue records;
				}
			}
			return new DynamicObject(record);
		}
		return null;
	}
}
