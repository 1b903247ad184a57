/*
 * Serializable question-and-answer pair for previewing a call-back: the question text, under the
 * qutestion spelling, and a description of the answer given.
 */
package com.evletix.intserv.einsu.call.bmodel;

import java.io.Serializable;

/**
 * 回访问答预览BO
 */
public class CallQuestionViewBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String qutestion;
	private String answerDesc;

	public String getQutestion() {
		return qutestion;
	}

	public void setQutestion(String qutestion) {
		this.qutestion = qutestion;
	}

	public String getAnswerDesc() {
		return answerDesc;
	}

	public void setAnswerDesc(String answerDesc) {
		this.answerDesc = answerDesc;
	}
}
