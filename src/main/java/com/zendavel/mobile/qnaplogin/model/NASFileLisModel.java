/*
 * Holds one page of a file listing: the entries in datas plus counts and integer flags about
 * access-control support. total and real_total are separate fields, and nothing here keeps either
 * equal to datas.size(). Like NASFileData it is Serializable, so the model and its ArrayList of
 * entries can go through Java serialization together.
 */
package com.zendavel.mobile.qnaplogin.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NASFileLisModel implements Serializable {
	private int medialib;
	private int total;
	private int acl;
	private int real_total;
	private int is_acl_enable;
	private int is_winacl_support;
	private int is_winacl_enable;
	private int rtt_support;
	/**
	 * Null until setDatas is called. The getter returns the stored list itself, so changes made
	 * through it show up in this model.
	 */
	private ArrayList<NASFileData> datas;
	
	public ArrayList<NASFileData> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<NASFileData> datas) {
		this.datas = datas;
	}

	public int getMedialib() {
		return medialib;
	}

	public void setMedialib(int medialib) {
		this.medialib = medialib;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getReal_total() {
		return real_total;
	}

	public void setReal_total(int real_total) {
		this.real_total = real_total;
	}

	public int getAcl() {
		return acl;
	}

	public void setAcl(int acl) {
		this.acl = acl;
	}

	public int getIs_acl_enable() {
		return is_acl_enable;
	}

	public void setIs_acl_enable(int is_acl_enable) {
		this.is_acl_enable = is_acl_enable;
	}

	public int getIs_winacl_support() {
		return is_winacl_support;
	}

	public void setIs_winacl_support(int is_winacl_support) {
		this.is_winacl_support = is_winacl_support;
	}

	public int getIs_winacl_enable() {
		return is_winacl_enable;
	}

	public void setIs_winacl_enable(int is_winacl_enable) {
		this.is_winacl_enable = is_winacl_enable;
	}

	public int getRtt_support() {
		return rtt_support;
	}

	public void setRtt_support(int rtt_support) {
		this.rtt_support = rtt_support;
	}

}
