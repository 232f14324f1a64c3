// Stand-in for the Facebook SDK's ShareDialog: a game gets the real SDK from Facebook.
// It shares through an ACTION_SEND intent, with the link (and quote) as the text.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        String text = String.valueOf(content.getContentUrl());
        if (content.getQuote() != null) {
            text = content.getQuote() + "\n" + text;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(send);
    }
}
