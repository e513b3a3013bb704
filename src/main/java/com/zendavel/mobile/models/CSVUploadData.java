package com.zendavel.mobile.models;

/**
 * contactcount is a primitive, so it reads 0 until set; group_name and transaction_id stay null
 * until set.
 */
public class CSVUploadData {
	private String group_name;
	private String transaction_id;

	private int contactcount;

	/**
	 * @return the group_name
	 */
	public String getGroup_name() {
		return group_name;
	}

	/**
	 * @param group_name
	 *            the group_name to set
	 */
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	/**
	 * @return the transaction_id
	 */
	public String getTransaction_id() {
		return transaction_id;
	}

	/**
	 * @param transaction_id
	 *            the transaction_id to set
	 */
	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}

	/**
	 * @return the contactcount
	 */
	public int getContactcount() {
		return contactcount;
	}

	/**
	 * @param contactcount
	 *            the contactcount to set
	 */
	public void setContactcount(int contactcount) {
		this.contactcount = contactcount;
	}
}
