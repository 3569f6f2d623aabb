package com.dalrolor.iotaccountkey.util.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose web addresses and e-mail addresses become tappable links: setLinkText sets
 * the text (its own spans, such as emotion images, stay), parseLinkText marks the links in it.
 */
public class LinkView extends TextView {
    private CharSequence linkText = "";

    public LinkView(Context context) {
        super(context);
    }

    public LinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLinkText(CharSequence text) {
        this.linkText = text == null ? "" : text;
        setText(linkText);
    }

    public void parseLinkText() {
        SpannableString spannable = new SpannableString(linkText);
        if (Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES)) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(spannable);
    }
}
