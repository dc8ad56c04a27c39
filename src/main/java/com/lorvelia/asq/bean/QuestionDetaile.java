/*
 * Groups what a question detail needs: the asking user, the accepted answer, the list of all
 * answers and the question's state record. Unlike Question, it has no Gson annotations and is not
 * Serializable.
 */
package com.lorvelia.asq.bean;

import java.util.List;

public class QuestionDetaile {
	private Wd_User mWd_User;
	private Wd_Anser acceptAnser;// 最佳答案
	/**
	 * The list is kept by reference exactly as passed to setMansers, and it is null until that
	 * setter is called.
	 */
	private List<Wd_Anser> mansers;
	private QuestionNewState mQuestionNewState;

	public Wd_User getmWd_User() {
		return mWd_User;
	}

	public void setmWd_User(Wd_User mWd_User) {
		this.mWd_User = mWd_User;
	}

	public Wd_Anser getAcceptAnser() {
		return acceptAnser;
	}

	public void setAcceptAnser(Wd_Anser acceptAnser) {
		this.acceptAnser = acceptAnser;
	}

	public QuestionNewState getmQuestionNewState() {
		return mQuestionNewState;
	}

	public void setmQuestionNewState(QuestionNewState mQuestionNewState) {
		this.mQuestionNewState = mQuestionNewState;
	}

	public List<Wd_Anser> getMansers() {
		return mansers;
	}

	public void setMansers(List<Wd_Anser> mansers) {
		this.mansers = mansers;
	}

}
