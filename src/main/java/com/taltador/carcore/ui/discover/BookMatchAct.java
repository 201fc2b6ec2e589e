package com.taltador.carcore.ui.discover;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.data.pojo.BookMatchEntity;
import com.taltador.carcore.data.pojo.BookMatchInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's phone and SIM contacts, each marked by the server as an existing friend, an
 * addable user or an unregistered number. Tapping a row opens the friend's details or an SMS
 * invite.
 */
public class BookMatchAct extends AppActivity {
	Context mContext = null;
	private ListView lv_contacts;
	private MyAdapter adapter;
	private EditText etSearch;
	private Button btnDelete;
	private TextView tvCancel;
	private InputMethodManager mInputMethodManager;
	
	private UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);
	private BookMatchInfo mInfo;
	/**
	 * mContactsNumber and mContactsName are parallel lists: index i in one belongs to index i in
	 * the other. They are always appended together and replaced together.
	 */
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private List<BookMatchEntity> bookMatchList;
	private List<BookMatchEntity> showList;
	
    private static final String[] PHONES_PROJECTION = new String[] {
        Phone.DISPLAY_NAME, Phone.NUMBER};

    /**联系人显示名称**/
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    /**电话号码**/
    private static final int PHONES_NUMBER_INDEX = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        bookMatchList = new ArrayList<BookMatchEntity>();
        showList = new ArrayList<BookMatchEntity>();
        mInfo = new BookMatchInfo();
        setContentView(R.layout.act_bookmatch);
        initActionBar();
        initView();
        // Both contact sources must be read before bookMatch(), because the request body and the
        // result loop are built from the two contact lists.
        getPhoneContacts();
		getSIMContacts();
        bookMatch();
    }
    
    /** 搜索过滤 */
    private void search(CharSequence text){
    	// Filtering is a case-insensitive substring match on the contact name. Entries with an
    	// empty name never match a non-empty filter.
    	String filterString = text.toString().toLowerCase();
    	// The adapter reads the showList field on every call, so assigning a new list and then
    	// notifying is enough to switch what is shown.
    	showList = new ArrayList<BookMatchEntity>();
		if(StringUtil.isEmpty(filterString)){
			// An empty filter shows bookMatchList itself, not a copy.
			showList = bookMatchList;
			adapter.notifyDataSetChanged();
			return;
		}
		for (BookMatchEntity info : bookMatchList) {
			if (!(StringUtil.isEmpty(info.getNameInBook()))) {
				String field = info.getNameInBook().toLowerCase();
				int index = field.indexOf(filterString);
				if (index > -1) {
					showList.add(info);
				}
			}
		}
		adapter.notifyDataSetChanged();
    }
    
    private void initView(){
    	lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        adapter = new MyAdapter();
		lv_contacts.setAdapter(adapter);
    	
		etSearch = (EditText) findViewById(R.id.et_bookmatch_search);
		btnDelete = (Button) findViewById(R.id.btn_bookmatch_del);
		tvCancel = (TextView) findViewById(R.id.tv_bookmatch_cancel);
		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvCancel.setVisibility(View.VISIBLE);
				} else {
					tvCancel.setVisibility(View.GONE);
				}

			}
		});
		//给输入框添加搜索事件
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if (!TextUtils.isEmpty(s)) {
					btnDelete.setVisibility(View.VISIBLE);
				} else {
					btnDelete.setVisibility(View.GONE);
				}
				// The filter reruns on every keystroke, including the clear done by the delete and
				// cancel buttons, which restores the full list.
				search(s);
			}
		});
		//删除
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		//取消
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus hides the cancel text through the focus listener. Clearing the
				// text then resets the filter and hides the delete button.
				etSearch.clearFocus();
				etSearch.setText("");
				mInputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			}
		});
    }
    
    private void initActionBar(){
    	setBarLeftOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			backKeyCallBack();
    		}
    	});
    }
    
    @Override
	protected void backKeyCallBack() {
		this.finish();
	}
    
    private void refreshData() {
    	// Fresh lists are needed because the two readers append, so reading again without this
    	// would duplicate every contact.
    	mContactsName = new ArrayList<String>();
    	mContactsNumber = new ArrayList<String>();
    	getPhoneContacts();
    	getSIMContacts();
    	bookMatch();
    	String key = etSearch.getText().toString();
    	if (!TextUtils.isEmpty(key)) {
    		search(key);
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (resultCode == RESULT_OK) {
    		refreshData();
    	}
    }

    /** 通讯录匹配*/
	private void bookMatch() {
		// Without a network, the contact lists are still filled but the shown list keeps its
		// previous contents.
		if (!HttpAssistant.isNetworkAvailable(this)) {
			closeProgress();
			toastNetworkNotAvailable();
			return;
		}
		showWaitingProgress();
		addOperation(userService.bookMatch(getPhoneStr(), getCurrentUser().getUserId(), new AsyncCallback() {
			@Override
			public void success(Object result, Object id) {
				closeProgress();
				mInfo.parseResult(result);
				List<BookMatchEntity> list = mInfo.getBookMatchList();
				bookMatchList = new ArrayList<BookMatchEntity>();
				// One row is made per local contact, in contact order, duplicates included. The
				// server result only adds the friend flag and user id. The inner loop does not
				// stop at a hit, so if several server entries share a number, the last one wins.
				for(int i = 0; i < mContactsNumber.size(); i++){
					String phonenum = mContactsNumber.get(i);
					BookMatchEntity entity = new BookMatchEntity();
					entity.setNameInBook(mContactsName.get(i));
					entity.setPhoneNum(mContactsNumber.get(i));
					for (int j = 0; j < list.size(); j++) {
						if (!TextUtils.isEmpty(phonenum) && phonenum.equals(list.get(j).getPhoneNum())) {
							entity.setFriend(list.get(j).isFriend());
							entity.setUserId(list.get(j).getUserId());
						}
					}
					bookMatchList.add(entity);
				}
				showList = bookMatchList;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void error(Exception ex, Object arg1) {
				closeProgress();
				toastServiceNotAvailable();
			}
		}));
	}
    
    
    /**获取联系人列表字符串**/
    private String getPhoneStr() {
		// Joins the numbers with commas and no trailing comma, e.g. ["111", "222"] gives
		// "111,222". With no contacts the result is "".
		String str = "";
		for (int i = 0; i < mContactsNumber.size(); i++) {
			str += mContactsNumber.get(i);
			if (i != mContactsNumber.size() - 1) {
				str += ",";
			}
		}
		logInfo("str=================>>" + str);
		return str;
	}

    
    
    /**
     * 得到手机通讯录联系人信息
     **/
    private void getPhoneContacts() {
        // Rows with an empty number, or with a number equal to the user's own phone, are dropped.
        // The comparison is an exact string match, so the same number written with other
        // formatting is kept.
        ContentResolver resolver = mContext.getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
        		PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // 当手机号码为空或为本人号码时 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber) || getCurrentUser().getPhone().equals(phoneNumber))
                    continue;
                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                // The name is added even when null so the two lists stay aligned.
                mContactsName.add(contactName);
                mContactsNumber.add(phoneNumber);
            }
            phoneCursor.close();
        }
    }

    /**
     * 得到手机SIM卡联系人人信息
     **/
    private void getSIMContacts() {
        ContentResolver resolver = mContext.getContentResolver();
        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        // The SIM provider is asked for the same column names as the phone provider. A null
        // cursor, when the provider is absent, simply adds nothing.
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
                null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // 当手机号码为空或为本人号码时 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber) || getCurrentUser().getPhone().equals(phoneNumber))
                    continue;
                // 得到联系人名称
                String contactName = phoneCursor
                        .getString(PHONES_DISPLAY_NAME_INDEX);

                mContactsName.add(contactName);
                mContactsNumber.add(phoneNumber);
            }

            phoneCursor.close();
        }
    }
    
    /**
	* 跳转到短信界面并添加号码与内容
	* @param context 上下文对象
	* @param number 电话号码
	* @param body 短信内容
	*/
		public void sendSmsWithBody(Context context, String number, String body) {
		// SENDTO with an smsto: URI opens a messaging app addressed to the number, and "sms_body"
		// pre-fills the text.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:" + number));
		sendIntent.putExtra("sms_body", body);
		context.startActivity(sendIntent);
	}
	
    
    class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return showList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their holder. Every visibility below is therefore set in both
			// branches, so nothing carries over from a previous row.
			if (convertView == null) {
				convertView = App.getLayoutInflater().inflate(R.layout.lv_bookmatch, null);
				holder = new ViewHolder();
				holder.contactName = (TextView) convertView.findViewById(R.id.tv_contact_name);
				holder.contactAdd = (TextView) convertView.findViewById(R.id.tv_contact_add);
				holder.contactAdded = (TextView) convertView.findViewById(R.id.tv_contact_added);
				holder.contactInvite = (TextView) convertView.findViewById(R.id.tv_contact_invite);
				holder.lineP1 = convertView.findViewById(R.id.v_line_p1);
				holder.lineP2 = convertView.findViewById(R.id.v_line_p2);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.contactName.setText(showList.get(position).getNameInBook());
			// No user id means the number has no account: show invite. Otherwise show either
			// "added" or "add", depending on the friend flag.
			if (TextUtils.isEmpty(showList.get(position).getUserId())) {
				holder.contactInvite.setVisibility(View.VISIBLE);
				holder.contactAdd.setVisibility(View.GONE);
				holder.contactAdded.setVisibility(View.GONE);
			}else{
				holder.contactInvite.setVisibility(View.GONE);
				if (showList.get(position).isFriend()) {
					holder.contactAdd.setVisibility(View.GONE);
					holder.contactAdded.setVisibility(View.VISIBLE);
				}else{
					holder.contactAdd.setVisibility(View.VISIBLE);
					holder.contactAdded.setVisibility(View.GONE);
				}
			}
			// The last row shows the second divider style instead of the first.
			if (showList.size() == (position + 1)) {
				holder.lineP1.setVisibility(View.GONE);
				holder.lineP2.setVisibility(View.VISIBLE);
			}else{
				holder.lineP1.setVisibility(View.VISIBLE);
				holder.lineP2.setVisibility(View.GONE);
			}
			
			// The listener is replaced on each bind so a recycled view acts for its current
			// position. It reads showList at click time.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(showList.get(position).getUserId())) {
						sendSmsWithBody(mContext, showList.get(position).getPhoneNum(),
								getString(R.string.friend_contact_invite_content));
					}else{
						Navigator.goToFriendsDetails(showList.get(position).getUserId());
					}
				}
			});
			return convertView;
		}
		
		class ViewHolder{
    		TextView contactName;
    		TextView contactAdd;
    		TextView contactAdded;
    		TextView contactInvite;
    		View lineP1;
    		View lineP2;
		}
    }

	public static Intent createIntent() {
		return new Intent(App.getCurrentActivity(), BookMatchAct.class);
	}
}
