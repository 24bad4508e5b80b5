/*
 * Maps string names to int ids through public static final fields that share the 0x7f0e upper
 * half, so none equals a drawable (0x7f07) or layout (0x7f0b) id. The values rise with the
 * alphabetical order of the names. As compile-time constants, they are copied into callers when
 * those callers are compiled.
 */
package app.res;

/**
 * String resource ids.
 */
@SuppressWarnings("ALL")
public final class StringIds {
    /**
     * Lowest string id here. The low half starts at 0x0005, so 0x7f0e0000 through 0x7f0e0004 match
     * none of these fields.
     */
    public static final int abc_action_bar_home_description = 0x7f0e0005;

    public static final int abc_action_bar_up_description = 0x7f0e0006;

    public static final int abc_action_menu_overflow_description = 0x7f0e0007;

    public static final int abc_action_mode_done = 0x7f0e0008;

    public static final int abc_activity_chooser_view_see_all = 0x7f0e0009;

    public static final int abc_activitychooserview_choose_application = 0x7f0e000a;

    public static final int abc_capital_off = 0x7f0e000b;

    public static final int abc_capital_on = 0x7f0e000c;

    public static final int abc_menu_alt_shortcut_label = 0x7f0e000d;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f0e000e;

    public static final int abc_menu_delete_shortcut_label = 0x7f0e000f;

    public static final int abc_menu_enter_shortcut_label = 0x7f0e0010;

    public static final int abc_menu_function_shortcut_label = 0x7f0e0011;

    public static final int abc_menu_meta_shortcut_label = 0x7f0e0012;

    public static final int abc_menu_shift_shortcut_label = 0x7f0e0013;

    public static final int abc_menu_space_shortcut_label = 0x7f0e0014;

    public static final int abc_menu_sym_shortcut_label = 0x7f0e0015;

    public static final int abc_prepend_shortcut_label = 0x7f0e0016;

    public static final int abc_search_hint = 0x7f0e0017;

    public static final int abc_searchview_description_clear = 0x7f0e0018;

    public static final int abc_searchview_description_query = 0x7f0e0019;

    public static final int abc_searchview_description_search = 0x7f0e001a;

    public static final int abc_searchview_description_submit = 0x7f0e001b;

    public static final int abc_searchview_description_voice = 0x7f0e001c;

    public static final int abc_shareactionprovider_share_with = 0x7f0e001d;

    public static final int abc_shareactionprovider_share_with_application = 0x7f0e001e;

    public static final int abc_toolbar_collapse_description = 0x7f0e001f;

    /**
     * Jumps from 0x7f0e001f to 0x7f0e00c1, a step of 162, so these ids are not consecutive.
     */
    public static final int search_menu_title = 0x7f0e00c1;

    /**
     * One above search_menu_title and the highest string id in the class.
     */
    public static final int status_bar_notification_info_overflow = 0x7f0e00c2;
}
