/*
 * Holds one question summary as twelve strings, each mapped by Gson to the JSON key named in its
 * SerializedName. The class is Serializable, so the whole object can be passed along. The
 * constructor takes its values in a fixed positional order that the subclasses and
 * ZhuagnxiuWendaDB.get repeat. All parameters are Strings, so swapping two of them still compiles
 * but puts each value into the wrong field.
 */
package com.lorvelia.asq.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and changing the
 * fields can stop earlier serialized forms from being read.
 */
public class Question implements Serializable{
	 // 1:ask_id      
	@Expose
	@SerializedName("ask_id")
	private String ask_id;
	 // 2:subject 提问标题(可能为笔记标题)
	@Expose
	@SerializedName("subject")
	private String subject;   

	public String getAsk_id() {
		return ask_id;
	}
	
	/**
	 * The parameters come in this order: id, subject, answer count, put date, asker id, city id,
	 * head photo URL, asker name, city, province, last answer date, last answerer name.
	 * ZhuagnxiuWendaDB.get, for example, passes null for the asker id and city id and an empty
	 * province, because its table stores none of these.
	 */
	public Question(String ask_id, String subject, String answner_nums,
			String putdate, String askuid, String cityid, String headphotourl,
			String ask_username, String city, String province,
			String lastanswerdate,String answer_username) {
		super();
		this.ask_id = ask_id;
		this.subject = subject;
		this.answner_nums = answner_nums;
		this.putdate = putdate;
		this.askuid = askuid;
		this.cityid = cityid;
		this.headphotourl = headphotourl;
		this.ask_username = ask_username;
		this.city = city;
		this.province = province;
		this.lastanswerdate = lastanswerdate;
		this.answer_username=answer_username;
	}

	public void setAsk_id(String ask_id) {
		this.ask_id = ask_id;
	}


	public String getSubject() {
		return subject;
	}


	public void setSubject(String subject) {
		this.subject = subject;
	}


	public String getAnswner_nums() {
		return answner_nums;
	}


	public void setAnswner_nums(String answner_nums) {
		this.answner_nums = answner_nums;
	}


	public String getPutdate() {
		return putdate;
	}


	public void setPutdate(String putdate) {
		this.putdate = putdate;
	}


	public String getAskuid() {
		return askuid;
	}


	public void setAskuid(String askuid) {
		this.askuid = askuid;
	}


	public String getCityid() {
		return cityid;
	}


	public void setCityid(String cityid) {
		this.cityid = cityid;
	}


	public String getHeadphotourl() {
		return headphotourl;
	}


	public void setHeadphotourl(String headphotourl) {
		this.headphotourl = headphotourl;
	}


	public String getAsk_username() {
		return ask_username;
	}


	public void setAsk_username(String ask_username) {
		this.ask_username = ask_username;
	}


	public String getCity() {
		return city;
	}


	public void setCity(String city) {
		this.city = city;
	}


	public String getProvince() {
		return province;
	}


	public void setProvince(String province) {
		this.province = province;
	}


	public String getLastanswerdate() {
		return lastanswerdate;
	}


	public void setLastanswerdate(String lastanswerdate) {
		this.lastanswerdate = lastanswerdate;
	}


	/**
	 * Counts and dates stay as the server's strings, and nothing here parses them, so callers must
	 * convert them when they need numbers or times.
	 */
	@Expose
	@SerializedName("answner_nums")
	private String answner_nums;  // 3:答案数  
	@Expose
	@SerializedName("putdate")
	private String putdate;       // 4:提问时间
	@Expose
	@SerializedName("askuid")
	private String askuid;        // 5:提问人ID
	@Expose
	@SerializedName("cityid")
	private String cityid;	 	  // 6:城市ID
	@Expose
	@SerializedName("headphotourl")
	private String headphotourl;     // 7:提问人头像地址(默认为空，前台显示默认头像)
	@Expose
	@SerializedName("ask_username")
	private String ask_username;   // 8 :提问人姓名
	@Expose
	@SerializedName("city")
	private String city;		   // 9：城市名称
	@Expose
	@SerializedName("province")
	private String province;	   // 10：省份名称
	@Expose
	@SerializedName("lastanswerdate")
	private String lastanswerdate; // 11: 最新答案回复时间
	@Expose
	@SerializedName("answer_username")
	private String answer_username;// 12 : 最新回答人
	/**
	 * answer_username is filled by the constructor's last argument, and these accessors are its
	 * only other entry points.
	 */
	public String getAnswer_username() {
		return answer_username;
	}
	public void setAnswer_username(String answer_username) {
		this.answer_username = answer_username;
	}
	
	
}
