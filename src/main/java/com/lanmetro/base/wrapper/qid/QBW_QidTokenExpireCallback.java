package com.lanmetro.base.wrapper.qid;

/**
 * Told what the user chose in the "cloud ID expired" dialog of QBW_QidHelper.refreshCloudDevice.
 */
public interface QBW_QidTokenExpireCallback {

    /**
     * The user chose to sign in to the cloud ID again.
     */
    void onQidSignIn(String qid);

    /**
     * The user chose to remove the cloud ID.
     */
    void onRemoveQid();
}
