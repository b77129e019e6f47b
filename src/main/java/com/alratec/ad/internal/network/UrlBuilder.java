package com.alratec.ad.internal.network;

import android.net.Uri;

import com.alratec.ad.Octopus;

/**
 * Fills the ${SLOT_ID}, ${SDK_VERSION} and ${DEVICE_ID} placeholders of a URL template, URL-encoded.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String build(String template, String slotId, String deviceId) {
        return template.replace("${SLOT_ID}", Uri.encode(slotId == null ? "" : slotId))
                .replace("${SDK_VERSION}", Uri.encode(Octopus.SDK_VERSION))
                .replace("${DEVICE_ID}", Uri.encode(deviceId == null ? "" : deviceId));
    }
}
