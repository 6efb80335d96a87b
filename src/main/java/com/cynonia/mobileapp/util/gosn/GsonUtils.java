package com.cynonia.mobileapp.util.gosn;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's JSON into the app's data objects.
 */
public class GsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/** A JSON array as a list of objects of the class. */
	public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
			list.add(gson.fromJson(e, clazz));
		}
		return list;
	}
}
