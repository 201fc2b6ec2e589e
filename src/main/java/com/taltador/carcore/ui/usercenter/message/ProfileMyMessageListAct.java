/*
 * Shows one category of the user's messages as a paged list and lets subclasses build each row.
 * The category "type" and the title "name" come from the launching intent, which createIntent
 * builds after choosing the subclass. The shared `page` holds the loaded entries. loadData fills
 * it from the user service and passes `hidefooter` to every list refresh. Long-pressing a row
 * opens DeleteMsgDialog, while the optional read-all button and setHasRead mark entries read, each
 * changing local state only after the server reports success.
 */
package com.taltador.carcore.ui.usercenter.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.MsgInfo;
import com.taltador.carcore.data.pojo.MsgList;
import com.taltador.carcore.service.UserService;
import com.talvotra.android.ui.adapter.Page;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.widget.jar.AbsPageListView;

public abstract class ProfileMyMessageListAct extends AppActivity {

	/**
	 * These strings choose the subclass in createIntent and are passed as the category to the
	 * list, read-all and fetch calls.
	 */
	protected static String TYPE_SYS = "sys";
	protected static String TYPE_REQUEST = "request";
	protected static String TYPE_MSG = "msg";
	protected static String TYPE_POS = "pos";
	protected static String TYPE_TRACK = "track";

