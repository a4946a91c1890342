/*
 * Wraps the result of downloading network contacts. It holds either a contact list with Success
 * status, a bare status with no list, or an error message with Error status. Callers check
 * hasError before reading the contacts or the message.
 */
package com.michaelflisar.socialcontactphotosync.networks.results;

import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.networks.contacts.BaseNetworkContact;

import java.util.ArrayList;

public class NetworkContactsDownloadResult {
    private ArrayList<BaseNetworkContact> mContacts;
    private BaseDef.LoadStatus mStatus;
    private String mErrorMsg;

    public NetworkContactsDownloadResult(ArrayList<BaseNetworkContact> contacts) {
        mContacts = contacts;
        mStatus = BaseDef.LoadStatus.Success;
        mErrorMsg = null;
    }

    /**
     * Any status other than Success makes hasError true, even though the error message stays null
     * here.
     */
    public NetworkContactsDownloadResult(BaseDef.LoadStatus status) {
        mStatus = status;
        mErrorMsg = null;
        mContacts = null;
    }

    public NetworkContactsDownloadResult(String errorMsg) {
        mStatus = BaseDef.LoadStatus.Error;
        mErrorMsg = errorMsg;
        mContacts = null;
    }

    public ArrayList<BaseNetworkContact> getContacts() {
        return mContacts;
    }

    public boolean hasError() {
        return mStatus != BaseDef.LoadStatus.Success;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
