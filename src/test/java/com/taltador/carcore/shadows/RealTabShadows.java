package com.taltador.carcore.shadows;
import android.app.*; import android.widget.TabHost;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity; import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
/** Method-less replacements for Robolectric's fake ShadowTabHost/ShadowTabSpec/ShadowActivityGroup/ShadowTabActivity,
 *  so the real framework code runs. Caveat: Shadows.shadowOf(TabHost|TabSpec|ActivityGroup|TabActivity) now throws
 *  ClassCastException; use shadowOf((Activity) a) or Shadow.extract(). */
public final class RealTabShadows {
  @Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
  @Implements(TabHost.TabSpec.class) public static class RealTabSpec {}
  @Implements(ActivityGroup.class) public static class RealActivityGroup extends ShadowActivity {}
  @Implements(TabActivity.class) public static class RealTabActivity extends RealActivityGroup {}
  /** ShadowActivity.getParent() returns its own never-set field, not Activity.mParent: read the real one. */
  @Implements(Activity.class) public static class RealParent extends ShadowActivity {
    @RealObject Activity real;
    @Implementation protected Activity getParent() { return ReflectionHelpers.getField(real, "mParent"); }
  }
}
