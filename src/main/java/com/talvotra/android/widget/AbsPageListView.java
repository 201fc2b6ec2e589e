/*
 * Abstract ListView that defines a paging contract: callers register header and footer refresh
 * callbacks, report when loading ends, and can force the header into its loading display, and
 * subclasses implement all four methods.
 */
package com.talvotra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Abstact ListView
 */
public abstract class AbsPageListView extends ListView {

    /**
     * Single-method callback type accepted by both refresh setters.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public AbsPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsPageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AbsPageListView(Context context) {
        super(context);
    }

    public abstract void setHeaderRefreshListener(AbsPageListView.OnRefreshListener headreListener);

    public abstract void setFooterRefreshListener(AbsPageListView.OnRefreshListener footerListener);

    public abstract void onLoadComplete(boolean showFooter);

    public abstract void showHeaderLoading();

}
