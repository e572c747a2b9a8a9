package com.fendedex.sdk.adapter;

/**
 * A enum for keeping reference for custom event platforms.
 */
public enum SdkCustomEventPlatformEnum {
    /**
     * values() and ordinal() follow this order, so append new entries at the end.
     */
    SdkCustomEventPlatform_1,
    SdkCustomEventPlatform_2,
    SdkCustomEventPlatform_3
}
