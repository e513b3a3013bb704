/*
 * Maps an XML document into a tree of plain objects through Simple XML annotations. The root holds
 * model, customLogo and firmware child elements plus three string elements, and each child element
 * is read into its own nested static class. Every root and nested class uses strict = false and
 * every field uses required = false, so unknown elements are skipped and absent ones leave their
 * field at its Java default instead of failing the read. The accessors only store and return
 * references, with no checks or copies.
 */
package com.zendavel.mobile.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Description:Model for Appcenter DataObject
 */

@Root(strict = false)
public class AppCenterResponse<T> {


	/**
	 * With required = false a missing model element leaves this null, so callers must check it
	 * before reading its fields; the element name comes from the field name.
	 */
	@Element(required = false)
    private Model model;
	@Element(required = false)
    private CustomLogo customLogo;
	@Element(required = false)
    private  Firmware firmware;
	@Element(required = false)
    private String specVersion;

	@Element(required = false)
    private String hostname;
	/**
	 * The element name is taken from this field name exactly as written, capital D and spelling
	 * included, so renaming the field changes which element is read.
	 */
	@Element(required = false)
    private String DemoSiteSuppurt;


    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public CustomLogo getCustomLogo() {
        return customLogo;
    }

    public void setCustomLogo(CustomLogo customLogo) {
        this.customLogo = customLogo;
    }

    public Firmware getFirmware() {
        return firmware;
    }

    public void setFirmware(Firmware firmware) {
        this.firmware = firmware;
    }

    public String getSpecVersion() {
        return specVersion;
    }

    public void setSpecVersion(String specVersion) {
        this.specVersion = specVersion;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getDemoSiteSuppurt() {

        return DemoSiteSuppurt;
    }

    public void setDemoSiteSuppurt(String demoSiteSuppurt) {
        // The parameter differs from the field only in its first letter, so the plain assignment
        // targets the field without needing this.
        DemoSiteSuppurt = demoSiteSuppurt;
    }

    @Root(strict = false)
    public static class Model {
        @Element(required = false)
        private String modelName;
        @Element(required = false)
        private String internalModelName;
        @Element(required = false)
        private String platform;
        @Element(required = false)
        private String customModelName;
        @Element(required = false)
        private String displayModelName;
        /**
         * An absent storage_v2 or sas_model element leaves the int at 0, so a 0 here cannot be
         * told apart from a missing element.
         */
        @Element(required = false)
        private int storage_v2;
        @Element(required = false)
        private int sas_model;

        public int getSas_model() {
            return sas_model;
        }

        public void setSas_model(int sas_model) {
            this.sas_model = sas_model;
        }

        public String getModelName() {
            return modelName;
        }
        public void setModelName(String modelName) {
            this.modelName = modelName;
        }
        public String getInternalModelName() {
            return internalModelName;
        }
        public void setInternalModelName(String internalModelName) {
            this.internalModelName = internalModelName;
        }
        public String getPlatform() {
            return platform;
        }
        public void setPlatform(String platform) {
            this.platform = platform;
        }
        public String getCustomModelName() {
            return customModelName;
        }
        public void setCustomModelName(String customModelName) {
            this.customModelName = customModelName;
        }
        public String getDisplayModelName() {
            return displayModelName;
        }
        public void setDisplayModelName(String displayModelName) {
            this.displayModelName = displayModelName;
        }
        public int getStorage_v2() {
            return storage_v2;
        }
        public void setStorage_v2(int storage_v2) {
            this.storage_v2 = storage_v2;
        }
    }

    /**
     * Nested element holding two logo strings; either stays null when its element is absent.
     */
    @Root(strict = false)
    public static class CustomLogo {


        @Element(required = false)
        private String customLoginLogo;
        @Element(required = false)
        private String customFrontLogo;

        public String getCustomLoginLogo() {
            return customLoginLogo;
        }

        public void setCustomLoginLogo(String customLoginLogo) {
            this.customLoginLogo = customLoginLogo;
        }

        public String getCustomFrontLogo() {
            return customFrontLogo;
        }

        public void setCustomFrontLogo(String customFrontLogo) {
            this.customFrontLogo = customFrontLogo;
        }
    }

    /**
     * Nested element with buildTime, build and version strings, each null when absent.
     */
    @Root(strict = false)
    public static class Firmware {
        @Element(required = false)
        private String buildTime;

        public String getBuild() {
            return build;
        }

        public void setBuild(String build) {
            this.build = build;
        }

        /**
         * Declared after its own getter and setter; member order does not change how the accessors
         * reach it.
         */
        @Element(required = false)
        private String build;
        @Element(required = false)
        private String version;

        public String getBuildTime() {
            return buildTime;
        }

        public void setBuildTime(String buildTime) {
            this.buildTime = buildTime;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
