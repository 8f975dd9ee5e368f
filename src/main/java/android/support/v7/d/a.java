/*
 * Holds generated resource identifier constants for one library package: the dimen class maps
 * dimension resource names to integer ids, and the styleable class pairs attribute-id arrays with
 * index constants that give each attribute's position inside its array. Code that reads styled
 * attributes passes an array such as RecyclerView to obtain a TypedArray, then reads each value by
 * one of these indices.
 */
package android.support.v7.d;

public final class a
{
  public static final class dimen
  {
    public static final int compat_button_inset_horizontal_material = 2131296345;
    public static final int compat_button_inset_vertical_material = 2131296346;
    public static final int compat_button_padding_horizontal_material = 2131296347;
    public static final int compat_button_padding_vertical_material = 2131296348;
    public static final int compat_control_corner_material = 2131296349;
    /**
     * These three fields have no initializer here; the static block below assigns them when the
     * class is initialized, so unlike the other fields they are not constant expressions and their
     * values are read at run time rather than inlined into callers.
     */
    public static final int fastscroll_default_thickness;
    public static final int fastscroll_margin;
    public static final int fastscroll_minimum_range;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296392;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131296393;
    public static final int item_touch_helper_swipe_escape_velocity = 2131296394;
    public static final int notification_action_icon_size = 2131296395;
    public static final int notification_action_text_size = 2131296396;
    public static final int notification_big_circle_margin = 2131296397;
    public static final int notification_content_margin_start = 2131296283;
    public static final int notification_large_icon_height = 2131296398;
    public static final int notification_large_icon_width = 2131296399;
    public static final int notification_main_column_padding_top = 2131296284;
    public static final int notification_media_narrow_margin = 2131296285;
    public static final int notification_right_icon_size = 2131296400;
    public static final int notification_right_side_padding_top = 2131296281;
    public static final int notification_small_icon_background_padding = 2131296401;
    public static final int notification_small_icon_size_as_large = 2131296402;
    public static final int notification_subtext_size = 2131296403;
    public static final int notification_top_pad = 2131296404;
    public static final int notification_top_pad_large_text = 2131296405;
    
    static
    {
      fastscroll_default_thickness = 2131296382;
      fastscroll_margin = 2131296383;
      fastscroll_minimum_range = 2131296384;
    }
  }
  
  public static final class styleable
  {
    /**
     * Each FontFamilyFont_ index names a slot in the FontFamilyFont array; for example
     * FontFamilyFont_android_fontStyle is 2, so its attribute id is the third element of that
     * array, and the indices 0 to 5 cover all six elements.
     */
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 4;
    public static final int FontFamilyFont_fontStyle = 3;
    public static final int FontFamilyFont_fontWeight = 5;
    /**
     * The FontFamily_ indices likewise run from 0 to 5, and each picks one of the six entries of
     * the FontFamily array.
     */
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 3;
    public static final int FontFamily_fontProviderFetchStrategy = 4;
    public static final int FontFamily_fontProviderFetchTimeout = 5;
    public static final int FontFamily_fontProviderPackage = 1;
    public static final int FontFamily_fontProviderQuery = 2;
    public static final int[] FontFamily = { 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199 };
    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130772200, 2130772201, 2130772202 };
    /**
     * Like the RecyclerView array below, this is assigned in the static block; its index 1 points
     * at the second of the eleven RecyclerView attribute ids, and the RecyclerView_ indices
     * together span 0 to 10 of that array.
     */
    public static final int RecyclerView_android_descendantFocusability;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 6;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
    public static final int RecyclerView_layoutManager = 2;
    public static final int[] RecyclerView;
    public static final int RecyclerView_reverseLayout = 4;
    public static final int RecyclerView_spanCount = 3;
    public static final int RecyclerView_stackFromEnd = 5;
    
    static
    {
      RecyclerView_android_descendantFocusability = 1;
      RecyclerView = new int[] { 16842948, 16842993, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236, 2130772237 };
    }
  }
}
