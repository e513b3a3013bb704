package com.zendavel.qdk.qtshttpapi.musicstation;

import com.lanmetro.common.library.datastruct.multizone.QCL_BluetoothDeviceInfo;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayersList;
import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;

import java.util.ArrayList;

/**
 * The outcome of one music station call. Most calls hand back one object as the result data,
 * which the caller casts to what that call returns; the renderer, DMC player and Bluetooth calls
 * fill the public fields instead, appending to the lists.
 */
public class QTSHttpMusicAPIResult {

    /**
     * This is null until setResultData is called. Check for null before casting; a cast to the
     * wrong type throws ClassCastException.
     */
    private Object resultData = null;

    /**
     * The counts are the reply's text and are not checked against the sizes of the lists.
     */
    public String renderDeviceCount = "";
    /**
     * The lists start empty and nothing here clears them, so reusing one result for a second call
     * appends to the first call's entries.
     */
    public ArrayList<QCL_RenderDeviceInfo> renderDeviceList = new ArrayList<QCL_RenderDeviceInfo>();
    public QCL_DmcPlayerStatus dmcPlayerStatus = null;
    public String dmcPlayerCount = "";
    public ArrayList<QCL_DmcPlayersList> dmcPlayersList = new ArrayList<QCL_DmcPlayersList>();
    public String bluetoothDeviceCount = "";
    public ArrayList<QCL_BluetoothDeviceInfo> bluetoothDeviceList = new ArrayList<QCL_BluetoothDeviceInfo>();
    public QCL_BluetoothDeviceInfo bluetoothDeviceStatus = null;

    public Object getResultData() {
        return resultData;
    }

    public void setResultData(Object resultData) {
        this.resultData = resultData;
    }
}
