/*
 * Collects an optional message and sends a friend request from userId to friendId through the
 * UserService REST proxy. The progress bar's visibility serves as the in-flight flag, so tapping
 * submit again while a request runs does nothing. The dialog dismisses itself only when the server
 * reports success, and hasSend lets the caller check this afterwards.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.service.UserService;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

public class SendAddFriendDialog extends Dialog {
	private boolean hasSend;
	private EditText contentText;
	private ProgressBar pb;
	private Context context;
	private String friendId;
	private String userId;

	public SendAddFriendDialog(Context context, String userId, String friendId) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.userId = userId;
		this.friendId = friendId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_send_add_friend);
		contentText = (EditText) findViewById(R.id.et_content);
		pb = (ProgressBar) findViewById(R.id.pb_sending);
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// Without a network only a toast is shown and the dialog stays open.
		if (HttpAssistant.isNetworkAvailable(context) == false) {
			App.toast(App.getCurrentActivity().getString(R.string.network_error));
			return;
		}
		String content = contentText.getText().toString();
		// Blocks duplicate requests. Both callbacks hide the bar again.
		if (pb.getVisibility() == View.VISIBLE) {
			return;
		}
		pb.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_submit)).setText(R.string.friend_btn_sending);
		UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);
		userService.sendAddFriend(userId, content, friendId, new AsyncCallback() {

			@Override
			public void success(Object result, Object callbackId) {
				BaseResponse info = new BaseResponse();
				info.parse(result);
				App.toast(info.getRespDesc());
				pb.setVisibility(View.GONE);
				((TextView) findViewById(R.id.tv_submit)).setText(R.string.friend_btn_send);
				// A reply that is not a success leaves the dialog open with the typed text, so the
				// user can retry.
				if (info.isSuccess()) {
					hasSend = true;
					dismiss();
				}
			}

			@Override
			public void error(Exception e, Object callbackId) {
				// On a transport failure the button is restored and the dialog stays open, with
				// hasSend still false.
				pb.setVisibility(View.GONE);
				((TextView) findViewById(R.id.tv_submit)).setText(R.string.friend_btn_send);
				App.toast(App.getCurrentActivity().getString(R.string.service_error));
			}
		});
	}

	/**
	 * True only after a successful reply; false after cancel or any failure.
	 */
	public boolean hasSend() {
		return hasSend;
	}
}
