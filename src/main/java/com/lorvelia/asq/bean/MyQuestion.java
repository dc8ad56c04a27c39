/*
 * Question subtype that adds an end date mapped from the JSON key enddate. The constructor
 * forwards the twelve shared values to Question in the same order and leaves enddate null, so only
 * deserialization fills it.
 */
package com.lorvelia.asq.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 我的问题
 */
public class MyQuestion extends Question {
	@Expose
	@SerializedName("enddate")
	private String enddate;// 结束时间
	public MyQuestion(String ask_id, String subject, String answner_nums,
			String putdate, String askuid, String cityid, String headphotourl,
			String ask_username, String city, String province,
			String lastanswerdate, String answer_username) {
		super(ask_id, subject, answner_nums, putdate, askuid, cityid,
				headphotourl, ask_username, city, province, lastanswerdate,
				answer_username);
	}
	
	
}
