package com.gallaria.oth;

import java.lang.reflect.Method;

public class Utils {
	/**
	 * Whether the object's class has a public method of that name, with any parameters.
	 */
	public static boolean methodExists(Object obj, String name) {
		for (Method m : obj.getClass().getMethods()) {
			if (m.getName().equals(name)) return true;
		}
		return false;
	}
}
