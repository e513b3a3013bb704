/*
 * Callback reporting, after a list loads, whether it came out empty.
 */
package com.zendavel.mobile.custominterface;

public interface IEmptyListListener {

    void onListLoaded(boolean isListEmpty);
}
