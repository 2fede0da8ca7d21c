/*
 * Holds integer identifiers for dimension entries as public static final fields, grouped by name
 * prefix: compat controls, notification icons, fast scrolling and item touch handling. The class
 * computes nothing; other code reads the values by field name. No two fields share a value, and
 * the values rise with the alphabetical order of the names.
 */
package app.res;

public final class Dimens {
  public static final int compat_button_inset_horizontal_material = 2131099749;
  
  public static final int compat_button_inset_vertical_material = 2131099750;
  
  public static final int compat_button_padding_horizontal_material = 2131099751;
  
  public static final int compat_button_padding_vertical_material = 2131099752;
  
  public static final int compat_control_corner_material = 2131099753;
  
  public static final int compat_notification_large_icon_max_height = 2131099754;
  
  public static final int compat_notification_large_icon_max_width = 2131099755;
  
  /**
   * These three fields have no initializer, so they are not compile-time constants: referencing
   * classes read them at run time, which first initializes this class.
   */
  public static final int fastscroll_default_thickness;
  
  public static final int fastscroll_margin;
  
  public static final int fastscroll_minimum_range;
  
  public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099814;
  
  public static final int item_touch_helper_swipe_escape_max_velocity = 2131099815;
  
  public static final int item_touch_helper_swipe_escape_velocity = 2131099816;
  
  public static final int notification_action_icon_size = 2131099865;
  
  public static final int notification_action_text_size = 2131099866;
  
  public static final int notification_big_circle_margin = 2131099867;
  
  public static final int notification_content_margin_start = 2131099868;
  
  public static final int notification_large_icon_height = 2131099869;
  
  public static final int notification_large_icon_width = 2131099870;
  
  public static final int notification_main_column_padding_top = 2131099871;
  
  public static final int notification_media_narrow_margin = 2131099872;
  
  public static final int notification_right_icon_size = 2131099873;
  
  public static final int notification_right_side_padding_top = 2131099874;
  
  public static final int notification_small_icon_background_padding = 2131099875;
  
  public static final int notification_small_icon_size_as_large = 2131099876;
  
  public static final int notification_subtext_size = 2131099877;
  
  public static final int notification_top_pad = 2131099878;
  
  public static final int notification_top_pad_large_text = 2131099879;
  
  static {
    // Each blank final must be assigned exactly once here, or compilation fails; these values sit
    // between the compat and item-touch groups.
    fastscroll_default_thickness = 2131099802;
    fastscroll_margin = 2131099803;
    fastscroll_minimum_range = 2131099804;
  }
}
