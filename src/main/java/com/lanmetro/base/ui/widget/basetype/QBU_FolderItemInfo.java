package com.lanmetro.base.ui.widget.basetype;

/**
 * Folder list item; useDefaultIcon starts true and useCusctomUI has no setter here, so
 * isCustomUI() always returns false.
 */
public class QBU_FolderItemInfo extends BaseItemInfo {

  public boolean useDefaultIcon = true;        // default is true
  private boolean useCusctomUI = false;
  public int graphPadding = 0;
  public int order = 0;
  public boolean showExtraInfo = false;


  public boolean isCustomUI() {
    return useCusctomUI;
  }
  public boolean isDefaultICon() {
    return useDefaultIcon;
  }

  public QBU_FolderItemInfo(int type) {
    super(type);
  }

  public QBU_FolderItemInfo(int type, String title, Object attached) {
    super(type, title ,attached);
  }

  /**
   * Empty by default; subclasses override it to bind their own extra data.
   */
  public void extraInfoBinding(Object obj) {
    /*
     The object "obj" can be cast to specific data REF. to be used based on your plan
     */
  }

}
