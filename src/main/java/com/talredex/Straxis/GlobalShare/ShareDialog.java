/*
 * Offers a list of sharing channels and starts the matching intent for the one picked. showDialog
 * lists only the channels the provider enables, and share builds the intent from the provider's
 * ShareData, fetched only after a choice is made.
 */
package com.talredex.Straxis.GlobalShare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.talredex.Straxis.GlobalShare.Model.ShareData;

import java.util.ArrayList;

public class ShareDialog {

    private final Activity activity;
    private final ShareDataProvider provider;

    public ShareDialog(Activity activity, ShareDataProvider provider) {
        this.activity = activity;
        this.provider = provider;
    }

    public void showDialog() {
        // This order is the order shown; the tapped index maps back through this list to the
        // channel name.
        final ArrayList<String> ways = new ArrayList<String>();
        if (provider.isEmailEnabled()) {
            ways.add("Email");
        }
        if (provider.isFacebookEnabled()) {
            ways.add("Facebook");
        }
        if (provider.isSMSEnabled()) {
            ways.add("SMS");
        }
        if (provider.isTwitterEnabled()) {
            ways.add("Twitter");
        }
        new AlertDialog.Builder(activity).setTitle(provider.getDialogTitle())
                .setItems(ways.toArray(new String[0]), (dialog, which) -> share(ways.get(which)))
                .show();
    }

    private void share(String way) {
        ShareData data = provider.getData();
        Intent intent;
        if (way.equals("Email")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, data.getEmailSubject())
                    .putExtra(Intent.EXTRA_TEXT, data.getEmailBody());
        } else if (way.equals("SMS")) {
            // The SMS text reuses the email body.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                    .putExtra("sms_body", data.getEmailBody());
        } else if (way.equals("Twitter")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
                    + Uri.encode(data.getTwitterMessage())));
        } else {
            // Any other choice, which given the list above can only be Facebook, opens the sharer
            // page with the encoded resource link.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
                    + Uri.encode(data.getUrlResource())));
        }
        // The chooser lets the user pick the handling app and is titled with the channel name.
        activity.startActivity(Intent.createChooser(intent, way));
    }
}
