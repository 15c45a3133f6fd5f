/*
 * Immutable link content, read by TRFBShare through getLinkUri. Its package-private constructor
 * makes ShareLinkBuilder the way to create it from outside this package.
 */
package com.brabevio.sdk.oversea.core.share.model;

import android.net.Uri;

/**
 * A link to share; built with ShareLinkBuilder.
 */
public class TRShareLinkContent extends TRShareContent {
    private final Uri linkUri;

    TRShareLinkContent(Uri linkUri) {
        this.linkUri = linkUri;
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    @Override
    public String toString() {
        // This is the text TRSdkShare writes to its share log line.
        return "TRShareLinkContent{linkUri=" + linkUri + '}';
    }
}
