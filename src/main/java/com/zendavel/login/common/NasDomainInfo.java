/*
 * Holds one VSNasInfo, created up front so getNasInfo returns non-null unless null is set.
 */
package com.zendavel.login.common;

import com.zendavel.qdk.qtshttp.videostationpro.VSNasInfo;

public class NasDomainInfo {
	
	private VSNasInfo nasInfo = new VSNasInfo();
	
	public VSNasInfo getNasInfo() {
		return nasInfo;
	}
	public void setNasInfo(VSNasInfo nasInfo) {
		this.nasInfo = nasInfo;
	}
}
