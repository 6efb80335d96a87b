/*
 * Holds a promotion's description and its label, with the label's name and colour in the nested
 * TagInfo.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

public class SasaCartGoods implements Serializable {

	private static final long serialVersionUID = 1L;
	private String desc;
	/**
	 * TagInfo here names the nested class below, not com.cynonia.mobileapp.util.tag.TagInfo, which
	 * PublishProductItem uses; a file that needs both must fully qualify one of them.
	 */
	private TagInfo tag_info;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public TagInfo getTag_info() {
		return tag_info;
	}

	public void setTag_info(TagInfo tag_info) {
		this.tag_info = tag_info;
	}

	/**
	 * The promotion's label: its name and the label's background colour (#rrggbb, or empty for
	 * the default colour).
	 */
	public static class TagInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		private String name;
		/**
		 * tag_bgcolor is stored as given; nothing here checks its form.
		 */
		private String tag_bgcolor;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTag_bgcolor() {
			return tag_bgcolor;
		}

		public void setTag_bgcolor(String tag_bgcolor) {
			this.tag_bgcolor = tag_bgcolor;
		}
	}
}
