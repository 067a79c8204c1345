/*
 * Turns a city name into its plate prefix by position: the city's index in CITIES picks the letter
 * at the same index of PLATE_LETTERS.
 */
package com.fm1039.assistant.zb;

import java.util.Arrays;
import java.util.List;

final class Constant {

	/** The cities of Jiangsu, in the order of their plate letters. */
	private static final List<String> CITIES = Arrays.asList("南京", "无锡", "徐州", "常州", "苏州",
			"南通", "连云港", "淮安", "盐城", "扬州", "镇江", "泰州", "宿迁");
	private static final String PLATE_LETTERS = "ABCDEFGHJKLMN";

	/** The city's licence-plate prefix, "" for a city not known. */
	static String getAreaPlate(String city) {
		int i = CITIES.indexOf(city);
		return i < 0 ? "" : "苏" + PLATE_LETTERS.charAt(i);
	}
}
