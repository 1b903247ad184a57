/*
 * Builds TagBO trees: createTag parses an expression like "table:1<tr:4<td:4<span:2" into nested
 * levels of repeated elements, and initTag makes one parent with count same-named children.
 * Repeated siblings are deep copies made through serialization, so each copy owns its own subtree.
 * main builds a sample table, fills cells reached by index paths and prints it.
 */
package com.evletix.intserv.eagent.bmodel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TagUtil {

	public static TagBO createTag(String tagExpe) throws Exception{
		String[] tagStrs = tagExpe.split("<"); //"td:4<span:1"
		
		List<TagBO> childTags = new ArrayList<TagBO>();
		TagBO rootTag = null;
		// Levels are built innermost first; for "tr:2<td:3" three td nodes form a list that
		// becomes the first tr's children, and that tr is then copied once.
		for (int i = tagStrs.length; i > 0; i--) {
			String[] tagStr = tagStrs[i-1].split(":");
			String tagName = tagStr[0];
			// Every segment needs a ":count" part; a count below 2 still yields exactly one node.
			Integer tagCount = Integer.valueOf(tagStr[1]);
			
			TagBO tag = new TagBO();
			tag.setTagName(tagName);
			if(childTags != null && childTags.size() != 0){
				tag.setChildTags(childTags);
				childTags = new ArrayList<TagBO>();
			}
			childTags.add(tag);
			
			for(int j=1;j<tagCount;j++){
				childTags.add((TagBO)cloneObject(tag));
			}
			
			// Only the first node of the outermost level is returned, so copies from a count above
			// 1 there are dropped.
			if(i==1)
				rootTag = tag;
		}
		
		return rootTag;
	}
	
	
	public static TagBO initTag(String parentTagName,String childTagName,int count)throws Exception{
		
		TagBO parentTag = new TagBO();
		parentTag.setTagName(parentTagName);
		List<TagBO> tags = new ArrayList<TagBO>();
		for(int i=0;i<count;i++){
			TagBO childTag = new TagBO();
			childTag.setTagName(childTagName);
			tags.add(childTag);
		}
		parentTag.setChildTags(tags);
		
		return parentTag;
	}
	
	/**
	 * Serializing and reading back gives a copy whose child lists and attribute maps are separate
	 * from the source's.
	 */
	private static Object cloneObject(Object obj) throws Exception{
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOut);
		out.writeObject(obj);
		ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
		ObjectInputStream in = new ObjectInputStream(byteIn);
		return in.readObject();
	}

	public static void main(String[] args) {
		try {

			TagBO tag = TagUtil.createTag("table:1<tr:4<td:4<span:2");
			
			// A zero path {0,0} reaches the first td of the first tr.
			int[] xyz = new int[2];
			tag.queryChildTagByXyz(xyz).setTagContent("基本信息");
			xyz[0] = 1;
			tag.queryChildTagByXyz(xyz).setTagContent("个人累计FYC");
			tag.queryChildTagByXyz(xyz);
			tag.queryChildTagByXyz(xyz);
			System.out.println(tag.toString());
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
