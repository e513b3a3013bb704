/*
 * Models an XML reply read with the Simple XML framework, nested as func, then ownContent, then
 * qItem, then attr. The outer class extends QpkgResponse with Void as its type argument and adds
 * only the func element. Each level is a static nested class with its own accessors: QItem pairs a
 * name with an Attr, and Attr holds the item's text, path, port, window and status values. All
 * classes are non-strict and all elements are optional, so unknown elements are ignored and a
 * missing element leaves null, false or 0 instead of failing the read.
 */
package com.zendavel.mobile.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false appears on every nested class because each class decides for itself whether unknown
 * child elements are skipped; without it on one level, unknown elements at that level become an
 * error.
 */
@Root(strict = false)
public class QpkgItemResponse extends QpkgResponse<Void> {
    /**
     * Element names default to field names, so this reads a func child; QpkgItemResponse.Func is
     * unrelated to InstallStatusResponse.Func despite the same simple name.
     */
    @Element(required = false)
    private Func func;

    /**
     * This empty constructor matches the one Java would supply and gives the framework a public
     * no-argument constructor to instantiate.
     */
    public QpkgItemResponse() {
    }

    public Func getFunc() {
        return func;
    }

    public void setFunc(Func func) {
        this.func = func;
    }

    /**
     * Both of Func's fields are optional, so a func element that is empty or has only a name gives
     * a Func whose ownContent is null.
     */
    @Root(strict = false)
    public static class Func
    {

        /**
         * This name belongs to the func element itself and is separate from QItem's name further
         * down.
         */
        @Element(required = false)
        private String name;

        /**
         * A missing ownContent leaves null, so callers walking func, ownContent, qItem and attr
         * must check each step; a reply with func but no ownContent makes
         * getOwnContent().getqItem() throw a NullPointerException.
         */
        @Element(required = false)
        private OwnContent ownContent;

        public Func() {
        }

        public String getName ()
        {
            return name;
        }

        public void setName (String name)
        {
            this.name = name;
        }

        public OwnContent getOwnContent ()
        {
            return ownContent;
        }

        public void setOwnContent (OwnContent ownContent)
        {
            this.ownContent = ownContent;
        }

        /**
         * OwnContent maps a single qItem child and nothing else; any other child of ownContent is
         * skipped because the class is non-strict.
         */
        @Root(strict = false)
        public static class OwnContent
        {

            /**
             * The XML element name comes from the field, qItem; renaming the field changes the
             * element expected in the reply, while the names getqItem and setqItem have no effect
             * on parsing.
             */
            @Element(required = false)
            private QItem qItem;

            public QItem getqItem() {
                return qItem;
            }

            public void setqItem(QItem qItem) {
                this.qItem = qItem;
            }

            /**
             * QItem pairs a name with an Attr; either may be absent and then stays null.
             */
            @Root(strict = false)
            public static class QItem
            {
                @Element(required = false)
                private String name;

                @Element(required = false)
                private Attr attr;

                public String getName ()
                {
                    return name;
                }

                public void setName (String name)
                {
                    this.name = name;
                }

                public Attr getAttr ()
                {
                    return attr;
                }

                public void setAttr (Attr attr)
                {
                    this.attr = attr;
                }

                /**
                 * Attr holds one flat set of optional values: Strings become null and int or
                 * boolean fields keep 0 or false when their element is missing, so an absent port
                 * and a port of 0 read the same.
                 */
                @Root(strict = false)
                public static class Attr
                {

                    @Element(required = false)
                    private String shell;

                    @Element(required = false)
                    private String displayName;

                    /**
                     * QPKGFile keeps its uppercase letters in the element name because Simple
                     * matches the field name as written.
                     */
                    @Element(required = false)
                    private String QPKGFile;

                    @Element(required = false)
                    private String date;

                    @Element(required = false)
                    private String version;

                    @Element(required = false)
                    private String installPath;

                    @Element(required = false)
                    private String configPath;

                    /**
                     * enable is the only boolean in Attr; values such as installed, sysApp and
                     * desktop are ints, so code reading them compares numbers, not true or false.
                     */
                    @Element(required = false)
                    private boolean enable;

                    @Element(required = false)
                    private int installed;

                    /**
                     * Four port values are ints, namely servPort, webPort, webServerPort and
                     * sslPort; each reads 0 when its element is missing.
                     */
                    @Element(required = false)
                    private int servPort;

