/*
 * Orders SerchFilter items alphabetically by their pinyin field, ignoring letter case, so the city
 * list sorts consistently.
 */
package com.lorvelia.asq.util;

import com.lorvelia.asq.bean.SerchFilter;

import java.util.Comparator;

public class IComparator implements Comparator<SerchFilter> {

	@Override
	public int compare(SerchFilter city1, SerchFilter city2) {
		
		return city1.pinyin.compareToIgnoreCase(city2.pinyin);
	}

}
