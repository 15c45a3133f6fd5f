package com.brabevio.sdk.oversea.core.common.entity;

/**
 * Settings of one optimisation channel, held by TSdkCore.
 */
public class SDKChannelConfig {
}
