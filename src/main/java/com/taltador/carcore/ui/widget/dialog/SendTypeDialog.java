/*
 * Dialog that lets the user pick one activity category from a list. On creation it preselects the
 * category whose id matches the one stored in PreferencesInfo. Tapping a row moves the single
 * selection. Finish stores the chosen category's name and id in PreferencesInfo, passes the id to
 * the optional listener and dismisses.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.taltador.carcore.R;
import com.taltador.carcore.data.pojo.ActionTypeInfo;
import com.taltador.carcore.data.pojo.PreferencesInfo;
import com.talvotra.android.ui.adapter.ListViewCreator;
import com.talvotra.android.ui.adapter.SimpleListAdapter;

import java.util.List;

/**
 * 选择活动类型：点一项选中，点完成后把类型名称和id存入PreferencesInfo，再通知监听器。
 */
public class SendTypeDialog extends Dialog {
	private final List<ActionTypeInfo> types;
	private DialogFinishListener listener;
	/**
	 * Index into types; stays 0 when no stored id matches.
	 */
	private int selected = 0;

	public SendTypeDialog(Context context, List<ActionTypeInfo> types) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.types = types;
	}

	public void setDialogFinishListener(DialogFinishListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_send_type);
		for (int i = 0; i < types.size(); i++) {
			// If several categories share the stored id, the last match wins.
			if (types.get(i).getCategoryId().equals(PreferencesInfo.getCategory_Id())) selected = i;
		}
		final ListView lv = (ListView) findViewById(R.id.acttype_lv_type);
		lv.setAdapter(new SimpleListAdapter<ActionTypeInfo>(types, new ListViewCreator<ActionTypeInfo>() {
			public View createView(ActionTypeInfo type, View convertView, int position) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_send_type_item, null);
				}
				CompoundButton radio = (CompoundButton) convertView.findViewById(R.id.acttype_radio);
				radio.setText(type.getCategoryName());
				radio.setChecked(position == selected);
				// The radio ignores clicks and focus, so taps reach the list row and the selection
				// is driven only by selected.
				radio.setClickable(false);
				radio.setFocusable(false);
				return convertView;
			}
		}));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
			}
		});
		findViewById(R.id.acttype_tv_finish).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With an empty list, selected 0 is not below size 0, so nothing is stored and the
				// dialog just closes.
				if (selected < types.size()) {
					ActionTypeInfo type = types.get(selected);
					PreferencesInfo.setCategory_Name(type.getCategoryName());
					PreferencesInfo.setCategory_Id(type.getCategoryId());
					// The listener is optional; the preferences are stored either way.
					if (listener != null) listener.finish(type.getCategoryId());
				}
				dismiss();
			}
		});
	}

	public interface DialogFinishListener {
		void finish(String categoryId);
	}
}
