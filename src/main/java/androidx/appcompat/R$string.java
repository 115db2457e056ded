/*
 * Holds integer constants that name the appcompat library's string resources, so code can pass an
 * identifier to a resource lookup instead of literal text; the class is only a namespace of static
 * values.
 */
package androidx.appcompat;

public final class R$string
{
    /**
     * From here through abc_toolbar_collapse_description the values rise by exactly one per line,
     * 2131953671 to 2131953697, in the same order as the names.
     */
    public static final int abc_action_bar_home_description = 2131953671;
    public static final int abc_action_bar_up_description = 2131953672;
    public static final int abc_action_menu_overflow_description = 2131953673;
    public static final int abc_action_mode_done = 2131953674;
    public static final int abc_activity_chooser_view_see_all = 2131953675;
    public static final int abc_activitychooserview_choose_application = 2131953676;
    public static final int abc_capital_off = 2131953677;
    public static final int abc_capital_on = 2131953678;
    public static final int abc_menu_alt_shortcut_label = 2131953679;
    public static final int abc_menu_ctrl_shortcut_label = 2131953680;
    public static final int abc_menu_delete_shortcut_label = 2131953681;
    public static final int abc_menu_enter_shortcut_label = 2131953682;
    public static final int abc_menu_function_shortcut_label = 2131953683;
    public static final int abc_menu_meta_shortcut_label = 2131953684;
    public static final int abc_menu_shift_shortcut_label = 2131953685;
    public static final int abc_menu_space_shortcut_label = 2131953686;
    public static final int abc_menu_sym_shortcut_label = 2131953687;
    public static final int abc_prepend_shortcut_label = 2131953688;
    public static final int abc_search_hint = 2131953689;
    public static final int abc_searchview_description_clear = 2131953690;
    public static final int abc_searchview_description_query = 2131953691;
    public static final int abc_searchview_description_search = 2131953692;
    public static final int abc_searchview_description_submit = 2131953693;
    public static final int abc_searchview_description_voice = 2131953694;
    public static final int abc_shareactionprovider_share_with = 2131953695;
    public static final int abc_shareactionprovider_share_with_application = 2131953696;
    public static final int abc_toolbar_collapse_description = 2131953697;
    /**
     * This value stands well apart from the run above, so ids here should not be assumed
     * contiguous.
     */
    public static final int search_menu_title = 2131956820;
    
    /**
     * The private constructor blocks instantiation. Because each field is a static final int
     * constant, Java inlines its value into classes that reference it at compile time.
     */
    private R$string() {
    }
}
