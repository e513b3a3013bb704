/*
 * Adds no methods to DialogInterface.OnClickListener; implementers supply only onClick.
 */
package com.zendavel.login.common;

import android.content.DialogInterface;

public interface OnCancelDialogClickListener extends DialogInterface.OnClickListener{
	
	
}
