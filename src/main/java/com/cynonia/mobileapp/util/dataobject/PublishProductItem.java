package com.cynonia.mobileapp.util.dataobject;

import com.cynonia.mobileapp.util.tag.TagInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One cell of the post being written: a picture (tag "0") with its address, the product it shows
 * (pid, when the post is about a product) and the tags put on it; or the add cell (tag "1") that
 * ends the grid.
 */
public class PublishProductItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String img;
	private String tag;
	private String pid;
	private List<TagInfo> tagInfos = new ArrayList<TagInfo>();

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public List<TagInfo> getTagInfos() {
		return tagInfos;
	}

	public void setTagInfos(List<TagInfo> tagInfos) {
		this.tagInfos = tagInfos;
	}
}
