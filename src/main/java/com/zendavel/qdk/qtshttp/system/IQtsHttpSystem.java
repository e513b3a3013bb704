/*
 * The system calls offered by a NAS session. Every call takes a QtsHttpCancelController and may
 * throw any Exception. Package calls come in two forms: enableQpkg works from a package name,
 * while enableQPKG, getQPKGStatus and installQPKG work from a SYSAppCenterQPKGEntry.
 */
package com.zendavel.qdk.qtshttp.system;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;

import java.util.ArrayList;

/**
 * The NAS system calls a logged-in system session offers: identity, station state and App Center
 * packages, volumes.
 */
public interface IQtsHttpSystem {

    String getNASMac0Info(QtsHttpCancelController controller) throws Exception;

    String getFWVersion(QtsHttpCancelController controller) throws Exception;

    /**
     * QtsHttpServer.login passes QtsHttpSystem.VIDEO_STATION_STATUS here. When this returns false,
     * login throws QtsHttpStationNotEnabledException.
     */
    boolean isStationEnable(String stationName, QtsHttpCancelController controller) throws Exception;

    boolean enableQpkg(String qpkgName, QtsHttpCancelController controller) throws Exception;

    boolean enableQPKG(SYSAppCenterQPKGEntry qpkgEntry, QtsHttpCancelController controller) throws Exception;

    SYSAppCenterQPKGEntry getQPKGStatus(SYSAppCenterQPKGEntry qpkgEntry, QtsHttpCancelController controller) throws Exception;

    boolean installQPKG(SYSAppCenterQPKGEntry qpkgEntry, String volumeID, QtsHttpCancelController controller) throws Exception;

    ArrayList<SYSVolumeInfo> getVolumeInfo(QtsHttpCancelController controller) throws Exception;

    ArrayList<SYSAvailableAppEntry> getAvailableAppsList(QtsHttpCancelController controller) throws Exception;
}
