/*
 * Describes an XML reply for the Simple XML framework that lists entries, each with paths, a
 * version, ports and display details, together with an info block and a progress block. Parsing
 * runs top-down: the root holds a func element, func holds ownContent, and ownContent holds info,
 * progress and any number of qItem entries, each with an attr block. Every class sets strict to
 * false, so elements with no matching field are skipped. Every element is optional, so any level
 * can come back null and callers must check each step before going deeper.
 */
package com.zendavel.mobile.models;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Passes QItem as the parent's type argument; this reply's own data is reached through func.
 */
@Root(strict = false)
public class QpkgListResponse extends QpkgResponse<QpkgListResponse.Func.OwnContent.QItem> {
    /**
     * Left null when the reply has no func element, because the element is not required; getFunc
     * then returns null rather than an empty Func.
     */
    @Element(required = false)
    private Func func;

    /**
     * First step of the chain: reaching the entries takes getFunc().getOwnContent().getList(), and
     * any of the three calls may return null.
     */
    public Func getFunc() {
        return func;
    }

    public void setFunc(Func func) {
        this.func = func;
    }

    /**
     * Wrapper element: its name text is stored as read, and its ownContent holds the actual data;
     * both are optional.
     */
    @Root(strict = false)
    public static class Func {
        @Element(required = false)
        private String name;

        /**
         * Null when func has no ownContent element; then no info, entries or progress can be
         * reached.
         */
        @Element(required = false)
        private OwnContent ownContent;

        public OwnContent getOwnContent() {
            return ownContent;
        }

