/*
 * Builds the first endpoint item for one address of a server, choosing between the server's
 * user-entered internal and external ports; each item gets ping time -1 and the user-input-port
 * flag set.
 */
package com.lanmetro.common.library.datastruct;

public class QCL_LoginUtil {

    public static QCL_IPInfoItem getConnetItem(QCL_Server server, String inputHost, String address, boolean isCanOneTry, int connectedItemtype, boolean isLocalAddress){
        QCL_IPInfoItem ipItem;

        // For the typed host, port modes 0 and 2 pick the internal port (type 1) and any other
        // mode the external port (type 2); otherwise isLocalAddress decides. inputHost must be
        // non-null.
        if(inputHost.equals(address)){
            if(server.getHostUseInputPortMode() == 0 || server.getHostUseInputPortMode() == 2){
                ipItem = new QCL_IPInfoItem(inputHost, server.getUserInputInternalPort(), -1, connectedItemtype, 1, isCanOneTry, true);
            }else{
                ipItem = new QCL_IPInfoItem(inputHost, server.getUserInputExternalPort(), -1, connectedItemtype, 2,isCanOneTry, true);
            }
        }else if(isLocalAddress){
            ipItem = new QCL_IPInfoItem(address, server.getUserInputInternalPort(),-1,connectedItemtype, 1,isCanOneTry, true);
        }else{
            ipItem = new QCL_IPInfoItem(address, server.getUserInputExternalPort(),-1,connectedItemtype, 2,isCanOneTry, true);
        }
        return ipItem;
    }
}
