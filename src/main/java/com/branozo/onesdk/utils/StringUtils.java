/*
 * Converts a String map into a key=value&key=value string with sorted keys, and splits such a
 * string back into a map.
 */
package com.branozo.onesdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringUtils {
	public static final String QSTRING_EQUAL = "=";
	public static final String QSTRING_SPLIT = "&";
	private static final String TAG = StringUtils.class.getSimpleName();

	public static String map2String(Map<String, String> stringMap) {
		return map2String(stringMap, QSTRING_EQUAL, QSTRING_SPLIT);
	}

	/**
	 * Keys are sorted in natural String order, so the output does not depend on map iteration
	 * order: {b=2, a=1} gives "a=1&b=2", an empty map gives "", and a null value is written as
	 * "null".
	 */
	public static String map2String(Map<String, String> stringMap,
			String equalFlag, String linkFlag) {
		List<String> keys = new ArrayList<String>(stringMap.keySet());
		// 对key进行排序以确保不同平台上的代码同一个map按相同字符串排序
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = stringMap.get(key);
			if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
				sb.append(key).append(equalFlag).append(value);
			} else {
				sb.append(key).append(equalFlag).append(value)
						.append(linkFlag);
			}
		}
		return sb.toString();
	}

	/**
	 * Inverts map2String only when values contain no "=" or "&". For "a=b=c" only "b" is kept.
	 * "a" and "a=" (no value) are both dropped, and a later duplicate key wins.
	 */
	public static Map<String, String> link2Map(String linkString) {
		// String.split takes a regex, but "&" and "=" have no special meaning there; trailing
		// empty pieces are dropped, so "a=1&" yields one pair.
		String[] paras = linkString.split(QSTRING_SPLIT);
		Map<String, String> result = new HashMap<String, String>();
		for (String s : paras) {
			String[] keyvalue = s.split(QSTRING_EQUAL);
			if (keyvalue.length != 2) {
				Log.w(TAG, s + " should contains only one '='!!!");
			}
			if (keyvalue.length >= 2) {
				if (!TextUtils.isEmpty(keyvalue[1])) {
					result.put(keyvalue[0], keyvalue[1]);
				}
			}
		}
		return result;
	}

}