	protected String type;
	protected String name;
	protected AbsPageListView plvLists;
	protected UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);
	/**
	 * Shared by the adapter (given page.getEntries() in initView), loadData, read-all and the
	 * delete dialog, so each of them changes entries here and then calls updateChanged.
	 */
	protected Page<MsgInfo> page = new Page<MsgInfo>();
	/**
	 * Starts true so the footer stays hidden before data arrives; after each successful load it
	 * becomes !list.hasMore().
	 */
	protected boolean hidefooter = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_profile_mymessage_list);

		// Both extras are put by createIntent; if they are missing, type and name are null.
		type = getIntent().getStringExtra("type");
		name = getIntent().getStringExtra("name");

		initActionBar();
		initView();

	}

	private void initView() {
		plvLists = (AbsPageListView) findViewById(R.id.plv_data);

		AbsPageListView.SimpleAdaper<MsgInfo> simAdaper = new AbsPageListView.SimpleAdaper<MsgInfo>() {

			@Override
			public View flateView(final MsgInfo entry, View convertView, int position) {
				// The long-click listener is set again on every bind, so a recycled convertView
				// always captures the entry it now shows.
				View view = ProfileMyMessageListAct.this.getView(entry, convertView);
				// long press offers to delete the message
				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// The dialog is posted to run after the current event handling; returning
						// true consumes the long press.
						v.post(new Runnable() {
							@Override
							public void run() {
								new DeleteMsgDialog(plvLists.getContext(), entry, "").show();
							}
						});
						return true;
					}
				});
				return view;
			}

		};

		plvLists.setSimpleAdapter(simAdaper, page.getEntries());

		// Passing true hides the footer while the list is still empty.
		plvLists.updateChanged(true);

		plvLists.setHeaderRefreshListener(new AbsPageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(type, true);

			}
		});

		plvLists.setFooterRefreshListener(new AbsPageListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(type, false);

			}
		});

		loadData(type, true);
	}

	private void setRead(MsgInfo entry, View convertView) {
		// The unread marker is shown only for entries whose isRead() is false.
		ImageView read = (ImageView) convertView.findViewById(R.id.iv_no_read);
		if (entry.isRead()) {
			read.setVisibility(View.GONE);
		} else {
			read.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Inflates lv_msg_content only when there is no view to reuse, then binds read state, title,
	 * content and send time; a reused view must contain these same ids.
	 */
	protected View getDefaultView(MsgInfo entry, View convertView) {
		if (convertView == null) {
			convertView = App.getLayoutInflater().inflate(R.layout.lv_msg_content, null);
		}
		setRead(entry, convertView);
		TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);
		TextView time = (TextView) convertView.findViewById(R.id.tv_time);

		title.setText(entry.getTitle());
		desc.setText(entry.getContent());
		time.setText(entry.getSendTime());
		return convertView;
	}

	/**
	 * Subclasses supply the row for an entry and may delegate to getDefaultView for the standard
	 * layout.
	 */
	protected abstract View getView(MsgInfo entry, View convertView);

	/**
	 * Subclasses call this to turn the right bar button into "read all" for the current type.
	 */
	protected void defaultActionRight() {
		setBarRightText(getString(R.string.profile_msg_read_all));
		setBarRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When checkExperience returns true the action stops here, as in the delete
				// dialog.
				if (checkExperience()) {
					return;
				}
				
				// With no loaded entries there is nothing to mark, so no request is sent.
				if (page.getEntries().size() == 0) {
					return;
				}

				if (!HttpAssistant.isNetworkAvailable(ProfileMyMessageListAct.this)) {
					closeProgress();
					toastNetworkNotAvailable();
					return;
				}

				showWaitingProgress();

				addOperation(userService.readMsgAll(getCurrentUser().getUserId(), type, new AsyncCallback() {

					@Override
					public void success(Object result, Object id) {
						closeProgress();
						BaseResponse info = new BaseResponse();
						info.parse(result);
						// Entries are marked read locally only on success, but the list is
						// refreshed and the server's description toasted in either case.
						if (info.isSuccess()) {
							for (MsgInfo msg : page.getEntries()) {
								msg.updateRead();
							}
						}
						plvLists.updateChanged(hidefooter);
						toast(info.getRespDesc());
					}

					@Override
					public void error(Exception ex, Object id) {
						closeProgress();
						toastServiceNotAvailable();
					}
				}));
			}
		});
	}

	private void initActionBar() {
		setBarLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backKeyCallBack();
			}
		});
		setBarCenterText(name);
	}

	@Override
	protected void backKeyCallBack() {
		finish();
	}

	/**
	 * Maps a type to its screen; null or unknown types fall back to the system list, yet the given
	 * type string is still stored in the extras and used for queries.
	 */
	public static Intent createIntent(String type, String name) {
		Intent intent;
		if (TYPE_SYS.equals(type)) {
			intent = new Intent(App.getCurrentActivity(), MsgSysListAct.class);
		} else if (TYPE_REQUEST.equals(type)) {
			intent = new Intent(App.getCurrentActivity(), MsgCheckFriendListAct.class);
		} else if (TYPE_MSG.equals(type)) {
			intent = new Intent(App.getCurrentActivity(), MsgFriendListAct.class);
		} else if (TYPE_POS.equals(type)) {
			intent = new Intent(App.getCurrentActivity(), MsgFriendGpsListAct.class);
		} else if (TYPE_TRACK.equals(type)) {
			intent = new Intent(App.getCurrentActivity(), MsgFriendTrackListAct.class);
		} else {
			intent = new Intent(App.getCurrentActivity(), MsgSysListAct.class);
		}

		intent.putExtra("type", type);
		intent.putExtra("name", name);
		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the one right after onCreate, fetches the first page again and
		// replaces the loaded entries.
		loadData(type, true);
	}

	/**
	 * The type parameter hides the field of the same name; every caller passes the field.
	 */
	private void loadData(String type, final boolean isFirst) {
		if (!HttpAssistant.isNetworkAvailable(ProfileMyMessageListAct.this)) {
			closeProgress();
			toastNetworkNotAvailable();
			// Even offline, the list is refreshed with the current footer state before returning.
			plvLists.updateChanged(hidefooter);
			return;
		}

		// The page position moves before the request, and a failed footer load calls previousPage
		// to undo nextPage, so the same page is asked for again on retry.
		page.setPageSize(15);
		if (isFirst) {
			page.firstPage();
		} else {
			page.nextPage();
		}
		showWaitingProgress();
		addOperation(userService.getMsgList(page.getPageNo(), page.getPageSize(), getCurrentUser().getUserId(), type, new AsyncCallback() {

			@Override
			public void success(Object result, Object id) {
				closeProgress();
				MsgList list = new MsgList(result);
				// A first-page load replaces the entries, and a later page appends to them.
				if (isFirst) {
					page.setEntries(list.getInfo());
				} else {
					page.addAllEntries(list.getInfo());
				}

				// Shown when the list is still empty after the load, whether first or later page.
				if (page.getEntries().size() <= 0) {
					toastShort(getString(R.string.profile_no_msg_toast));
				}

				hidefooter = !list.hasMore();
				plvLists.updateChanged(hidefooter);
			}

			@Override
			public void error(Exception ex, Object id) {
				if (!isFirst) page.previousPage();
				closeProgress();
				toastServiceNotAvailable();
			}
		}));
	}

	/**
	 * Inner dialog confirming deletion of one message; it uses the activity's progress, toasts,
	 * page and list, and keeps the hint only for getHint.
	 */
	public class DeleteMsgDialog extends Dialog {
		private String hint;
		private MsgInfo info;

		public DeleteMsgDialog(Context context, MsgInfo info, String hint) {
			// Translucent full-screen theme with no title bar.
			super(context, android.R.style.Theme_Translucent_NoTitleBar);
			this.setHint(hint);
			this.info = info;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_delete_msg);

			findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkExperience()) {
						return;
					}
					submit();
				}
			});
		}

		/**
		 * With no network the dialog stays open. Otherwise it closes in both callbacks, and the
		 * entry leaves page only when the server reports success.
		 */
		private void submit() {
			if (!HttpAssistant.isNetworkAvailable(ProfileMyMessageListAct.this)) {
				closeProgress();
				toastNetworkNotAvailable();
				return;
			}
			showWaitingProgress();
			userService.deleteMsg(info.getImailId(), new AsyncCallback() {

				@Override
				public void success(Object result, Object id) {
					closeProgress();
					BaseResponse rsp = new BaseResponse();
					rsp.parse(result);
					App.toast(rsp.getRespDesc());

					if (rsp.isSuccess()) {
						ProfileMyMessageListAct.this.page.remove(info);
						plvLists.updateChanged(hidefooter);
					}

					dismiss();

				}

				@Override
				public void error(Exception ex, Object id) {
					closeProgress();
					toastServiceNotAvailable();
					dismiss();
				}
			});
		}

		public String getHint() {
			return hint;
		}

		public void setHint(String hint) {
			this.hint = hint;
		}

	}

	/**
	 * Default follow-up after a successful read clears every compound drawable on tv_title;
	 * subclasses may override it.
	 */
	protected void doAfterReadSuccess(View v, MsgInfo entry) {
		TextView title = (TextView) v.findViewById(R.id.tv_title);
		title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * An already-read entry sends no request. Otherwise the entry and its row change only after
	 * the server confirms. This method shows no progress, though the callbacks close it.
	 */
	protected void setHasRead(final View v, final MsgInfo entry) {
		if (!HttpAssistant.isNetworkAvailable(ProfileMyMessageListAct.this)) {
			closeProgress();
			toastNetworkNotAvailable();
			return;
		}

		if (!entry.isRead()) {
			addOperation(userService.readMsg(entry.getImailId(), new AsyncCallback() {

				@Override
				public void success(Object result, Object id) {
					closeProgress();
					BaseResponse info = new BaseResponse();
					info.parse(result);
					if (info.isSuccess()) {
						entry.updateRead();
						doAfterReadSuccess(v, entry);
					}

				}

				@Override
				public void error(Exception ex, Object id) {
					closeProgress();
					toastServiceNotAvailable();
				}
			}));
		}
	}

}
