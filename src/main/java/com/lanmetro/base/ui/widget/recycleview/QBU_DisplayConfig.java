package com.lanmetro.base.ui.widget.recycleview;

/**
 * Per-item display options of the grid/list view: whether the info icon shows and whether the item
 * can be checked in action mode.
 */
public class QBU_DisplayConfig {
    /**
     * Both default to true, so a new config shows the icon and allows checking.
     */
    public boolean hasInfoIcon = true;
    public boolean canBeCheck = true;
}
