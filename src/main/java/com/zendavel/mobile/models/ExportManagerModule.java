/*
 * Extends SupportedModule with three boolean flags, vcf, google_csv and qcontactz_csv, each false
 * until set; the getters put an is prefix on the field names.
 */
package com.zendavel.mobile.models;

public class ExportManagerModule extends SupportedModule {

    private boolean vcf;
    private boolean google_csv;
    private boolean qcontactz_csv;

    public boolean isGoogle_csv() {
        return google_csv;
    }

    public void setGoogle_csv(boolean google_csv) {
        this.google_csv = google_csv;
    }

    public boolean isQcontactz_csv() {
        return qcontactz_csv;
    }

    public void setQcontactz_csv(boolean qcontactz_csv) {
        this.qcontactz_csv = qcontactz_csv;
    }

    public boolean isVcf() {
        return vcf;
    }

    public void setVcf(boolean vcf) {
        this.vcf = vcf;
    }
}
