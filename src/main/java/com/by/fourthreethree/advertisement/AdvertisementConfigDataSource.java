package com.by.fourthreethree.advertisement;

/**
 * Exposes hooks to get app configuration options that are sourced from the backend.
 */
public interface AdvertisementConfigDataSource {
    Mode getAdvertisementMode();
    NetworkChoice getAdNetwork();
    enum NetworkChoice {
        ADMOB,
        APP_NEXUS
    }
    /**
     * Which ad sources are used: only the CMS, only an ad network, or both.
     */
    enum Mode {
        CMS_ONLY,
        ADNETWORK_ONLY,
        MIXED
    }
}
