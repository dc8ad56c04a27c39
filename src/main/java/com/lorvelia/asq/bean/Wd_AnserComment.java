/*
 * Holds one reply under an answer as four JSON-mapped strings: the replier's name, the text, the
 * post time and the user id. The class declares no constructor, so Gson fills the fields after
 * using the implicit no-argument one.
 */
package com.lorvelia.asq.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 子回复
 * 
 */
public class Wd_AnserComment {
	@Expose
	@SerializedName("answer_username")
	private String answer_username;
	@Expose
	@SerializedName("content")
	private String content;
	/**
	 * puttime is kept as the raw server string, and nothing here parses it or sorts by it.
	 */
	@Expose
	@SerializedName("puttime")
	private String puttime;
	@Expose
	@SerializedName("uid")
	private String uid;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPuttime() {
		return puttime;
	}

	public void setPuttime(String puttime) {
		this.puttime = puttime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAnswer_username() {
		return answer_username;
	}

	public void setAnswer_username(String answer_username) {
		this.answer_username = answer_username;
	}

}
