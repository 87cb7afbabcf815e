package com.hp.es.service.contractEntitlement.integration.mapping;

/**
 * Constants related to Page Web Accelerator modifier.
 */
public class PWAConstants {

    /** PWA_START_PAGE_COUNT modifier */
    public static final String MOD_NAME_START_PAGE_COUNT = "PWA_START_PAGE_COUNT";
    /** PWA_END_PAGE_COUNT modifier */
    public static final String MOD_NAME_END_PAGE_COUNT = "PWA_END_PAGE_COUNT";
    /** PWA_PAGE_LIMIT_REACHED_DATE modifier */
    public static final String MOD_NAME_PAGE_LIMIT_REACHED_DATE = "PWA_PAGE_LIMIT_REACHED_DATE";
    /** PWA_CURRENT_PAGE_COUNT modifier */
    public static final String MOD_NAME_CURRENT_PAGE_COUNT = "PWA_CURRENT_PAGE_COUNT";
    /** PWA_CURRENT_PAGE_COUNT_DATE modifier */
    public static final String MOD_NAME_CURRENT_PAGE_COUNT_DATE = "PWA_CURRENT_PAGE_COUNT_DATE";
    /** PWA_PAGE_LIMIT_STATUS modifier */
    public static final String MOD_NAME_PAGE_LIMIT_STATUS = "PWA_PAGE_LIMIT_STATUS";

    /** PWA_PAGE_LIMIT_STATUS modifier status active value. */
    public static final String PAGE_LIMIT_STATUS_ACTIVE = "active";
    /** PWA_PAGE_LIMIT_STATUS modifier status expired value. */
    public static final String PAGE_LIMIT_STATUS_EXPIRED = "expired";
}
