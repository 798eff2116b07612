/*
 * Lists the stored accounts so the user can switch the current account or start a login for a new
 * one. onCreate copies the accounts from AccountStore and, when Constant.PluginMode is false,
 * appends an entry with no user id. initView then binds that list to a vertical RecyclerView
 * through a MySimpleRecycleAdapter. A tap on a row closes the screen and either opens login, for
 * the entry with no user id, or makes the tapped account current.
 */
package com.vellefen.weiconotepro.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerViewFixed;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.account.Account;
import com.vellefen.weiconotepro.account.AccountStore;
import com.vellefen.weiconotepro.account.User;
import com.vellefen.weiconotepro.album.MyImageLoader;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.MySimpleRecycleAdapter;
import com.vellefen.weiconotepro.base.RecyclerViewHolder;
import com.vellefen.weiconotepro.base.utils.StringUtil;

import java.util.ArrayList;

public class AccountManageActivity extends BaseActivity {
    @InjectView(R.id.account_listview)
    RecyclerViewFixed accountRecyclerView;
    private MySimpleRecycleAdapter<Account> mAdapter;
    /**
     * Holds a copy of the store's accounts, so appending the add entry leaves AccountStore's own
     * list unchanged.
     */
    ArrayList<Account> accountArrayList = new ArrayList<>();

    @OnClick(R.id.back)
    public void gotoFinish() {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountmanage_layout);
        accountArrayList = new ArrayList<>(AccountStore.getInstance().getAllAccount());
        if(!Constant.PluginMode){
            // Placeholder entry without a user id, shown as the "add account" item
            Account account = new Account();
            User user = new User();
            user.setScreen_name("添加账号");
            account.setUser(user);
            accountArrayList.add(account);
        }
        // initView runs after setContentView, once the layout holding accountRecyclerView is in
        // place.
        initView();
    }

    @Override public void initView() {
        super.initView();
        mAdapter = new MySimpleRecycleAdapter<Account>(R.layout.item_account_layout) {
            @Override public void onBindViewHolder(RecyclerViewHolder holder,int position) {
                final Account item = getItem(position);
                holder.getTextView(R.id.item_name).setText(item.getUser().getScreen_name());
                ImageView imageView = holder.getImageView(R.id.item_cover);
                // An empty user id marks the add entry, which shows a fixed add icon in place of a
                // loaded avatar.
                if(StringUtil.isEmpty(item.getUserId()))
                    imageView.setImageResource(R.mipmap.setting_account_add);
                else {
                    MyImageLoader.getInstance().loadByGlide(me,item.getUser().getAvatar_large(), R.mipmap.home_avatar_default,imageView,true,true);
                }
                ImageView selectIconImage = holder.getImageView(R.id.item_select_icon);
                // The check mark shows on rows whose screen name equals the current account's
                // screen name. Both branches set the visibility because RecyclerView reuses row
                // views, so a stale visible mark would otherwise carry over to another row.
                if(item.getUser().getScreen_name().equals(AccountStore.getInstance().getCurAccount().getUser().getScreen_name())){
                    selectIconImage.setVisibility(View.VISIBLE);
                }else{
                    selectIconImage.setVisibility(View.GONE);
                }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // Both branches log the same event key, with a label telling an add apart from
                    // a switch.
                    if(StringUtil.isEmpty(item.getUserId())){
                        finish();
                        ActivityHelper.jump2Login(me);
                        AnalysisEvent.onEvent(me,"btn_setting_account","新增账户");
                    }
                    else{
                        finish();
                        // finish() only asks for the screen to close, so the current account is
                        // still set in this same click.
                        AccountStore.getInstance().setCurAccount(item);
                        AnalysisEvent.onEvent(me,"btn_setting_account","切换账户");
                    }
                }
            });

            }
        };
        // Vertical layout, not reversed, so the add entry, appended last, appears at the bottom.
        accountRecyclerView.setLayoutManager(new LinearLayoutManager(me,  LinearLayoutManager.VERTICAL, false));
        mAdapter.setItems(accountArrayList);
        accountRecyclerView.setAdapter(mAdapter);
    }}
