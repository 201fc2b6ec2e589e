/*
 * Shows one folder's images in a grid for selection. Tapping toggles an image's selected mark. A
 * new selection is refused once the images picked here plus those already in PictureUtils.bitmaps
 * reach PictureUtils.MAX. The done button decodes each selected path into the shared list and sets
 * Const.FINISH so the album screen closes too.
 */
package com.taltador.carcore.ui.pictureutils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.util.Const;
import com.talvotra.android.ui.adapter.ListViewCreator;
import com.talvotra.android.ui.adapter.SimpleListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹内图片多选：选中的图片加入已选图片（总数不超过6张），然后连同相册一起关闭。
 */
public class PictureMoreAct extends AppActivity {
	private List<PictureImageItem> images;
	private BaseAdapter adapter;

	public static Intent createIntent(List<PictureImageItem> list) {
		// The list is wrapped in an ArrayList because the extra must be Serializable.
		return new Intent(App.getCurrentActivity(), PictureMoreAct.class).putExtra(Const.EXTRA_IMAGES,
				new ArrayList<PictureImageItem>(list));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_picturemove_grid);
		// Reads back the list put in by createIntent; the adapter and the click handler both work
		// on this same list.
		images = (List<PictureImageItem>) getIntent().getSerializableExtra(Const.EXTRA_IMAGES);
		GridView grid = (GridView) findViewById(R.id.gridview);
		adapter = new SimpleListAdapter<PictureImageItem>(images, new ListViewCreator<PictureImageItem>() {
			public View createView(PictureImageItem item, View convertView, int position) {
				if (convertView == null) {
					convertView = App.getLayoutInflater().inflate(R.layout.gv_album_grid, null);
				}
				ImageASyncTask.load("file://" + item.imagePath, (ImageView) convertView.findViewById(R.id.image),
						R.drawable.ico_activitylist_default);
				convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
				return convertView;
			}
		});
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PictureImageItem item = images.get(position);
				// Deselecting is always allowed. For example, with 4 images already chosen and 2
				// selected here, 2 + 4 >= 6 blocks a third selection.
				if (!item.isSelected && selectedCount() + PictureUtils.bitmaps.size() >= PictureUtils.MAX) {
					toast("最多选择" + PictureUtils.MAX + "张图片");
					return;
				}
				item.isSelected = !item.isSelected;
				// Redraws the grid so the selected overlay follows the new flags.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				for (PictureImageItem item : images) {
					// Each selected image is decoded now, so the shared list grows by the number
					// of selected images, minus any that fail to decode.
					if (item.isSelected) PictureUtils.addPath(item.imagePath);
				}
				setResult(Const.FINISH);
				finish();
			}
		});
	}

	private int selectedCount() {
		int count = 0;
		for (PictureImageItem item : images) {
			if (item.isSelected) count++;
		}
		return count;
	}

	@Override
	protected void backKeyCallBack() {
		// Back leaves without adding images and without Const.FINISH, so the album screen stays
		// open.
		finish();
	}
}
