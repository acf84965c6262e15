package app.metrics;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.fenririx.Logger;

public class JsonParser {

	private static final JsonParser INSTANCE = new JsonParser();

	private final Gson gson;

	private JsonParser() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// 注册 Map 类型的自定义反序列化器
		gsonBuilder.registerTypeAdapter(Map.class, new MapDeserializer());
		// 创建 GSON 实例
		gson = gsonBuilder.create();
	}

	public static JsonParser getInstance() {
		return INSTANCE;
	}

	/**
	 * Empty input and parse errors both return null, so callers can't tell them apart.
	 */
	public Map parseMap(String jsonString) {
		// 使用 gson.fromJson 方法将 JSON 字符串解析为 Map 类型
		// 检查输入字符串是否为空
		if (TextUtils.isEmpty(jsonString)) {
			return null; // 返回 null 表示解析失败
		}
		try {
			return gson.fromJson(jsonString, Map.class);
		} catch (Exception e) {
			Logger.getInstance().error("JSONParser", e.getMessage(), e);
			return null;
		}
	}

	public String toJson(Map value) {
		return gson.toJson(value);
	}

	// toJsonSafely：安全的 JSON 字符串生成方法。
	// 1. 功能描述：接受一个对象 o，并尝试将其转换为 JSON 字符串。
	// 2. 异常处理：捕获转换过程中可能抛出的异常，并记录异常信息。
	public String toJsonSafely(Object o) {
		try {
			// Returns null on failure, whereas toJson lets the exception reach the caller.
			return gson.toJson(o);
		} catch (Exception e) {
			Logger.getInstance().error("JSONParser", e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Builds a new HashMap for each object. Entries with a null, empty or negative value are left
	 * out.
	 */
	public static class MapDeserializer implements JsonDeserializer {
		@Override
		public Map deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
			// 创建一个新的 Map 实例，用于存储解析后的键值对
			Map map = new HashMap();
			// 遍历 JSON 元素的每个键值对
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
				JsonElement value = entry.getValue();
				// 忽略为 null 或空的值
				if (value.isJsonNull() || (value.isJsonPrimitive() && value.getAsString().isEmpty())) {
					continue;
				}
				if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) { // 如果值是原始类型
					if (value.getAsJsonPrimitive().isNumber()) {
						JsonPrimitive primitive = value.getAsJsonPrimitive();
						// 如果值为负数，则忽略
						if (primitive.getAsNumber().doubleValue() < 0) {
							continue;
						}
						// The choice follows the literal text: "2.0" takes the getAsDouble() path and "2"
						// the getAsLong() path.
						if (primitive.getAsString().contains(".")) {
							// 如果值是小数
							map.put(entry.getKey(), primitive.getAsDouble());
						} else {
							// 如果值是整数
							map.put(entry.getKey(), primitive.getAsLong());
						}
					}
				} else {
					// 否则，使用上下文的默认反序列化方法
					map.put(entry.getKey(), context.deserialize(value, Object.class));
				}
			}
			return map;
		}
	}
}
