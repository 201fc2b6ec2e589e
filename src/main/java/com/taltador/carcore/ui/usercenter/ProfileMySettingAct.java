/*
 * Shows a settings list of two rows, built from entries 0 and 2 of the profile_mySetting string
 * array. One row opens a share dialog with an invite text and the user's name, and the other opens
 * the about screen. Each CommonListView entry carries an icon id, a title and a click listener.
 * The ListViewCreator turns an entry into a row view, reusing old views, and SimpleListAdapter
 * hands these rows to the ListView.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.ui.CommonListView;
import com.taltador.carcore.ui.widget.dialog.ShareDialog;
import com.talvotra.android.ui.adapter.ListViewCreator;
import com.talvotra.android.ui.adapter.SimpleListAdapter;

import java.util.ArrayList;

public class ProfileMySettingAct extends AppActivity {
	private SimpleListAdapter<CommonListView> simpleListAdapter;
	private LayoutInflater mInflater;
	private ListView lsvData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_profile_mysetting);
		initActionBar();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows each time the screen comes back to the front; the adapter exists by
		// then because onCreate runs first.
		simpleListAdapter.notifyDataSetChanged();
	}

	private void initView() {
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		lsvData = (ListView) findViewById(R.id.lsvProfileMyDiscover);
		String[] stringArray = getResources().getStringArray(
				R.array.profile_mySetting);
		ListViewCreator<CommonListView> listv = new ListViewCreator<CommonListView>() {

			@Override
			public View createView(CommonListView entry, View convertView,
					int position) {
				// A row is inflated only when no old view is passed in; later calls reuse
				// convertView.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.lv_commons, null);
				}
				ImageView iv = (ImageView) convertView
						.findViewById(R.id.iv_common_logo);
				// Both entries here pass -1, so the icon is hidden on each row.
				if (entry.getResId() > 0) {
					iv.setVisibility(View.VISIBLE);
					iv.setImageResource(entry.getResId());
				} else
					iv.setVisibility(View.GONE);

				View line = convertView.findViewById(R.id.v_common_line);
				// Hides the divider under the last row: with two entries, position 1 equals
				// getCount() - 1.
				if (position == simpleListAdapter.getCount() - 1) {
					line.setVisibility(View.GONE);
				} else
					line.setVisibility(View.VISIBLE);
				TextView title = (TextView) convertView
						.findViewById(R.id.tv_common_title);
				title.setText(entry.getText());
				if (entry.getOnClickListener() != null)
					convertView.setOnClickListener(entry.getOnClickListener());
				return convertView;
			}
		};
		ArrayList<CommonListView> data = new ArrayList<CommonListView>();
		// Index 1 of the string array is not used; the array needs at least three items or this
		// code throws.
		data.add(new CommonListView(-1, stringArray[0],
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Posting defers opening the dialog until the current click dispatch has
						// returned.
						v.post(new Runnable() {

							@Override
							public void run() {
								new ShareDialog(ProfileMySettingAct.this,
										getString(R.string.friend_contact_invite_content), getCurrentUser()
												.getName(), true).show();
							}
						});
					}
				}));
		data.add(new CommonListView(-1, stringArray[2],
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Navigator.goToProfileAboutAppAct();
					}
				}));
		simpleListAdapter = new SimpleListAdapter<CommonListView>(data, listv);
		lsvData.setAdapter(simpleListAdapter);
	}

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	public static Intent createIntent() {
		Intent intent = new Intent(App.getCurrentActivity(),
				ProfileMySettingAct.class);
		return intent;
	}
}
