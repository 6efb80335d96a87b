package com.cynonia.mobileapp.util.tag;

import java.io.Serializable;

/**
 * One tag put on a picture while a post is written: its text, what it names and where it sits.
 * The margins are the tag's place in pixels within a picture area of width x height, so
 * leftMargin/width and topMargin/height give its place as fractions of the picture.
 */
public class TagInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The side of the tag's dot that the label extends to. */
	public enum Direction {
		Left("left"), Right("right");

		public final String valueString;

		Direction(String valueString) {
			this.valueString = valueString;
		}

		/** The direction named "left" or "right"; left for anything else. */
		public static Direction of(String value) {
			return "right".equals(value) ? Right : Left;
		}
	}

	/** The tag's text. */
	public String bname = "";
	/** What the tag names: a store id for a brand, a user's pfid for a person, "" for text. */
	public String pkid = "";
	/** "msg" (text), "brand" or "people". */
	public String tagtype = "msg";
	public Direction direct = Direction.Left;
	public int leftMargin;
	public int topMargin;
	public int width;
	public int height;
}
