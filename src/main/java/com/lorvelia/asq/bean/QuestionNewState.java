/*
 * Maps one question's detail record from JSON, keeping every value as a string under its
 * SerializedName key. It adds state that Question lacks, such as the reward, the resolve and end
 * dates and the image file name. Nothing is parsed or checked here, so flags and amounts arrive as
 * text, and callers must compare them as strings or parse them themselves.
 */
package com.lorvelia.asq.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 详细问题
 */
public class QuestionNewState {
	/**
	 * The two add_direction fields carry only what their JSON keys hold. Like every field here,
	 * they stay null when the key is missing, because the implicit constructor sets no defaults.
	 */
	@Expose
	@SerializedName("add_direction1")
	private String add_direction1; // 添加方向
	@Expose
	@SerializedName("add_direction2")
	private String add_direction2;
	@Expose
	@SerializedName("answner_nums")
	private String answner_nums; // 答案数量
	/**
	 * Uses the same JSON key ask_id as Question, so a detail record and a list entry can be
	 * matched by this string.
	 */
	@Expose
	@SerializedName("ask_id")
	private String ask_id; // 提问ID
	@Expose
	@SerializedName("direction")
	private String direction; // 方向
	@Expose
	@SerializedName("enddate")
	private String enddate; // 结束时间
	/**
	 * The getter returns the stored value unchanged, so any full image address has to be built by
	 * the caller.
	 */
	@Expose
	@SerializedName("filename")
	private String filename; // 图片名称，服务器存储的是非完整地址
	/**
	 * The getter returns the raw text, so a reward test should compare with "1" rather than treat
	 * any non-null value as true.
	 */
	@Expose
	@SerializedName("isaddreward")
	private String isaddreward; // 是否悬赏（0：未悬赏，1：已悬赏）
	@Expose
	@SerializedName("putdate")
	private String putdate; // 提问时间
	@Expose
	@SerializedName("resolveddate")
	private String resolveddate; // 解决时间
	@Expose
	@SerializedName("reward")
	private String reward; // 悬赏赏金
	@Expose
	@SerializedName("subject")
	private String subject; // 提问标题| 内容
	@Expose
	@SerializedName("uid")
	private String uid;

	public String getPutdate() {
		return putdate;
	}

	public void setPutdate(String putdate) {
		this.putdate = putdate;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAsk_id() {
		return ask_id;
	}

	public void setAsk_id(String ask_id) {
		this.ask_id = ask_id;
	}

	public String getResolveddate() {
		return resolveddate;
	}

	public void setResolveddate(String resolveddate) {
		this.resolveddate = resolveddate;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getAdd_direction1() {
		return add_direction1;
	}

	public void setAdd_direction1(String add_direction1) {
		this.add_direction1 = add_direction1;
	}

	public String getAdd_direction2() {
		return add_direction2;
	}

	public void setAdd_direction2(String add_direction2) {
		this.add_direction2 = add_direction2;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getAnswner_nums() {
		return answner_nums;
	}

	public void setAnswner_nums(String answner_nums) {
		this.answner_nums = answner_nums;
	}

	public String getIsaddreward() {
		return isaddreward;
	}

	public void setIsaddreward(String isaddreward) {
		this.isaddreward = isaddreward;
	}

}
