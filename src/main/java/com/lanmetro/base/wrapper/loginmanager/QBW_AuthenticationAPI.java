/*
 * Each call takes a QBW_CommandResultController, which carries the error of that call, while the
 * session, flag, count or string the call produces is its return value. Session calls cover login,
 * two-step login, verify and the logouts; server calls fetch a security code or question; the
 * remaining calls query, install and enable the station and web server.
 */
package com.lanmetro.base.wrapper.loginmanager;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

/**
 * The NAS calls the login engine (QBW_SessionManager, QBW_NASLoginHandler) makes; an app supplies
 * them for its station. Errors are reported through the result controller.
 */
public interface QBW_AuthenticationAPI {

	QCL_Session login(QBW_AuthInfo authInfo, QBW_CommandResultController resultController);

	boolean verify(QCL_Session session, QBW_CommandResultController resultController);

	/**
	 * twoSetpVerifyType selects the second-step method for this login.
	 */
	QCL_Session loginTwoStepVerification(QBW_AuthInfo authInfo, QBW_CommandResultController resultController, int twoSetpVerifyType);

	int sendSecurityCodeByMail(QCL_Server server, QBW_CommandResultController resultController);

	String getSecurityQuestion(QCL_Server server, QBW_CommandResultController resultController);

	int getStationInstallStatus(QBW_CommandResultController resultController);

	boolean isInstallStationVolumeSelectable(QBW_CommandResultController resultController);

	boolean installStation(Object obj, String streamPath, QBW_CommandResultController resultController);

	boolean enableStation(Object obj, QBW_CommandResultController resultController);

	boolean enableWebServer(Object object, QBW_CommandResultController resultController);

	int getQsyncSid(QCL_Session session, QBW_CommandResultController resultController);

	boolean logout(QCL_Session session, QBW_CommandResultController resultController);

	boolean qsyncLogout(QCL_Session session, QBW_CommandResultController resultController);

	boolean validateStationStatus(QCL_Session session, QBW_CommandResultController resultController);
}
