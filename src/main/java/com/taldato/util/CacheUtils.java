package com.taldato.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldato.preferences.AppPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CacheUtils {

	/**
	 * To cache the list object
	 * 
	 * @param data the list object to be converted to JSONArray and saved into cache
	 * @param key the key used to retrieve it later
	 * @param type the TypeToken for the list type
	 * @param <T> to be arbitrary
	 */
	public static <T> void cacheList(List<T> data, String key, TypeToken type) {
		try {
			Gson gson = new Gson();
			String object = gson.toJson(data, type.getType());
			JSONArray array = new JSONArray(object);
			AppPreferences.getInstance().put(key, array.toString());
		} catch (JSONException e) {
			e.getMessage();
		}
	}

	/**
	 * To retrieve the list from cache
	 *
	 * @param key the key used to retrieve it
	 * @param type the TypeToken for the list type
	 * @param <T> to be arbitrary
	 */
	public static <T> List<T> getCachedList(String key, TypeToken type) {
		String jsonObjectArray = AppPreferences.getInstance().getString(key);
		Gson gson = new Gson();
		return gson.fromJson(jsonObjectArray, type.getType());
	}

}
