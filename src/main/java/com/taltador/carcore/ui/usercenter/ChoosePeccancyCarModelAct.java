/*
 * Lets the user pick one entry from the shared PeccancyCarModelInfo list and hands the picked
 * index back to the caller. createIntent passes the preselected index as the "index" extra, and
 * onCreate reads it into curIndex and shows the list through MyAdapter. Tapping a row moves
 * curIndex and redraws the check marks. The bar's right button returns curIndex with RESULT_OK.
 * The left button and back both go through backKeyCallBack and finish.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.PeccancyCarModelEntity;
import com.taltador.carcore.data.pojo.PeccancyCarModelInfo;

public class ChoosePeccancyCarModelAct extends AppActivity {

	private ListView lv;
	/**
	 * Index of the checked row. It starts from the intent extra (0 if absent) and changes only
	 * through row taps.
	 */
	private int curIndex;
	
	/**
	 * Singleton holding the list; the adapter reads it on every call, so counts and rows follow
	 * its current contents.
	 */
	private PeccancyCarModelInfo info = PeccancyCarModelInfo.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_single_choose);

		curIndex = getIntent().getIntExtra("index", 0);

		initActionBar();

		lv = (ListView) findViewById(R.id.lv_single_choose);

		lv.setAdapter(new MyAdapter());

	}

	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		setBarCenterText("选择车辆类型");

		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backKeyCallBack();
			}
		});

		setBarRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// Returns the selection, which may be unchanged; the caller reads it from the
				// "index" extra.
				it.putExtra("index", curIndex);
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	@Override
	protected void backKeyCallBack() {
		super.backKeyCallBack();
		this.finish();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return info.getPeccancyCarModelList().size();
		}

		@Override
		public Object getItem(int arg0) {
			// Items and ids are not used here; getView reads the model list directly.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				// Reuses convertView when one is given and inflates a fresh row only otherwise.
				convertView = App.getLayoutInflater().inflate(R.layout.lv_single_choose, null);
			}
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_value);
			ImageView ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
		
			// Each list element is cast to PeccancyCarModelEntity to get the row text.
			tvTitle.setText(((PeccancyCarModelEntity) info.getPeccancyCarModelList().get(position)).getName());
			// Exactly one row shows the check mark: the one at curIndex.
			if (position == curIndex) {
				ivCheck.setVisibility(View.VISIBLE);
			} else {
				ivCheck.setVisibility(View.GONE);
			}

			View line1 = convertView.findViewById(R.id.v_divide1);
			View line2 = convertView.findViewById(R.id.v_divide2);
			// The last row shows the second divider and all others the first. For example, with 3
			// entries, row 2 shows v_divide2 and rows 0 and 1 show v_divide1.
			if (position == info.getPeccancyCarModelList().size() - 1) {
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);

			} else {
				line2.setVisibility(View.GONE);
				line1.setVisibility(View.VISIBLE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the already checked row does nothing. Any other row becomes checked
					// and the whole list redraws.
					if (position != curIndex) {
						curIndex = position;
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Builds the launch intent from App.getCurrentActivity, carrying the index to preselect.
	 */
	public static Intent createIntent(int index) {
		Intent intent = new Intent(App.getCurrentActivity(), ChoosePeccancyCarModelAct.class);
		intent.putExtra("index", index);
		return intent;
	}

}