        public void setOwnContent(OwnContent ownContent) {
            this.ownContent = ownContent;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Holds the three kinds of content; info, list and progress may each be null independently
         * of the others.
         */
        @Root(strict = false)
        public static class OwnContent {
            @Element(required = false)
            private Info info;

            /**
             * Inline means the qItem elements sit directly inside ownContent with no wrapping list
             * element, and Simple picks them out by the qItem root name on QItem. When there are
             * no qItem elements at all, the field stays null rather than becoming an empty list,
             * so test for null before iterating.
             */
            @ElementList(inline = true, required = false)
            private List<QItem> list;

            @Element(required = false)
            private Progress progress;

            public Progress getProgress() {
                return progress;
            }

            public void setProgress(Progress progress) {
                this.progress = progress;
            }

            /**
             * Returns the field itself, not a copy, so changes made through the returned list show
             * up in this object.
             */
            public List<QItem> getList() {
                return list;
            }

            public void setList(List<QItem> list) {
                this.list = list;
            }

            public Info getInfo() {
                return info;
            }

            public void setInfo(Info info) {
                this.info = info;
            }

            /**
             * Block of ints and a result string. A missing int element leaves its field at 0, so a
             * port that was not sent and a port sent as 0 read the same.
             */
            @Root(strict = false)
            public static class Info {
                /**
                 * Read as an int, so the element text has to be a whole number; the field name is
                 * also the element name it is read from.
                 */
                @Element(required = false)
                private int isXMLAvailable;

                @Element(required = false)
                private String result;

                @Element(required = false)
                private int webServerPort;

                /**
                 * Flags are kept as ints, not booleans, so whatever number is sent is stored as
                 * is; nothing here limits them to 0 or 1.
                 */
                @Element(required = false)
                private int webServerEnable;

                @Element(required = false)
                private int sslPort;

                @Element(required = false)
                private int sslEnable;

                public int getIsXMLAvailable() {
                    return isXMLAvailable;
                }

                public void setIsXMLAvailable(int isXMLAvailable) {
                    this.isXMLAvailable = isXMLAvailable;
                }

                public String getResult() {
                    return result;
                }

                public void setResult(String result) {
                    this.result = result;
                }

                public int getWebServerPort() {
                    return webServerPort;
                }

                public void setWebServerPort(int webServerPort) {
                    this.webServerPort = webServerPort;
                }

                public int getWebServerEnable() {
                    return webServerEnable;
                }

                public void setWebServerEnable(int webServerEnable) {
                    this.webServerEnable = webServerEnable;
                }

                public int getSslEnable() {
                    return sslEnable;
                }

                public void setSslEnable(int sslEnable) {
                    this.sslEnable = sslEnable;
                }

                public int getSslPort() {
                    return sslPort;
                }

                public void setSslPort(int sslPort) {
                    this.sslPort = sslPort;
                }
            }

            /**
             * Progress block; its strings are null and its ints 0 when the matching elements are
             * absent. Field names are used unchanged as element names and matching is
             * case-sensitive, so lastQPKGN is read only from an element spelled exactly lastQPKGN.
             */
            @Root(strict = false)
            public static class Progress {
                @Element(required = false)
                private String lastQPKGN;

                /**
                 * Stored as the whole number sent; nothing here bounds it to the range 0 to 100.
                 */
                @Element(required = false)
                private int downloadPercent;

                @Element(required = false)
                private int downloadStatus;

                @Element(required = false)
                private String processQPKG;

                @Element(required = false)
                private String updateQPKG;

                @Element(required = false)
                private int updateStatus;

                @Element(required = false)
                private String lastQPKGDN;

                public String getLastQPKGDN() {
                    return lastQPKGDN;
                }

                public void setLastQPKGDN(String lastQPKGDN) {
                    this.lastQPKGDN = lastQPKGDN;
                }

                public int getUpdateStatus() {
                    return updateStatus;
                }

                public void setUpdateStatus(int updateStatus) {
                    this.updateStatus = updateStatus;
                }

                public String getUpdateQPKG() {
                    return updateQPKG;
                }

                public void setUpdateQPKG(String updateQPKG) {
                    this.updateQPKG = updateQPKG;
                }

                public String getProcessQPKG() {
                    return processQPKG;
                }

                public void setProcessQPKG(String processQPKG) {
                    this.processQPKG = processQPKG;
                }

                public int getDownloadStatus() {
                    return downloadStatus;
                }

                public void setDownloadStatus(int downloadStatus) {
                    this.downloadStatus = downloadStatus;
                }

                public int getDownloadPercent() {
                    return downloadPercent;
                }

                public void setDownloadPercent(int downloadPercent) {
                    this.downloadPercent = downloadPercent;
                }

                public String getLastQPKGN() {
                    return lastQPKGN;
                }

                public void setLastQPKGN(String lastQPKGN) {
                    this.lastQPKGN = lastQPKGN;
                }
            }

            /**
             * The qItem name on this root is what the inline list in OwnContent uses to collect
             * its entries; renaming it changes which elements end up in that list.
             */
            @Root(strict = false, name = "qItem")
            public static class QItem {
                /**
                 * Null when the entry has no attr element, so getAttr can return null even for an
                 * entry whose name is present.
                 */
                @Element(required = false)
                private Attr attr;

                /**
                 * Entry name read from a child name element; it is separate from displayName in
                 * Attr.
                 */
                @Element(required = false)
                private String name;

                public Attr getAttr() {
                    return attr;
                }

                public void setAttr(Attr attr) {
                    this.attr = attr;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                @Root(strict = false)
                public static class Attr {
                    @Element(required = false)
                    private String configPath;

                    @Element(required = false)
                    private String shellPath;

                    @Element(required = false)
                    private String installPath;

                    @Element(required = false)
                    private String version;

                    @Element(required = false)
                    private String date;

                    /**
                     * The field name keeps its capitals so that it matches the QPKGFile element
                     * name exactly.
                     */
                    @Element(required = false)
                    private String QPKGFile;

                    @Element(required = false)
                    private int installed;

                    /**
                     * The only boolean in this block; it stays false when the element is absent,
                     * while the comparable flags in Info are ints.
                     */
                    @Element(required = false)
                    private boolean enable;

                    /**
                     * Ports default to 0 when not sent. For example, an entry that has webPort
                     * 8080 but no webSSLPort element yields webPort 8080 and webSSLPort 0.
                     */
                    @Element(required = false)
                    private int servPort;

                    @Element(required = false)
                    private int webPort;

                    @Element(required = false)
                    private int webSSLPort;

                    @Element(required = false)
                    private String displayName;

                    @Element(required = false)
                    private String webUI;

                    @Element(required = false)
                    private String provider;

                    @Element(required = false)
                    private int sysApp;

                    @Element(required = false)
                    private int desktop;

                    @Element(required = false)
                    private String author;

                    @Element(required = false)
                    private int winW;

                    @Element(required = false)
                    private int winH;

                    /**
                     * class is a Java keyword, so the field is named _class and the annotation
                     * maps it back to the class element.
                     */
                    @Element(name = "class", required = false)
                    private String _class;

                    @Element(required = false)
                    private String status;

                    @Element(required = false)
                    private String userDataPath;

                    @Element(required = false)
                    private String shell;

                    @Element(required = false)
                    private String openIn;

                    @Element(required = false)
                    private String addOn;

                    public String getShell() {
                        return shell;
                    }

                    public void setShell(String shell) {
                        this.shell = shell;
                    }

                    public String getDisplayName() {
                        return displayName;
                    }

                    public void setDisplayName(String displayName) {
                        this.displayName = displayName;
                    }

                    public String getQPKGFile() {
                        return QPKGFile;
                    }

                    public void setQPKGFile(String QPKGFile) {
                        this.QPKGFile = QPKGFile;
                    }

                    public String getDate() {
                        return date;
                    }

                    public void setDate(String date) {
                        this.date = date;
                    }

                    public String getVersion() {
                        return version;
                    }

                    public void setVersion(String version) {
                        this.version = version;
                    }

                    public String getInstallPath() {
                        return installPath;
                    }

                    public void setInstallPath(String installPath) {
                        this.installPath = installPath;
                    }

                    public String getConfigPath() {
                        return configPath;
                    }

                    public void setConfigPath(String configPath) {
                        this.configPath = configPath;
                    }

                    public String getShellPath() {
                        return shellPath;
                    }

                    public void setShellPath(String shellPath) {
                        this.shellPath = shellPath;
                    }

                    /**
                     * This boolean getter uses the is prefix, whereas int flags such as installed
                     * and sysApp have get-prefixed getters.
                     */
                    public boolean isEnable() {
                        return enable;
                    }

                    public void setEnable(boolean enable) {
                        this.enable = enable;
                    }

                    public int getInstalled() {
                        return installed;
                    }

                    public void setInstalled(int installed) {
                        this.installed = installed;
                    }

                    public int getServPort() {
                        return servPort;
                    }

                    public void setServPort(int servPort) {
                        this.servPort = servPort;
                    }

                    public int getWebPort() {
                        return webPort;
                    }

                    public void setWebPort(int webPort) {
                        this.webPort = webPort;
                    }

                    public int getWebSSLPort() {
                        return webSSLPort;
                    }

                    public void setWebSSLPort(int webSSLPort) {
                        this.webSSLPort = webSSLPort;
                    }

                    public String getWebUI() {
                        return webUI;
                    }

                    public void setWebUI(String webUI) {
                        this.webUI = webUI;
                    }

                    public String getProvider() {
                        return provider;
                    }

                    public void setProvider(String provider) {
                        this.provider = provider;
                    }

                    public String getAuthor() {
                        return author;
                    }

                    public void setAuthor(String author) {
                        this.author = author;
                    }

                    public int getSysApp() {
                        return sysApp;
                    }

                    public void setSysApp(int sysApp) {
                        this.sysApp = sysApp;
                    }

                    public int getDesktop() {
                        return desktop;
                    }

                    public void setDesktop(int desktop) {
                        this.desktop = desktop;
                    }

                    public int getWinW() {
                        return winW;
                    }

                    public void setWinW(int winW) {
                        this.winW = winW;
                    }

                    public int getWinH() {
                        return winH;
                    }

                    public void setWinH(int winH) {
                        this.winH = winH;
                    }

                    /**
                     * The accessor keeps the underscore from the field name instead of taking the
                     * usual getClass form.
                     */
                    public String get_class() {
                        return _class;
                    }

                    public void set_class(String _class) {
                        this._class = _class;
                    }

                    public String getStatus() {
                        return status;
                    }

                    public void setStatus(String status) {
                        this.status = status;
                    }

                    public String getUserDataPath() {
                        return userDataPath;
                    }

                    public void setUserDataPath(String userDataPath) {
                        this.userDataPath = userDataPath;
                    }

                    public String getOpenIn() {
                        return openIn;
                    }

                    public void setOpenIn(String openIn) {
                        this.openIn = openIn;
                    }

                    public String getAddOn() {
                        return addOn;
                    }

                    public void setAddOn(String addOn) {
                        this.addOn = addOn;
                    }
                }
            }
        }
    }
}
