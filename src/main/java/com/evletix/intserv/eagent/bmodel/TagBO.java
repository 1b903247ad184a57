/*
 * Holds one HTML element as a tree node (name, inline style, attributes, content text and child
 * nodes) and renders the whole subtree as markup through toString. Rendering recurses into the
 * children, each on its own line, before the content text, and a node whose validFlag is not 1
 * renders as an empty string. queryChildTagByXyz walks down the tree by a path of child indexes.
 */
package com.evletix.intserv.eagent.bmodel;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagBO implements Serializable {
	
	private static final long serialVersionUID = 8873450701215538446L;
	
	/**
	 * 标签是否有效： 1是有效，其他值无效， 默认是1
	 */
	private Integer validFlag = 1;
	
	/**
	 * 标签名字
	 */
	private String tagName;
	
	/**
	 * 标签内容， 比如<tagName>tagContent</tagName>
	 */
	private String tagContent;
	
	/**
	 * style部分的内容
	 */
	private String tagStyle;
	
	/**
	 * 标签的属性：键是属性名，值是属性值
	 */
	private Map<String, String> attributes;
	
	/**
	 * 标签的孩子标签
	 */
	private List<TagBO> childTags;

	
	public Integer getValidFlag() {
		return validFlag;
	}
	public void setValidFlag(Integer validFlag) {
		this.validFlag = validFlag;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public String getTagStyle() {
		return tagStyle;
	}
	public void setTagStyle(String tagStyle) {
		this.tagStyle = tagStyle;
	}
	public Map<String, String> getAttributes() {
		return attributes;
	}
	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}
	public String getTagContent() {
		return tagContent;
	}
	public void setTagContent(String tagContent) {
		this.tagContent = tagContent;
	}
	public List<TagBO> getChildTags() {
		return childTags;
	}
	public void setChildTags(List<TagBO> childTags) {
		this.childTags = childTags;
	}
	@Override
	public String toString(){
		
		// The comparison unboxes validFlag, so it must not be null; any value other than 1 hides
		// this node and its whole subtree.
		if(this.validFlag != 1)
			return "";
		
		StringBuffer tagStr = new StringBuffer();
		tagStr.append("<" + this.tagName);
		
		// Style and attribute values are appended inside single quotes as given, with no escaping.
		if(this.tagStyle != null)
			tagStr.append(" style='" + this.tagStyle + "'");
		
		if(this.attributes != null){
			Set<Map.Entry<String,String>> set = this.attributes.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String,String> entry = it.next();
				// Entries with a null key or value are skipped rather than rendered as the text
				// null.
				if(entry.getKey() != null && entry.getValue() != null){
					tagStr.append(" " + entry.getKey() + "='" + entry.getValue() + "'");
				}
			}
		}
		tagStr.append(">");
		
		// Children come before tagContent, so with both set the text follows the last child.
		if(this.childTags != null){
			for (int i = 0; i < this.childTags.size(); i++) {
				tagStr.append("\n" + this.childTags.get(i).toString());
			}	
			tagStr.append("\n");
		}
		
		if(this.tagContent != null)
			tagStr.append(this.tagContent);
		
		tagStr.append("</" + this.tagName + ">");	
		return tagStr.toString();
		
	}

	/**
	 * <p>方法名称:通过xyz查找到子标签</p>
	 * <p>功能说明: 依次按下标取子标签, 找不到或结果为自身时返回null</p>
	 * @param xyz
	 * @return 
	 */
	public TagBO queryChildTagByXyz(int[] xyz) {
		
		TagBO tag = this;
		
		// Each index picks a child of the current node: {1,0} means the second child, then that
		// child's first child.
		for(int i=0;i<xyz.length;i++){
			if(tag.childTags == null || tag.childTags.size() <= xyz[i])
				return null;
			tag = tag.childTags.get(xyz[i]);
		}
		
		// An empty path leaves tag at this, so null is returned.
		return tag == this ? null : tag;
	}
}
