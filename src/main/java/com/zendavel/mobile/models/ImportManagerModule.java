/*
 * Extends SupportedModule with three booleans named csv, vcf and google, each false until set.
 */
package com.zendavel.mobile.models;

public class ImportManagerModule extends SupportedModule{

    private boolean csv;
    private boolean vcf;
    private boolean google;

    /**
     * Only runs the SupportedModule constructor, so the three flags keep their default of false.
     */
    public ImportManagerModule() {
        super();
    }

    public boolean isCsv() {
        return csv;
    }

    public void setCsv(boolean csv) {
        this.csv = csv;
    }

    public boolean isVcf() {
        return vcf;
    }

    public void setVcf(boolean vcf) {
        this.vcf = vcf;
    }

    public boolean isGoogle() {
        return google;
    }

    public void setGoogle(boolean google) {
        this.google = google;
    }
}
