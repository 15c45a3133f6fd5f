/*
 * Builder for TRShareLinkContent: set the link, then build. Calling build without setting a link
 * gives content whose link is null.
 */
package com.brabevio.sdk.oversea.core.share.model;

import android.net.Uri;

public class ShareLinkBuilder {
    private Uri linkUri;

    public ShareLinkBuilder setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
        return this;
    }

    public TRShareLinkContent build() {
        return new TRShareLinkContent(linkUri);
    }
}
