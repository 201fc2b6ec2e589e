package com.taltador.carcore.shadows;
import static org.robolectric.util.reflector.Reflector.reflector;
import android.app.*; import android.content.Intent; import android.view.Window; import android.widget.TabHost;
import org.robolectric.annotation.*; import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity; import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers; import org.robolectric.util.reflector.*;
/** Method-less replacements for Robolectric's fake ShadowTabHost/ShadowTabSpec/ShadowActivityGroup/ShadowTabActivity,
 *  so the real framework code runs. Caveat: Shadows.shadowOf(TabHost|TabSpec|ActivityGroup|TabActivity) now throws
 *  ClassCastException; use shadowOf((Activity) a) or Shadow.extract(). */
public final class RealTabShadows {
  @Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
  @Implements(TabHost.TabSpec.class) public static class RealTabSpec {}
  @Implements(ActivityGroup.class) public static class RealActivityGroup extends ShadowActivity {}
  @Implements(TabActivity.class) public static class RealTabActivity extends RealActivityGroup {}
  /** ShadowActivity.getParent() returns its own never-set field, not Activity.mParent: copy the parent in. */
  @Implements(LocalActivityManager.class) public static class ParentSettingLam {
    @RealObject LocalActivityManager lam;
    @Implementation protected Window startActivity(String id, Intent intent) {
      Window w = reflector(LamReflector.class, lam).startActivity(id, intent);
      Activity child = lam.getActivity(id);
      if (child != null) ((ShadowActivity) Shadow.extract(child)).setParent(ReflectionHelpers.getField(lam, "mParent"));
      return w;
    }
  }
  /** ...and its field is still unset while the embedded activity runs onCreate/onResume: read Activity.mParent. */
  @Implements(Activity.class) public static class RealParent extends ShadowActivity {
    @RealObject Activity real;
    @Implementation protected Activity getParent() { return ReflectionHelpers.getField(real, "mParent"); }
  }
  @ForType(LocalActivityManager.class) interface LamReflector { @Direct Window startActivity(String id, Intent intent); }
}
