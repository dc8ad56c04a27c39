/*
 * Extends Question with one extra field, the answer content, mapped to the JSON key
 * anwser_content. The constructor passes all twelve shared values to Question unchanged, so
 * anwser_content stays null until its setter runs or deserialization fills it.
 */
package com.lorvelia.asq.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 关于我的回答
 */
public class AboutQuestion extends Question {
	/**
	 * The JSON key is fixed by SerializedName, so renaming the Java field keeps the mapping.
	 */
	@Expose
	@SerializedName("anwser_content")
	private String anwser_content;// 答案内容
	public String getAnwser_content() {
		return anwser_content;
	}
	public void setAnwser_content(String anwser_content) {
		this.anwser_content = anwser_content;
	}
	public AboutQuestion(String ask_id, String subject, String answner_nums,
			String putdate, String askuid, String cityid, String headphotourl,
			String ask_username, String city, String province,
			String lastanswerdate, String answer_username) {
		super(ask_id, subject, answner_nums, putdate, askuid, cityid,
				headphotourl, ask_username, city, province, lastanswerdate,
				answer_username);
	}
	
	
}
