/*
 * Lets the user pick one licence plate, grouped by province. Provinces come from a parsed
 * province.xml. Each province's plates are fetched from MyCarService the first time its group is
 * shown expanded, then cached by group position. Both lists are static, so they outlive the
 * activity and later openings reuse them; for that reason the choose flags on cached entries are
 * reset on confirm and on back. A tap on a plate row toggles a single selection tracked by
 * curGroupPos and curChildPos, and the action bar's right button returns the chosen plate under
 * the "plate" extra with RESULT_OK.
 */
package com.taltador.carcore.ui.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.ui.widget.regionwheel.RegionEntity;
import com.taltador.carcore.ui.widget.regionwheel.RegionXmlPull;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 选车牌
 */
public class SelectPlateAct extends AppActivity {

	/**
	 * Filled once from province.xml; an entry's index is the group position used as the key into
	 * plateList.
	 */
	private static List<RegionEntity> provinceList;// 省
	/**
	 * Keyed by group position: a missing key means the plates were not fetched yet, while an empty
	 * list means they were fetched and there are none.
	 */
	private static Map<Integer, List<PlateEntity>> plateList;// 车牌列表
	private ExpandableListView elvPlate;// 车牌列表
	private ElvAdapter adapter;
	private RegionXmlPull xmlPull = new RegionXmlPull();// 省列表xml
	private MyCarService service = RESTfulClient.getInstance().getClientProxy(
			MyCarService.class);

	/**
	 * Together with curChildPos, -1 means nothing is selected; both are always set and cleared
	 * together.
	 */
	private int curGroupPos = -1;// 当前选中的组标
	private int curChildPos = -1;// 当前选中的子标
	/**
	 * Read on confirm only while both positions are non-negative, and every new selection
	 * overwrites it, so at that point it matches the marked entry.
	 */
	private String curPlate;// 当前选中的车牌号

	/* (non-Javadoc)
	 * @see com.taltador.carcore.app.AppActivity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycar_select_plate);
		// initData must run before initView, because the adapter reads provinceList in
		// getGroupCount as soon as it is attached.
		initData();
		initView();
		initActionBar();
	}

	private void initView() {
		elvPlate = (ExpandableListView) findViewById(R.id.elv_select_plate);
		elvPlate.setGroupIndicator(null);
		adapter = new ElvAdapter();
		elvPlate.setAdapter(adapter);
	}

	private void initData() {
		// The static caches are built only on the first opening in the process; later instances
		// reuse them.
		if (plateList == null) {
			plateList = new HashMap<Integer, List<PlateEntity>>();
		}
		if (provinceList == null) {
			provinceList = xmlPull.doParse("province.xml");
		}
	}

	/**
	 * 解析json数据
	 * 
	 * @param result
	 * @return
	 */
	private List<PlateEntity> parseResult(Object result) {
		// Expects a JSON object whose "results" array holds one object per plate; each becomes a
		// PlateEntity through parseData.
		JSONObject ob = (JSONObject) result;
		JSONArray arry = (JSONArray) ob.get("results");
		List<PlateEntity> list = new ArrayList<PlateEntity>();
		for (int i = 0; i < arry.size(); i++) {
			ob = (JSONObject) arry.get(i);
			PlateEntity entity = new PlateEntity();
			entity.parseData(ob);
			list.add(entity);
		}
		return list;
	}

	class PlateEntity extends BaseResponse {
		public String plate;// 车牌
		public String area;// 区域
		/**
		 * Lives in the static cache, so it must be reset before leaving or the check mark
		 * reappears on the next opening.
		 */
		public boolean choose;// 是否选中

		/**  
		 * 赋值
		 * 
		 * @param ob 
		 */
		public void parseData(JSONObject ob) {
			plate = getStringValue("plate", ob);
			area = getStringValue("area", ob);
		}

	}

