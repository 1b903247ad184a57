/*
 * Serializable local proposal record with an int key, buHao as a nullable Long and applyType as a
 * nullable Integer. Because id is a primitive, a new instance has id 0 until it is set.
 */
package com.evletix.app.einsu.model;

import java.io.Serializable;

/**
 * 投保资料暂存记录, kept in the local database; id is its key.
 */
public class ProposalData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Long buHao;
	private Integer applyType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Long getBuHao() {
		return buHao;
	}

	public void setBuHao(Long buHao) {
		this.buHao = buHao;
	}

	public Integer getApplyType() {
		return applyType;
	}

	public void setApplyType(Integer applyType) {
		this.applyType = applyType;
	}
}
