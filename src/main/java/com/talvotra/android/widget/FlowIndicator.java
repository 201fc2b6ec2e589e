/*
 * Indicator bound to a ViewFlow, fed its scroll offsets and view switches.
 */
package com.talvotra.android.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);

}
