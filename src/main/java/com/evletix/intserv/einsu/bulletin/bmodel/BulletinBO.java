/*
 * Serializable bulletin or activity entry with title, summary, content, link and flag, which can
 * nest further entries of its own type as images.
 */
package com.evletix.intserv.einsu.bulletin.bmodel;

import java.io.Serializable;
import java.util.List;

/**
 * 公告/活动BO; content holds the HTML text or the image address.
 */
public class BulletinBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String abs;	// 摘要
	private String content;
	private String url;
	/**
	 * Boxed Integer, null until set; no range check happens here.
	 */
	private Integer flag;
	/**
	 * Self-typed list, so one bulletin holds its image entries as more BulletinBO objects; the
	 * setter stores the given list itself, and the list stays null until set.
	 */
	private List<BulletinBO> imgs;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAbs() {
		return abs;
	}

	public void setAbs(String abs) {
		this.abs = abs;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public List<BulletinBO> getImgs() {
		return imgs;
	}

	public void setImgs(List<BulletinBO> imgs) {
		this.imgs = imgs;
	}
}
