/*
 * Holds a version string, a Module describing the supported modules and an app version.
 */
package com.zendavel.mobile.models;

public class NASDetail {

    private String Version;
    private Module module_supported;// NAS and supporting modules
    private String AppVersion;

    public NASDetail() {
        super();
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public Module getModule_supported() {
        return module_supported;
    }

    public void setModule_supported(Module module_supported) {
        this.module_supported = module_supported;
    }

    /**
     * AppVersion has a getter but no setter, so it stays null unless something fills it by direct
     * field access.
     */
    public String getAppVersion(){
        return AppVersion;
    }
}
