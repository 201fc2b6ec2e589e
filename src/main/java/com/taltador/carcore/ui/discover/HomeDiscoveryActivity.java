/*
 * Shows the discovery menu as two fixed groups of rows, each opening another screen through
 * Navigator. Row labels come from the txDiscover_Lists string array and icons from a local
 * drawable array in the same order. The first group uses positions 0 and 1, and the second uses
 * positions 2 to 4.
 */
package com.taltador.carcore.ui.discover;

import android.os.Bundle;
import android.view.View;

import com.taltador.carcore.R;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.ui.CommonListView;
import com.taltador.carcore.ui.widget.view.CommonPageListView;

import java.util.ArrayList;

/**
 * @function 发现视图， 包含一系列好友互动
 */
public class HomeDiscoveryActivity extends AppActivity{

	
	/**
	 * Holds the first menu group, built from positions 0 and 1.
	 */
	private CommonPageListView cmpLiew1;
	/**
	 * Holds the second menu group, built from positions 2 to 4.
	 */
	private CommonPageListView cmpLiew2;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.act_discover);
    	
    	initView();
	}
	
	private void initView(){
		cmpLiew1 = (CommonPageListView)findViewById(R.id.lv_discover_1);
		cmpLiew2 = (CommonPageListView)findViewById(R.id.lv_discover_2);
		// Needs at least five strings; a shorter array throws ArrayIndexOutOfBoundsException when
		// the rows below are built.
		String[] stringArray = getResources().getStringArray(R.array.txDiscover_Lists);
		// The icons line up by index with stringArray; this screen places only indexes 0 to 4, and
		// the sixth label serves as the title of RecommendAppAct.
		int[] imagesArray = {R.drawable.ico_discovery_carfriendcircle
				,R.drawable.ico_discovery_activity,R.drawable.ico_discovery_nearbyriders
				,R.drawable.ico_discovery_riderslist,R.drawable.ico_discovery_drivingranking
				,R.drawable.ico_discovery_treasurechest};
		
		ArrayList<CommonListView> data1 = new ArrayList<CommonListView>();
		ArrayList<CommonListView> data2 = new ArrayList<CommonListView>();
		
		// The first group opens the friends circle and the activity list.
		data1.add(new CommonListView(imagesArray[0], stringArray[0],new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.goToFriendsCircleAct();
			}
		}));
		data1.add(new CommonListView(imagesArray[1], stringArray[1],new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.goToActionListAct();
			}
		}));
		cmpLiew1.loadData(data1);
		
		// The second group opens nearby riders, the friend list and the driving rank.
		data2.add(new CommonListView(imagesArray[2], stringArray[2],new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.goToFriendsNearBy();
			}
		}));
		data2.add(new CommonListView(imagesArray[3], stringArray[3],new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.goToMyFriendListApp();
			}
		}));
		data2.add(new CommonListView(imagesArray[4], stringArray[4],new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.goToDrivingRank();
			}
		}));
		cmpLiew2.loadData(data2);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