	class ElvAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return provinceList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Groups not fetched yet report zero children, so an expanded group shows no rows
			// until its request completes.
			return plateList.get(groupPosition) == null ? 0 : plateList.get(
					groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return provinceList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return plateList.get(groupPosition) == null ? null : plateList.get(
					groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without using convertView.
			View view = App.getLayoutInflater().inflate(
					R.layout.adapter_mycar_select_plate_group, null);
			TextView title = (TextView) view
					.findViewById(R.id.tv_mycar_select_plate_group_title);
			ImageView right = (ImageView) view
					.findViewById(R.id.iv_mycar_select_plate_group_right);
			ImageView down = (ImageView) view
					.findViewById(R.id.iv_mycar_select_plate_group_down);
			View line = view.findViewById(R.id.v_common_item_line);
			line.setVisibility(View.GONE);
			title.setText(provinceList.get(groupPosition).regionName);
			if (isExpanded) {
				right.setVisibility(View.GONE);
				down.setVisibility(View.VISIBLE);
				// Fetching is driven by view binding: an expanded group with no cached list
				// requests plates for its regionCode; on success the list is stored under this
				// groupPosition and notifyDataSetChanged rebinds the rows.
				if (plateList.get(groupPosition) == null) {
					if (!HttpAssistant.isNetworkAvailable(SelectPlateAct.this)) {
						closeProgress();
						toastNetworkNotAvailable();
					} else {
						showWaitingProgress();
						addOperation(service.getPlateList(
								provinceList.get(groupPosition).regionCode,
								new AsyncCallback() {

									@Override
									public void success(Object result,
											Object extra) {
										closeProgress();
										BaseResponse bs = new BaseResponse();
										bs.parse(result);
										if (bs.isSuccess()) {
											List<PlateEntity> list = parseResult(result);
											plateList.put(groupPosition, list);
											// An empty result is still cached, so later expansions
											// show the toast from the else branch instead of
											// fetching again.
											if (list.size() <= 0) {
												toastShort("该区域暂无数据");
											}
											adapter.notifyDataSetChanged();
										} else {
											toastShort(bs.getRespDesc());
										}
									}

									@Override
									public void error(Exception e, Object extra) {
										closeProgress();
										e.printStackTrace();
										toastServiceNotAvailable();
									}
								}));
					}
				} else {
					if (plateList.get(groupPosition).size() <= 0) {
						toastShort("该区域暂无数据");
					}
				}
			} else {
				right.setVisibility(View.VISIBLE);
				down.setVisibility(View.GONE);
			}
			return view;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View view = App.getLayoutInflater().inflate(
					R.layout.adapter_mycar_select_plate_child, null);
			TextView title = (TextView) view
					.findViewById(R.id.tv_mycar_select_plate_child_title);
			TextView right = (TextView) view
					.findViewById(R.id.iv_mycar_select_plate_child_right);
			ImageView check = (ImageView) view
					.findViewById(R.id.iv_mycar_select_plate_child_check);
			View line = view.findViewById(R.id.v_common_item_line);
			// Only reached for groups whose list is cached, because getChildrenCount returns 0
			// otherwise.
			title.setText(plateList.get(groupPosition).get(childPosition).plate);
			right.setText(plateList.get(groupPosition).get(childPosition).area);
			line.setVisibility(View.GONE);
			check.setVisibility(plateList.get(groupPosition).get(childPosition).choose ? View.VISIBLE
					: View.GONE);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the marked row clears the selection; tapping another row first
					// unmarks the previous one, keeping at most one entry marked. Example: with
					// (0,2) selected, tapping (1,0) sets (0,2) to false and (1,0) to true, and the
					// positions become 1 and 0.
					if (plateList.get(groupPosition).get(childPosition).choose) {
						plateList.get(groupPosition).get(childPosition).choose = false;
						curGroupPos = -1;
						curChildPos = -1;
					} else {
						if (curGroupPos >= 0 && curChildPos >= 0) {
							plateList.get(curGroupPos).get(curChildPos).choose = false;
						}
						plateList.get(groupPosition).get(childPosition).choose = true;
						curGroupPos = groupPosition;
						curChildPos = childPosition;
						curPlate = plateList.get(groupPosition)
								.get(childPosition).plate;
					}
					adapter.notifyDataSetChanged();
				}
			});
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backKeyCallBack();
			}
		});
		setBarRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming needs a selection; the mark is cleared before finishing because the
				// entry stays in the static cache.
				if (curGroupPos < 0 || curChildPos < 0) {
					toastShort("请选择车牌");
				} else {
					plateList.get(curGroupPos).get(curChildPos).choose = false;
					curGroupPos = -1;
					curChildPos = -1;
					Intent it = new Intent();
					it.putExtra("plate", curPlate);
					setResult(RESULT_OK, it);
					finish();
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.taltador.carcore.app.AppActivity#backKeyCallBack()
	 */
	protected void backKeyCallBack() {
		// Same reset as on confirm, so a cancelled choice is not kept in the cache; the activity
		// finishes without setting a result.
		if (curGroupPos >= 0 && curChildPos >= 0) {
			plateList.get(curGroupPos).get(curChildPos).choose = false;
			curGroupPos = -1;
			curChildPos = -1;
		}
		finish();
	}

	public static Intent createIntent() {
		// Builds the intent with App.getCurrentActivity() as its context.
		Intent intent = new Intent(App.getCurrentActivity(),
				SelectPlateAct.class);
		return intent;
	}

}
