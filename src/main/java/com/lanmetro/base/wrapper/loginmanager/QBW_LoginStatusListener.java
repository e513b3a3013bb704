package com.lanmetro.base.wrapper.loginmanager;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

/**
 * Listener for login/change password status.
 * 
 */
public interface QBW_LoginStatusListener
{
    /**
     * Key name under which the listener is put on parameters.
     */
    public static final String EXTRA_INFO_KEY_NAME = "login_status_listener";

    /**
     * Login/Change password finish callback.
     * 
     * @param loginStatus
     *            login/change password result code.
     * @param session
     *            The session object.
     * @param resultController
     *            the login controller.
     */
    public void loginFinished(int loginStatus, QCL_Session session, QBW_CommandResultController resultController);

    /**
     * Notify the current connection type.
     * 
     * @param connectionType
     *            the connection type.
     */
    public void notifyConnectionTypeChange(String connectionType);

    /**
     * Notify user to send some information.
     * 
     * @param info
     *            the information.
     */
    public void sendInformation(String info);

    /**
     * Update the server as forced to use SSL.
     * 
     * @param server
     *            The server object.
     */
    public void updateServerAsForceSSL(QCL_Server server);

    /**
     * Notify the capacity value of battery & battery status.
     * 
     * @param batteryCapacityInPercent
     *            The capacity value of battery, in percentage.
     * @param batteryStatus
     *            The battery status.
     */
    public void notifyBatteryInfo(String batteryCapacityInPercent, String batteryStatus);

    /**
     * notify two step verification method.
     * 
     * @param needOtpCode
     *            need otp code or not.
     */
    public void notifyTwoStepVerification(boolean needOtpCode);
}
