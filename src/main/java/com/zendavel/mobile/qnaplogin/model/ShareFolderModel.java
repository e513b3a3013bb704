/*
 * Wraps a list of NASShareFolder entries. The list is null until setNasShareFolders supplies one,
 * and the getter returns that same list.
 */
package com.zendavel.mobile.qnaplogin.model;

import java.util.ArrayList;

public class ShareFolderModel {

	private ArrayList<NASShareFolder> nasShareFolders;

	public ArrayList<NASShareFolder> getNasShareFolders() {
		return nasShareFolders;
	}

	public void setNasShareFolders(ArrayList<NASShareFolder> nasShareFolders) {
		this.nasShareFolders = nasShareFolders;
	}
}
