package com.pellelio.appsutils;

/**
 * These are ids of integer resources, not the integers themselves. Read the actual value through
 * Resources.getInteger. Example: COLOR_DEFAULT_LINE is 0x7f090002, which is an id in type slot 09,
 * not a colour value. Using it directly as a colour or a count gives a meaningless number.
 */
public final class R$integer {

    /**
     *  Prevents instantiation; the class only holds resource id constants.
     */
    private R$integer() { }

    /**{{{@link #COLOR_DEFAULT_ACTIVE_LINE}}} constant */
    public static final int COLOR_DEFAULT_ACTIVE_LINE = 0x7f090000;

    /**{{{@link #COLOR_DEFAULT_ACTIVE_POLYGON}}} constant */
    public static final int COLOR_DEFAULT_ACTIVE_POLYGON = 0x7f090001;

    /**{{{@link #COLOR_DEFAULT_LINE}}} constant */
    public static final int COLOR_DEFAULT_LINE = 0x7f090002;

    /**{{{@link #COLOR_DEFAULT_POINT}}} constant */
    public static final int COLOR_DEFAULT_POINT = 0x7f090003;

    /**{{{@link #COLOR_DEFAULT_POLYGON}}} constant */
    public static final int COLOR_DEFAULT_POLYGON = 0x7f090004;

    /**{{{@link #abc_config_activityDefaultDur}}} constant */
    public static final int abc_config_activityDefaultDur = 0x7f090005;

    /**{{{@link #abc_config_activityShortDur}}} constant */
    public static final int abc_config_activityShortDur = 0x7f090006;

    /**{{{@link #cancel_button_image_alpha}}} constant */
    public static final int cancel_button_image_alpha = 0x7f090007;

    /**{{{@link #config_tooltipAnimTime}}} constant */
    public static final int config_tooltipAnimTime = 0x7f090008;

    /**{{{@link #google_play_services_version}}} constant */
    public static final int google_play_services_version = 0x7f090009;

    /**{{{@link #status_bar_notification_info_maxnum}}} constant */
    public static final int status_bar_notification_info_maxnum = 0x7f09000a;

}
