/*
 * Holds the state of one Bluetooth audio device as strings and keeps the inherited identity fields
 * in step with it. The constructor fixes the inherited deviceType label. The deviceID and name
 * setters, like setBluetoothDeviceInfo, write both the local field and the inherited deviceID or
 * deviceName, so code that reads the base-class fields sees the same id and name. Every other
 * setter changes only its local field.
 */
package com.lanmetro.common.library.datastruct.multizone;

public class QCL_BluetoothDeviceInfo extends QCL_BaseMultizoneInfo{

    /**
     * Shadows the inherited deviceID of the same name. Inside this class the plain name refers to
     * this field, so super.deviceID has to be set explicitly, as setDeviceID and
     * setBluetoothDeviceInfo do.
     */
    private String deviceID = "";
    private String name = "";
    private String adapterId = "";
    private String playing = "";
    private String connected = "";
    private String paired = "";
    private String state = "";
    private String auto = "";
    private String checkBluetoothEnable = "";//Check bluetooth is Enable or Disable
    /**
     * volume, repeatMode and shuffleMode start at "50", "1" and "0" rather than empty, so a fresh
     * object reports those values until a setter or a copy replaces them.
     */
    private String volume = "50";
    private String sourcePath = "";
    private String lastPlayedTime = "";
    private String repeatMode = "1";
    private String shuffleMode = "0";

    public QCL_BluetoothDeviceInfo()
    {
        super();
        deviceType = "Nas bluetooth device";
    }

    /**
     * Copies every field from bluetoothInfo, then refreshes the inherited id, name and type from
     * it. A null argument throws NullPointerException at the first getter call, before any field
     * changes. Because Strings are immutable, a later setter call on either object does not affect
     * the other.
     */
    public void setBluetoothDeviceInfo(QCL_BluetoothDeviceInfo bluetoothInfo){
        this.deviceID = bluetoothInfo.getDeviceID();
        this.name = bluetoothInfo.getName();
        this.adapterId = bluetoothInfo.getAdapterId();
        this.playing = bluetoothInfo.getPlaying();
        this.connected = bluetoothInfo.getConnected();
        this.paired = bluetoothInfo.getPaired();
        this.state = bluetoothInfo.getState();
        this.auto = bluetoothInfo.getAuto();
        this.checkBluetoothEnable = bluetoothInfo.getCheckBluetoothEnable();
        this.volume = bluetoothInfo.getVolume();
        this.sourcePath = bluetoothInfo.getSourcePath();
        this.lastPlayedTime = bluetoothInfo.getLastPlayedTime();
        this.repeatMode = bluetoothInfo.getRepeatMode();
        this.shuffleMode = bluetoothInfo.getShuffleMode();
        super.deviceID = bluetoothInfo.getDeviceID();
        super.deviceName = bluetoothInfo.getName();
        // Resets the inherited type label to the same constant the constructor uses, whatever the
        // source object's inherited type held.
        super.deviceType = "Nas bluetooth device";
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        super.deviceID = deviceID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        super.deviceName = name;
    }

    public String getAdapterId() {
        return adapterId;
    }

    public void setAdapterId(String adapterId) {
        this.adapterId = adapterId;
    }

    public String getPlaying() {
        return playing;
    }

    public void setPlaying(String playing) {
        this.playing = playing;
    }

    public String getConnected() {
        return connected;
    }

    public void setConnected(String connected) {
        this.connected = connected;
    }

    public String getPaired() {
        return paired;
    }

    public void setPaired(String paired) {
        this.paired = paired;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public String getCheckBluetoothEnable() {
        return checkBluetoothEnable;
    }

    public void setCheckBluetoothEnable(String checkBluetoothEnable) {
        this.checkBluetoothEnable = checkBluetoothEnable;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getLastPlayedTime() {
        return lastPlayedTime;
    }

    public void setLastPlayedTime(String lastPlayedTime) {
        this.lastPlayedTime = lastPlayedTime;
    }

    public String getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(String repeatMode) {
        this.repeatMode = repeatMode;
    }

    public String getShuffleMode() {
        return shuffleMode;
    }

    public void setShuffleMode(String shuffleMode) {
        this.shuffleMode = shuffleMode;
    }
}
