/*
 * Splits a list into consecutive chunks of at most splitLength elements, returned as subList views
 * of the input.
 */
package com.prirator.tm.components.oneway.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {
	private ListUtil() {

	}

	public static <T> List<List<T>> split(List<T> list, int splitLength) {
		List<List<T>> result = new ArrayList<List<T>>();
		// A null, empty or short list comes back as the single chunk.
		if (list == null || list.size() == 0 || splitLength >= list.size()) {
			result.add(list);
			return result;
		}

		int start = 0;
		int size  = list.size();
		// For example, size 5 and length 2 give chunks [0,2), [2,4), then [4,5) below.
		while (start + splitLength < size) {
			result.add(list.subList(start, start + splitLength));
			start += splitLength;
		}

		if (size - start > 0) {
			result.add(list.subList(start, size));
		}

		return result;
	}
}
