/*
 * Posts a comment or other interaction of the given type on eventId through the DiscoverService
 * REST proxy. It then passes the updated comment count to the OnDialogSendListener and closes.
 * Empty text is rejected with a toast before anything is sent. sendListener is called without a
 * null check, so setOnDialogSendListener must run before the user can submit.
 */
package com.taltador.carcore.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.service.DiscoverService;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCommentDialog extends Dialog {

	private Context context;
	private EditText contentText;
	private String userId;
	private String eventId;
	private ProgressBar pb;
	private String type;
	public OnDialogSendListener sendListener;
	
	/**
	 * Last count read from a successful reply. It stays 0 until one arrives and keeps its old
	 * value after a failed one.
	 */
	private int commentCount;

	public SendCommentDialog(Context context, String userId, String eventId, String type) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.userId = userId;
		this.eventId = eventId;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_send_comment);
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
				

				if (StringUtil.isEmpty(contentText.getText().toString())) {
					toast(context.getResources().getString(R.string.txDiscover_content_isempty));
				} else {
					submit();
					// When a request is in flight, the listener call and dismiss run once its
					// response has been parsed. When no request was sent (offline), they run
					// after 1000 ms. The listener gets whatever commentCount holds at that moment.
					if (pb.getVisibility() != View.VISIBLE) {
						contentText.postDelayed(new Runnable() {
							@Override
							public void run() {
								sendListener.send(commentCount);
								dismiss();
							}
						}, 1000);
					}
				}
			}
		});

		initView();
	}

	/** @Title: initView */
	private void initView() {
		final LinearLayout other = (LinearLayout) findViewById(R.id.layout_other);
		other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	public void setOnDialogSendListener(OnDialogSendListener l) {
		this.sendListener = l;
	}

	private void submit() {
		if (HttpAssistant.isNetworkAvailable(context) == false) {
			App.toast(App.getCurrentActivity().getString(R.string.network_error));
			return;
		}
		String content = contentText.getText().toString();
		// Duplicate-tap guard: a visible bar means a request is already in flight.
		if (pb.getVisibility() == View.VISIBLE) {
			return;
		}
		pb.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_submit)).setText(R.string.friend_btn_sending);
		DiscoverService service = RESTfulClient.getInstance().getClientProxy(DiscoverService.class);
		service.sendInteraction(userId, eventId, type, content, new AsyncCallback() {

			@Override
			public void success(Object result, Object callbackId) {
				BaseResponse info = new BaseResponse();
				info.parse(result);
				App.toast(info.getRespDesc());
				// Only a successful reply hides the progress bar and restores the button label.
				if (info.isSuccess()) {
					pb.setVisibility(View.GONE);
					((TextView) findViewById(R.id.tv_submit)).setText(R.string.friend_btn_send);
					// Parses the string form of the raw result again to read the integer
					// commentCount. If the field is missing or not an integer, the stack trace is
					// logged and the previous count stays.
					String json=String.valueOf(result);
					try {
						JSONObject jo=new JSONObject(json);
						commentCount=jo.getInt("commentCount");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs for success and failure replies alike, so the listener may get an unchanged
				// count when the server refused the comment.
				sendListener.send(commentCount);
				dismiss();
			}

			@Override
			public void error(Exception e, Object callbackId) {
				// Transport errors neither call the listener nor dismiss, so the dialog stays open
				// for another try.
				pb.setVisibility(View.GONE);
				((TextView) findViewById(R.id.tv_submit)).setText(R.string.friend_btn_send);
				App.toast(App.getCurrentActivity().getString(R.string.service_error));
			}
		});
	}

	/**
	 * Short toast through the dialog's own Context, used for the empty-content message, while
	 * other messages go through App.toast.
	 */
	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * Receives the comment count once the response is parsed, or after the delay when offline.
	 */
	public interface OnDialogSendListener {
		public void send(int commentCount);
	}
}
