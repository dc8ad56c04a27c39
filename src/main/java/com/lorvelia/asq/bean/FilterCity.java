/*
 * Presents SerchFilter's name and numeric id as a town name and a town id string. The id is parsed
 * with Integer.valueOf, so a null or non-numeric townid throws NumberFormatException.
 */
package com.lorvelia.asq.bean;

public class FilterCity extends SerchFilter {
	public FilterCity(String townname, String townid) {
		super();
		this.name = townname;
		this.id = Integer.valueOf(townid);
	}

	public FilterCity() {
		super();
	}

	public String getTownname() {
		return name;
	}
	public void setTownname(String townname) {
		this.name = townname;
	}
	public String getTownid() {
		// Converts the stored number back to text, for example 310 becomes "310".
		return String.valueOf(id);
	}
	public void setTownid(String townid) {
		this.id = Integer.valueOf(townid);
	}
}
