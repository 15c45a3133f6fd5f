package com.brabevio.sdk.oversea.core.share.model;

/**
 * Something to share through a channel's SHARE module.
 */
public abstract class TRShareContent {
}
