/*
 * Names tracked user and ad events, grouped into app opens and retention, left menu, banner and
 * suggested-app ads, editing, saving milestones and sharing.
 */
package com.privoza.firebasetrackerlib;

public enum TrackActions {
    APP_OPEN,

    OPEN_APP_5_TIMES,
    OPEN_APP_10_TIMES,
    KEEP_APP_5_DAYS,

    OPEN_MENU_LEFT,
    CLICK_DOWNLOAD_MENU_LEFT,
    MORE_APPS,
    RATE_APPS,
    DOWNLOAD_AD_EXTRA_APPS,
    CLICK_VIDEO_GALLERY,

    SHOW_FULL_BANNER_ADS,
    DOWNLOAD_INSTALL_FULL_BANNER,
    SHOW_SUGGEST_APP,
    INSTALL_SUGGEST_APPS,

    CHANGE_VIDEO_DURATION,

    CLICK_ADD_MUSIC_SCREEN,
    CLICK_5_TIMES_DOWNLOAD_FILTER,

    CLICK_TAB_PHOTO_EDITOR,

    SAVE_VIDEO_SUCCESS,
    /**
     * Its name matches the preference key read by FirebaseCache.
     */
    SAVE_VIDEO_5_TIMES,
    SAVE_VIDEO_10_TIMES,

    CLICK_SHARE_VIDEO,
}
