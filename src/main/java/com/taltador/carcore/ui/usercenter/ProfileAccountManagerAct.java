/*
 * Manages the accounts saved on the device: lists them, marks the current one, switches to
 * another, and removes entries. accountList is loaded once from SessionManager and shared with the
 * adapter. selectItem marks the current user's row and is recomputed on each resume. The right bar
 * button toggles edit mode. In edit mode a row's edit icon reveals a delete button, and deleting
 * writes the shorter list back through SessionManager.updateAccounts. Outside edit mode, tapping
 * another row loads that user from the server; on success the old session is signed out, the new
 * user is cached, the push client id is sent, and the app restarts at the home screen.
 */
package com.taltador.carcore.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.Navigator;
import com.taltador.carcore.app.SessionManager;
import com.taltador.carcore.data.Profile;
import com.taltador.carcore.data.pojo.AccountInfo;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.UserInfo;
import com.taltador.carcore.service.UserService;
import com.taltador.carcore.ui.AbsLoginActivity;
import com.taltador.carcore.util.StringUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;

import java.util.List;

/**
 * <p>功能描述:我的账号管理</p>
 *
 */

public class ProfileAccountManagerAct extends AbsLoginActivity {

    /**
     * Shared with MyAdapter, which reads it by position. Any removal must be followed by
     * SessionManager.updateAccounts to keep the saved list in step.
     */
    private List<AccountInfo> accountList;
    private MyAdapter adapter;
    private ListView lsvProfileAccounts;
    /**
     * Index of the row marked as current. It stays 0 if no account matches the current user.
     */
    private int selectItem = 0;//选择的index
    private boolean isEditing;
    private Button btnAccountAdd;
    private String accountsEdit;//编辑
    private String accountsDone;//完成
    /**
     * The proxy is created when the activity is constructed and is used for loadUser requests.
     */
    private UserService userService = RESTfulClient.getInstance().getClientProxy(UserService.class);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile_account_manager);
        // Must be loaded before initView attaches the adapter and before initSelectItem walks the
        // list.
        accountList = SessionManager.getInstance(getApplicationContext()).getAccountList(getApplicationContext());
        initActionBar();
        initView();
        initSelectItem();
    }
    //初始化当前选择的Item
    private void initSelectItem() {
        // The loop does not stop at the first match, so if a user id appears twice the later index
        // wins. With no match, selectItem keeps its previous value.
        for(int i=0;i<accountList.size();i++){
            if(getCurrentUser().getUserId().equals(accountList.get(i).getUserId())){
                selectItem = i;
            }
        }
    }
    private void initView() {
        accountsEdit = getResources().getString(R.string.profile_account_edit);
        accountsDone = getResources().getString(R.string.profile_account_done);
        // The screen starts out of edit mode, so the right button reads as the edit label.
        setBarRightText(accountsEdit);
        lsvProfileAccounts = (ListView) findViewById(R.id.lsvProfileAccounts);
        adapter = new MyAdapter();
        lsvProfileAccounts.setAdapter(adapter);
        btnAccountAdd = (Button) findViewById(R.id.btnAccountAdd);
        btnAccountAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.goToProfilesAddAccountAct();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the current row and redraws on return, for example after the add-account
        // screen.
        initSelectItem();
        adapter.notifyDataSetChanged();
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
                // notifyDataSetChanged makes getView run again, which shows or hides every row's
                // edit icon for the new mode. The add button is hidden while editing.
                isEditing  = !isEditing;
                adapter.notifyDataSetChanged();
                if(isEditing){
                    setBarRightText(accountsDone);
                    btnAccountAdd.setVisibility(View.GONE);
                }else{
                    setBarRightText(accountsEdit);
                    btnAccountAdd.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void backKeyCallBack() {
        finish();
    }

    public static Intent createIntent() {
        Intent intent = new Intent(App.getCurrentActivity(), ProfileAccountManagerAct.class);
        return intent;
    }

    /**
     * Builds rows straight from accountList by position. getCount follows the list size, so a
     * removal shrinks the list after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accountList.size();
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

        /**
         * Holds a row's child views, kept as the row's tag so a recycled row skips the
         * findViewById calls.
         */
        class ViewHolder{
            ImageView editBtn;
            ImageView ivLogo;
            TextView tv_name;
            ImageView ivSelect;
            TextView tvDelete;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if(convertView == null){
                convertView = App.getLayoutInflater().inflate(R.layout.adapter_account_item, null);
                holder = new ViewHolder();
                holder.editBtn = (ImageView) convertView.findViewById(R.id.iv_profile_account_editbtn);
                holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_profile_account_logo);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_profile_account_name);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_profile_account_select);
                holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_profile_account_delete);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            //logo头像
            loadLogoImage(holder.ivLogo,accountList.get(position).getLogoUrl(),R.drawable.ico_default_logo);
            holder.tv_name.setText(accountList.get(position).getNickName());
            // The edit icon shows only in edit mode. Leaving edit mode also hides any delete
            // button that was revealed.
            holder.editBtn.setVisibility(isEditing?View.VISIBLE:View.GONE);
            if(!isEditing)
                holder.tvDelete.setVisibility(View.GONE);
            // The check mark shows only on the row at selectItem.
            holder.ivSelect.setVisibility(position==selectItem?View.VISIBLE:View.GONE);
            holder.editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the edit icon swaps it for that row's delete button.
                    holder.editBtn.setVisibility(View.GONE);
                    holder.tvDelete.setVisibility(View.VISIBLE);
                }
            });
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tvDelete.setVisibility(View.GONE);
                    // The row is removed by the position captured when the row was bound, and then
                    // selectItem is shifted to match. Example: with selectItem 3, deleting row 1
                    // makes selectItem 2. Deleting row 4 leaves it at 3. Deleting the current row
                    // signs out and opens the sign-in screen.
                    accountList.remove(position);
                    //从列表中删除后,需更新保存的账号列表
                    SessionManager.getInstance(getApplicationContext()).updateAccounts(accountList, getApplicationContext());
                    if(selectItem == position){
                        selectItem --;
                        signOut(true);
                    }else if(selectItem>position){//选项在某一个之下,本Item被删除了,那么选项需要上移一位
                        selectItem --;
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isEditing){
                        // In edit mode, tapping a row only cancels a pending delete on that row;
                        // it never switches accounts.
                        if(holder.tvDelete.getVisibility() == View.VISIBLE){
                            holder.tvDelete.setVisibility(View.GONE);
                            holder.editBtn.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // Tapping the already selected row does nothing. Otherwise the new user is
                        // loaded, and the old account is signed out, which clears the session, only
                        // once that succeeds and before the new user is cached, so the new user's
                        // cached data is not cleared afterwards.
                        if(selectItem != position){
                            selectItem = position;
                            // The new row's check mark is shown at once, and the redraw clears it
                            // from the previously selected row.
                            holder.ivSelect.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            showProgress("切换账号中");
                            //获取切换账号的用户信息
                            loadUser(accountList.get(selectItem).getUserId(), true);
                        }
                    }
                }
            });
            return convertView;
        }

    }
    /**
     * Without a network it closes the progress shown by the row tap and only toasts. Otherwise the
     * request is registered through addOperation. On a reply, the response description is toasted
     * whether or not isSuccess is true, and gotoHome then finishes every activity and opens home
     * in either case.
     */
    protected void loadUser(final String userId, final boolean gotoHome) {

        if (!HttpAssistant.isNetworkAvailable(this)) {
            closeProgress();
            toastNetworkNotAvailable();
        } else {
            showWaitingProgress();
            addOperation(this.userService.loadUser(userId, new AsyncCallback() {

                @Override
                public void success(Object result, Object cls) {
                    closeProgress();
                    UserInfo userInfo = new UserInfo(result);
                    if (userInfo.isSuccess()) {
                        //在通知账号切换前,注销之前的账号
                        signOut(false);
                        handlerCache(userInfo);
                        //更新clientID
                        updateToken(userInfo.getUserId());
                    }
                    toastShort(userInfo.getRespDesc());
                    if(gotoHome){
                        App.finishAllActivity();
                        Navigator.goToHomeActivity();
                    }
                }

                @Override
                public void error(Exception ex, Object cls) {
                    closeProgress();
                    toastServiceNotAvailable();
                }
            }));
        }
    }

    /**
     * 注销
     * @param gotoSignInAcitvity 注销后是否跳转到登录页
     */
    private void signOut(boolean gotoSignInAcitvity){
        // The current user's id is passed to logout before SessionManager clears the session.
        // Passing true also finishes all activities and opens the sign-in screen.
        logout(getCurrentUser().getUserId());
        SessionManager.getInstance(getApplicationContext()).clear(getApplicationContext());
        if(gotoSignInAcitvity){
            App.finishAllActivity();
            Navigator.goToSignInActivity();
        }
    }
    private void updateToken(final String userId) {
        //更新clientID
        String cid = Profile.getInstance(this).getClientId();
        if(!StringUtil.isEmpty(cid)){
            // This call uses its own proxy and is not passed to addOperation. The reply is parsed
            // and printed, and errors are ignored.
            UserService service = RESTfulClient.getInstance().getClientProxy(UserService.class);
            service.tokenUpdate(userId, cid, new AsyncCallback() {

                @Override
                public void success(Object result, Object cls) {
                    BaseResponse info = new BaseResponse();
                    info.parse(result);
                    System.out.println("========clientId========="+result);
                }

                @Override
                public void error(Exception ex, Object cls) {
                }

            });
        }
    }
}
