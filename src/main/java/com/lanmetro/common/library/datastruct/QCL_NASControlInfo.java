package com.lanmetro.common.library.datastruct;

/**
 * What a NAS control request (install or enable a station, enable the web server) needs: the
 * server and the address and port the last connection used.
 */
public class QCL_NASControlInfo {
    private String connectionIp = "";
    private String connectionPort = "";
    private QCL_Server server = null;

    /**
     * Private, so instances come only from Builder.
     */
    private QCL_NASControlInfo() {
    }

    public QCL_Server getServer() {
        return server;
    }

    public static class Builder {
        /**
         * Each Builder fills one instance, and build() returns that same object, so setter calls
         * made after build() still change it.
         */
        private final QCL_NASControlInfo info = new QCL_NASControlInfo();

        public Builder setConnectionIp(String connectionIp) {
            info.connectionIp = connectionIp;
            return this;
        }

        public Builder setConnectionPort(String connectionPort) {
            info.connectionPort = connectionPort;
            return this;
        }

        public Builder setServer(QCL_Server server) {
            info.server = server;
            return this;
        }

        public QCL_NASControlInfo build() {
            return info;
        }
    }
}
