/*
 * Describes one folder of local images: its name, a folderImg string, a count kept as the String
 * folderNum, and a list of LocalImageTwoObject entries held by reference.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

public class LocalImageObject implements Serializable{
	private static final long serialVersionUID = 1L;

	private String folderImg;
	private List<LocalImageTwoObject> folderList;
	private String folderName;
	/**
	 * Set separately from folderList, so nothing keeps it equal to folderList.size(); a caller
	 * changing the list must update both.
	 */
	private String folderNum;
	
	public String getFolderNum() {
		return folderNum;
	}
	public void setFolderNum(String folderNum) {
		this.folderNum = folderNum;
	}
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public String getFolderImg() {
		return folderImg;
	}
	public void setFolderImg(String folderImg) {
		this.folderImg = folderImg;
	}
	public List<LocalImageTwoObject> getFolderList() {
		return folderList;
	}
	public void setFolderList(List<LocalImageTwoObject> folderList) {
		this.folderList = folderList;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
