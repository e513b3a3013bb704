/*
 * Plain holder for four strings (display model name, model name, cuid and firmware version), each
 * with a getter and setter. The fields are package-visible, so same-package code can also set them
 * directly, and all start null.
 */
package com.zendavel.login.common;

public class SysInfo {

  String displayModelName;
  String modelName;
  String cuid;
  String fwVersion;
  
public String getDisplayModelName() {
      return displayModelName;
  }
  public void setDisplayModelName(String displayModelName) {
      this.displayModelName = displayModelName;
  }
  public String getModelName() {
      return modelName;
  }
  public void setModelName(String modelName) {
      this.modelName = modelName;
  }
  public String getCuid() {
      return cuid;
  }
  public void setCuid(String cuid) {
      this.cuid = cuid;
  }
public String getFwVersion() {
	return fwVersion;
}
public void setFwVersion(String fwVersion) {
	this.fwVersion = fwVersion;
}
  
}
