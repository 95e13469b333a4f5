/*
 * One null-or-empty check for lists of any element type.
 */
package com.nortato.utility;

import java.util.List;

public class ValidationUtil {

	public static boolean isNullOrEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
