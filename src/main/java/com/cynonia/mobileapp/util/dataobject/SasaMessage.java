package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

/**
 * A station message as the older message list gets it: the notice (title, comment, time) with
 * its id, so the detail screen that shows an OnSiteNotice shows it too. Its read state is the
 * notice's (mem_read_status), which the list's new marker shows.
 */
public class SasaMessage extends OnSiteNotice implements Serializable {

	private static final long serialVersionUID = 1L;
	private String comment_id;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getRead_status() {
		return getMem_read_status();
	}

	public void setRead_status(String read_status) {
		setMem_read_status(read_status);
	}
}
