/*
 * A ListView that shows a list of CommonListView entries. loadData builds an inline
 * ListViewCreator that fills each row's optional icon, title, click handler and divider, then
 * installs a new SimpleListAdapter over the list. The LayoutInflater is fetched once by every
 * constructor through init and reused for each row that must be inflated.
 */
package com.taltador.carcore.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.data.ui.CommonListView;
import com.talvotra.android.ui.adapter.ListViewCreator;
import com.talvotra.android.ui.adapter.SimpleListAdapter;

import java.util.List;

public class CommonPageListView extends ListView {

    private SimpleListAdapter<CommonListView> simpleListAdapter;
    private LayoutInflater mInflater;

    public CommonPageListView(Context context) {
        super(context);
        init(context);
    }

    public CommonPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonPageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void loadData(List<CommonListView> dataSrc) {

        // Index of the last entry, whose row hides its divider. With 4 entries size is 3, so only
        // position 3 hides the line. An empty list gives -1, which matches no position.
        final int size = dataSrc.size() - 1;

        ListViewCreator<CommonListView> listv = new ListViewCreator<CommonListView>() {

            @Override
            public View createView(CommonListView entry, View convertView,
                                   int position) {
                // A row is inflated only when the ListView offers no recycled view. Otherwise the
                // old row's children are reused, so every branch below must set visibility and
                // listeners explicitly.
                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.lv_commons, null);
                }

                ImageView iv = (ImageView) convertView
                        .findViewById(R.id.iv_common_logo);

                if (entry.isHasImage()) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(entry.getResId());
                } else {
                    iv.setVisibility(View.GONE);
                }

                View line = convertView.findViewById(R.id.v_common_line);
                TextView title = (TextView) convertView
                        .findViewById(R.id.tv_common_title);
                title.setText(entry.getText());

                // A recycled row drops the previous entry's listener when this entry has none.
                if (null != entry.getOnClickListener()) {
                    convertView.setOnClickListener(entry.getOnClickListener());
                } else {
                    convertView.setOnClickListener(null);
                    convertView.setClickable(false);
                }

                // Both branches are needed because a recycled last row can come back at another
                // position and must show its divider again.
                if (position == size) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }

                return convertView;
            }
        };

        // Each call replaces the adapter instead of updating data in place, and the new creator
        // captures this call's size.
        simpleListAdapter = new SimpleListAdapter<CommonListView>(dataSrc, listv);
        setAdapter(simpleListAdapter);
        simpleListAdapter.notifyDataSetChanged();
    }

}
