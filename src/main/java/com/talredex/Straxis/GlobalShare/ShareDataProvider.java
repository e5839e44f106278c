/*
 * Supplies ShareDialog with the content to share, which channels to offer and the dialog title.
 */
package com.talredex.Straxis.GlobalShare;

import com.talredex.Straxis.GlobalShare.Model.ShareData;

public interface ShareDataProvider {

    ShareData getData();

    boolean isEmailEnabled();

    boolean isFacebookEnabled();

    boolean isSMSEnabled();

    boolean isTwitterEnabled();

    String getDialogTitle();
}
