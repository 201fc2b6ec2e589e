package com.talvotra;

public final class R {
    public static final class attr {
        public static int activeColor=0x7f010001;
        public static int activeType=0x7f010007;
        public static int centered=0x7f010004;
        public static int clipPadding=0x7f010009;
        public static int fadeOut=0x7f010005;
        public static int footerColor=0x7f010010;
        public static int footerLineHeight=0x7f01000f;
        public static int footerTriangleHeight=0x7f010011;
        public static int inactiveColor=0x7f010002;
        public static int inactiveType=0x7f010006;
        public static int radius=0x7f010003;
        public static int selectedBold=0x7f01000b;
        public static int selectedColor=0x7f01000a;
        public static int selectedSize=0x7f01000c;
        public static int sidebuffer=0x7f010000;
        public static int textColor=0x7f01000d;
        public static int textSize=0x7f01000e;
        public static int titlePadding=0x7f010008;
    }
    public static final class drawable {
        public static int badge_ifaux=0x7f020000;
        public static int black=0x7f02001d;
        public static int camera_crop_height=0x7f020001;
        public static int camera_crop_width=0x7f020002;
        public static int ic_pulltorefresh_arrow=0x7f020003;
        public static int icon=0x7f020004;
        public static int indicator_autocrop=0x7f020005;
        public static int list_background=0x7f020021;
        public static int ltgray=0x7f02001b;
        public static int ltyellow=0x7f02001c;
        public static int pull_to_refresh_header_background=0x7f020006;
        public static int slip_bg_off=0x7f020007;
        public static int slip_bg_on=0x7f020008;
        public static int slip_btn=0x7f020009;
        public static int timepicker_down_btn=0x7f02000a;
        public static int timepicker_down_disabled=0x7f02000b;
        public static int timepicker_down_disabled_focused=0x7f02000c;
        public static int timepicker_down_normal=0x7f02000d;
        public static int timepicker_down_pressed=0x7f02000e;
        public static int timepicker_down_selected=0x7f02000f;
        public static int timepicker_input=0x7f020010;
        public static int timepicker_input_disabled=0x7f020011;
        public static int timepicker_input_normal=0x7f020012;
        public static int timepicker_input_pressed=0x7f020013;
        public static int timepicker_input_selected=0x7f020014;
        public static int timepicker_up_btn=0x7f020015;
        public static int timepicker_up_disabled=0x7f020016;
        public static int timepicker_up_disabled_focused=0x7f020017;
        public static int timepicker_up_normal=0x7f020018;
        public static int timepicker_up_pressed=0x7f020019;
        public static int timepicker_up_selected=0x7f02001a;
        public static int transparent=0x7f02001e;
        public static int transparent_background=0x7f020020;
        public static int widget_edit_block_bg_normal=0x7f02001f;
    }
    public static final class id {
        public static int decrement=0x7f040017;
        public static int fill=0x7f040001;
        public static int image=0x7f040002;
        public static int imgView=0x7f040013;
        public static int increment=0x7f040015;
        public static int number_picker=0x7f040014;
        public static int numberpicker_input=0x7f040016;
        public static int pageListFooterProgress=0x7f040006;
        public static int pageListFooterText=0x7f040007;
        public static int pageListHeaderImageView=0x7f040009;
        public static int pageListHeaderProgress=0x7f040008;
        public static int pageListHeaderText=0x7f04000a;
        public static int progress=0x7f040012;
        public static int pull_to_refresh_image=0x7f04000f;
        public static int pull_to_refresh_more_image=0x7f04000c;
        public static int pull_to_refresh_more_progress=0x7f04000b;
        public static int pull_to_refresh_more_text=0x7f04000d;
        public static int pull_to_refresh_progress=0x7f04000e;
        public static int pull_to_refresh_text=0x7f040010;
        public static int pull_to_refresh_updated_at=0x7f040011;
        public static int rotateLeft=0x7f040003;
        public static int rotateRight=0x7f040004;
        public static int save=0x7f040005;
        public static int stroke=0x7f040000;
    }
    public static final class layout {
        public static int cropimage=0x7f030000;
        public static int main=0x7f030001;
        public static int page_list_pull_footer=0x7f030002;
        public static int page_list_pull_header=0x7f030003;
        public static int pull_to_refresh_footer=0x7f030004;
        public static int pull_to_refresh_header=0x7f030005;
        public static int widget_adapter_image=0x7f030006;
        public static int widget_dialog_number_picker=0x7f030007;
        public static int widget_number_picker=0x7f030008;
    }
    public static final class string {
        public static int app_name=0x7f050004;
        public static int crop_discard_text=0x7f050006;
        public static int crop_save_text=0x7f050005;
        public static int hello=0x7f050003;
        public static int no=0x7f050002;
        public static int number_picker_message=0x7f050000;
        public static int set=0x7f050001;
        public static int pull_to_refresh_pull_label=0x7f050007;
        public static int pull_to_refresh_pull_more_label=0x7f05000b;
        public static int pull_to_refresh_refreshing_label=0x7f050009;
        public static int pull_to_refresh_release_label=0x7f050008;
        public static int pull_to_refresh_release_more_label=0x7f05000c;
        public static int pull_to_refresh_tap_label=0x7f05000a;
        public static int pull_to_refresh_tap_more_label=0x7f05000d;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleFlowIndicator.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleFlowIndicator_activeColor com.talvotra:activeColor}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleFlowIndicator_activeType com.talvotra:activeType}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleFlowIndicator_centered com.talvotra:centered}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleFlowIndicator_fadeOut com.talvotra:fadeOut}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleFlowIndicator_inactiveColor com.talvotra:inactiveColor}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleFlowIndicator_inactiveType com.talvotra:inactiveType}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleFlowIndicator_radius com.talvotra:radius}</code></td><td></td></tr>
           </table>
           @see #CircleFlowIndicator_activeColor
           @see #CircleFlowIndicator_activeType
           @see #CircleFlowIndicator_centered
           @see #CircleFlowIndicator_fadeOut
           @see #CircleFlowIndicator_inactiveColor
           @see #CircleFlowIndicator_inactiveType
           @see #CircleFlowIndicator_radius
         */
        public static final int[] CircleFlowIndicator = {
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#activeColor}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:activeColor
        */
        public static final int CircleFlowIndicator_activeColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#activeType}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>Must be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>fill</code></td><td>0</td><td></td></tr>
          <tr><td><code>stroke</code></td><td>1</td><td></td></tr>
          </table>
          
          @attr name com.talvotra:activeType
        */
        public static final int CircleFlowIndicator_activeType = 6;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#centered}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:centered
        */
        public static final int CircleFlowIndicator_centered = 3;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#fadeOut}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:fadeOut
        */
        public static final int CircleFlowIndicator_fadeOut = 4;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#inactiveColor}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:inactiveColor
        */
        public static final int CircleFlowIndicator_inactiveColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#inactiveType}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>Must be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>fill</code></td><td>0</td><td></td></tr>
          <tr><td><code>stroke</code></td><td>1</td><td></td></tr>
          </table>
          
          @attr name com.talvotra:inactiveType
        */
        public static final int CircleFlowIndicator_inactiveType = 5;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#radius}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>Must be a dimension value, which is a floating point number appended
          with a unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and
          mm (millimeters).
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:radius
        */
        public static final int CircleFlowIndicator_radius = 2;
        /** Attributes that can be used with a TitleFlowIndicator.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TitleFlowIndicator_clipPadding com.talvotra:clipPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #TitleFlowIndicator_footerColor com.talvotra:footerColor}</code></td><td></td></tr>
           <tr><td><code>{@link #TitleFlowIndicator_footerLineHeight com.talvotra:footerLineHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #TitleFlowIndicator_footerTriangleHeight com.talvotra:footerTriangleHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #TitleFlowIndicator_selectedBold com.talvotra:selectedBold}</code></td><td></td></tr>
           <tr><td><code>{@link #TitleFlowIndicator_selectedColor com.talvotra:selectedColor}</code></td><td></td></tr>
           <tr><td><code>{@link #TitleFlowIndicator_selectedSize com.talvotra:selectedSize}</code></td><td></td></tr>
           <tr><td><code>{@link #TitleFlowIndicator_textColor com.talvotra:textColor}</code></td><td></td></tr>
           <tr><td><code>{@link #TitleFlowIndicator_textSize com.talvotra:textSize}</code></td><td></td></tr>
           <tr><td><code>{@link #TitleFlowIndicator_titlePadding com.talvotra:titlePadding}</code></td><td></td></tr>
           </table>
           @see #TitleFlowIndicator_clipPadding
           @see #TitleFlowIndicator_footerColor
           @see #TitleFlowIndicator_footerLineHeight
           @see #TitleFlowIndicator_footerTriangleHeight
           @see #TitleFlowIndicator_selectedBold
           @see #TitleFlowIndicator_selectedColor
           @see #TitleFlowIndicator_selectedSize
           @see #TitleFlowIndicator_textColor
           @see #TitleFlowIndicator_textSize
           @see #TitleFlowIndicator_titlePadding
         */
        public static final int[] TitleFlowIndicator = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011
        };
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#clipPadding}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Must be a dimension value, which is a floating point number appended
          with a unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and
          mm (millimeters).
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:clipPadding
        */
        public static final int TitleFlowIndicator_clipPadding = 1;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#footerColor}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:footerColor
        */
        public static final int TitleFlowIndicator_footerColor = 8;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#footerLineHeight}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Must be a dimension value, which is a floating point number appended
          with a unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and
          mm (millimeters).
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:footerLineHeight
        */
        public static final int TitleFlowIndicator_footerLineHeight = 7;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#footerTriangleHeight}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Must be a dimension value, which is a floating point number appended
          with a unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and
          mm (millimeters).
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:footerTriangleHeight
        */
        public static final int TitleFlowIndicator_footerTriangleHeight = 9;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#selectedBold}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:selectedBold
        */
        public static final int TitleFlowIndicator_selectedBold = 3;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#selectedColor}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:selectedColor
        */
        public static final int TitleFlowIndicator_selectedColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#selectedSize}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Must be a dimension value, which is a floating point number appended
          with a unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and
          mm (millimeters).
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:selectedSize
        */
        public static final int TitleFlowIndicator_selectedSize = 4;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#textColor}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:textColor
        */
        public static final int TitleFlowIndicator_textColor = 5;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#textSize}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Must be a dimension value, which is a floating point number appended
          with a unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and
          mm (millimeters).
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:textSize
        */
        public static final int TitleFlowIndicator_textSize = 6;
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#titlePadding}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Must be a dimension value, which is a floating point number appended
          with a unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and
          mm (millimeters).
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:titlePadding
        */
        public static final int TitleFlowIndicator_titlePadding = 0;
        /** Attributes that can be used with a ViewFlow.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ViewFlow_sidebuffer com.talvotra:sidebuffer}</code></td><td></td></tr>
           </table>
           @see #ViewFlow_sidebuffer
         */
        public static final int[] ViewFlow = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.talvotra.R.attr#sidebuffer}
          attribute's value can be found in the {@link #ViewFlow} array.


          <p>Must be an integer value, such as "<code>100</code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          
          @attr name com.talvotra:sidebuffer
        */
        public static final int ViewFlow_sidebuffer = 0;
    };
}
