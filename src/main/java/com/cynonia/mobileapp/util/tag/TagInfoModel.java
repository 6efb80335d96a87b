package com.cynonia.mobileapp.util.tag;

import java.io.Serializable;

/**
 * A tag of a published picture as the server sends it: its text, type, the id it links to and its
 * place as fractions (0..1) of the picture's width and height.
 */
public class TagInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String tag_name = "";
	public float x;
	public float y;
	/** "left" or "right". */
	public String direction = "left";
	/** "brand", "people" or "decrption" (text). */
	public String tagtype = "";
	public String pkid = "";

	/** The tag as shown on a picture of the given size. */
	public TagInfo toTagInfo(int width, int height) {
		TagInfo info = new TagInfo();
		info.bname = tag_name;
		info.pkid = pkid;
		info.tagtype = tagtype;
		info.direct = TagInfo.Direction.of(direction);
		info.width = width;
		info.height = height;
		info.leftMargin = (int) (x * width);
		info.topMargin = (int) (y * height);
		return info;
	}
}
