package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

/**
 * One picture of a local picture folder (LocalImageObject): its file path, and whether it is
 * picked for the post being written.
 */
public class LocalImageTwoObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imgPath;
	private boolean checked;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
