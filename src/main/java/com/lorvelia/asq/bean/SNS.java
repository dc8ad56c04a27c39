/*
 * A share target that pairs a display name with a drawable resource id, which SNSAdapter draws
 * above the name.
 */
package com.lorvelia.asq.bean;

/**
 * 分享的目标
 */
public class SNS {
	private String name;
	private int icon;

	public SNS(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
