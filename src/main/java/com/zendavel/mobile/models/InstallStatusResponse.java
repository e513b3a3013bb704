/*
 * Models an XML reply read with the Simple XML framework: a func element holds a name and an
 * ownContent element, whose children are status values read as Strings or ints. The class extends
 * QpkgResponse with Void as its type argument. Every element is optional and every class is
 * non-strict, so elements missing from the reply leave null or 0, and unknown elements are
 * skipped.
 */
package com.zendavel.mobile.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class InstallStatusResponse extends QpkgResponse<Void> {

    /**
     * Element names come from the field names, so this reads a child element named func.
     */
    @Element(required = false)
    private Func func;

    public Func getFunc() {
        return func;
    }

    public void setFunc(Func func) {
        this.func = func;
    }

    /**
     * This Func is a separate type from QpkgItemResponse.Func despite the shared name, so an
     * import must name the enclosing class.
     */
    @Root(strict = false)
    public static class Func
    {
        @Element(required = false)
        private String name;

        @Element(required = false)
        private OwnContent ownContent;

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

        @Root(strict = false)
        public static class OwnContent
        {
            /**
             * lastQPKGDN and lastQPKGN are distinct elements whose names differ only by the D;
             * each maps by its exact field name.
             */
            @Element(required = false)
            private String  lastQPKGDN;

            public String getLastQPKGDN() {
                return lastQPKGDN;
            }

            public void setLastQPKGDN(String lastQPKGDN) {
                this.lastQPKGDN = lastQPKGDN;
            }

            /**
             * An absent updateStatus element leaves 0, which can't be told apart from an explicit
             * 0.
             */
            @Element(required = false)
            private int updateStatus;

            public int getUpdateStatus() {
                return updateStatus;
            }

            public void setUpdateStatus(int updateStatus) {
                this.updateStatus = updateStatus;
            }

            @Element(required = false)
            private String updateQPKG;

            public String getUpdateQPKG() {
                return updateQPKG;
            }

            public void setUpdateQPKG(String updateQPKG) {
                this.updateQPKG = updateQPKG;
            }

            @Element(required = false)
            private String processQPKG;

            public String getProcessQPKG() {
                return processQPKG;
            }

            public void setProcessQPKG(String processQPKG) {
                this.processQPKG = processQPKG;
            }


            /**
             * downloadStatus and downloadPercent are ints, so text that is not a whole number
             * can't be converted into them.
             */
            @Element(required = false)
            private int downloadStatus;

            public int getDownloadStatus() {
                return downloadStatus;
            }

            public void setDownloadStatus(int downloadStatus) {
                this.downloadStatus = downloadStatus;
            }


            @Element(required = false)
            private int downloadPercent;

            public int getDownloadPercent() {
                return downloadPercent;
            }

            public void setDownloadPercent(int downloadPercent) {
                this.downloadPercent = downloadPercent;
            }
            @Element(required = false)
            private String lastQPKGN;

            public String getLastQPKGN() {
                return lastQPKGN;
            }

            public void setLastQPKGN(String lastQPKGN) {
                this.lastQPKGN = lastQPKGN;
            }

        }
    }
}