                    /**
                     * webPort and webServerPort are separate elements, and each maps only its own
                     * element.
                     */
                    @Element(required = false)
                    private int  webPort;

                    @Element(required = false)
                    private String webUI;

                    @Element(required = false)
                    private String provider;

                    @Element(required = false)
                    private String author;

                    @Element(required = false)
                    private int sysApp;

                    @Element(required = false)
                    private int desktop;

                    /**
                     * winW and winH are plain ints with no unit or range check here.
                     */
                    @Element(required = false)
                    private int winW;

                    @Element(required = false)
                    private int winH;

                    /**
                     * The XML element is named class, a Java keyword, so the field is called
                     * _class and given an explicit element name; its accessors are get_class and
                     * set_class.
                     */
                    @Element(name = "class",required = false)
                    private String _class;

                    @Element(required = false)
                    private String status;

                    /**
                     * webServerEnable and sslEnable are ints, unlike enable, so code reading them
                     * works with numbers rather than booleans.
                     */
                    @Element(required = false)
                    private int webServerPort;

                    @Element(required = false)
                    private int  webServerEnable;

                    @Element(required = false)
                    private int sslEnable;

                    @Element(required = false)
                    private int  sslPort;

                    /**
                     * userDataPath, openIn and addOn are optional Strings; like every String here,
                     * each is null when missing, not empty.
                     */
                    @Element(required = false)
                    private String  userDataPath;

                    @Element(required = false)
                    private String  openIn;

                    @Element(required = false)
                    private String  addOn;

                    /**
                     * needConfiguration is the last mapped element; any child of attr not declared
                     * in this class is skipped because Attr is non-strict.
                     */
                    @Element(required = false)
                    private int  needConfiguration;


                    /**
                     * Attr's accessors only read and write the fields; nothing converts, validates
                     * or trims values, so callers get exactly what the reply carried.
                     */
                    public String getShell ()
                    {
                        return shell;
                    }

                    public void setShell (String shell)
                    {
                        this.shell = shell;
                    }

                    public String getDisplayName ()
                    {
                        return displayName;
                    }

                    public void setDisplayName (String displayName)
                    {
                        this.displayName = displayName;
                    }

                    public String getQPKGFile ()
                    {
                        return QPKGFile;
                    }

                    public void setQPKGFile (String QPKGFile)
                    {
                        this.QPKGFile = QPKGFile;
                    }

                    public String getDate ()
                    {
                        return date;
                    }

                    public void setDate (String date)
                    {
                        this.date = date;
                    }

                    public String getVersion ()
                    {
                        return version;
                    }

                    public void setVersion (String version)
                    {
                        this.version = version;
                    }

                    public String getInstallPath ()
                    {
                        return installPath;
                    }

                    public void setInstallPath (String installPath)
                    {
                        this.installPath = installPath;
                    }

                    public String getConfigPath ()
                    {
                        return configPath;
                    }

                    public void setConfigPath (String configPath)
                    {
                        this.configPath = configPath;
                    }

                    /**
                     * isEnable uses the boolean getter form; every other Attr getter starts with
                     * get.
                     */
                    public boolean isEnable ()
                    {
                        return enable;
                    }

                    public void setEnable (boolean enable)
                    {
                        this.enable = enable;
                    }

                    public int getInstalled ()
                    {
                        return installed;
                    }

                    public void setInstalled (int installed)
                    {
                        this.installed = installed;
                    }

                    public int getServPort ()
                    {
                        return servPort;
                    }

                    public void setServPort (int servPort)
                    {
                        this.servPort = servPort;
                    }

                    public int getWebPort ()
                    {
                        return webPort;
                    }

                    public void setWebPort (int webPort)
                    {
                        this.webPort = webPort;
                    }

                    public String getWebUI ()
                    {
                        return webUI;
                    }

                    public void setWebUI (String webUI)
                    {
                        this.webUI = webUI;
                    }

                    public String getProvider ()
                    {
                        return provider;
                    }

                    public void setProvider (String provider)
                    {
                        this.provider = provider;
                    }

                    public String getAuthor ()
                    {
                        return author;
                    }

                    public void setAuthor (String author)
                    {
                        this.author = author;
                    }


                    /**
                     * sysApp and desktop are ints, and no fixed set of values is checked here.
                     */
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

                    public int getNeedConfiguration() {
                        return needConfiguration;
                    }

                    public void setNeedConfiguration(int needConfiguration) {
                        this.needConfiguration = needConfiguration;
                    }
                }
            }
        }
    }
}
