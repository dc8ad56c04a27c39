/*
 * Holds one answer as string fields that are exposed only through getters. The class has no
 * setters or constructor arguments, so the private fields can only be filled by reflection and are
 * otherwise null.
 */
package com.lorvelia.asq.bean;

/**
 * 回答
 */
public class Wd_Anser {
	private String anid;
	private String uid;
	private String name;
	private String content;
	private String answerdate;
	private String filename;
	private String add_content;

	public String getAnid() {
		return anid;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getAnswerdate() {
		return answerdate;
	}

	public String getFilename() {
		return filename;
	}

	public String getAdd_content() {
		return add_content;
	}
}
