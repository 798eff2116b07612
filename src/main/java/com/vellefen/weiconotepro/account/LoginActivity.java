/*
 * Shows the login screen: unless the app runs in plugin mode, a three-page intro pager advances
 * itself every INTRO_TIME ms, and two buttons lead on. The Sina button opens
 * SinaAuthManagerActivity with request 1006. onActivityResult rebuilds the OAuth token from the
 * returned extras, and loginSinaAfterAuth fetches the Sina user, builds an Account, logs it in
 * through AccountAction and opens MainTabActivity. The other button enters MainTabActivity without
 * logging in, using the "unknown" user directory when no account is current.
 */
package com.vellefen.weiconotepro.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.vellefen.weiconotepro.Constant;
import com.vellefen.weiconotepro.MainTabActivity;
import com.vellefen.weiconotepro.R;
import com.vellefen.weiconotepro.base.ActivityHelper;
import com.vellefen.weiconotepro.base.AnalysisEvent;
import com.vellefen.weiconotepro.base.BaseActivity;
import com.vellefen.weiconotepro.base.retrofit.SinaApi;
import com.vellefen.weiconotepro.base.retrofit.VellefenCallbackString;
import com.vellefen.weiconotepro.base.utils.JsonUtil;
import com.vellefen.weiconotepro.base.utils.LogUtil;
import com.vellefen.weiconotepro.base.utils.ToastUtil;
import com.vellefen.weiconotepro.cache.CacheStore;
import com.vellefen.weiconotepro.view.RoundPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {


    @InjectView(R.id.header_viewpager)
    ViewPager viewPager;
    /**
     * Intro pages, inflated once in initViewPage and held in viewList in display order.
     */
    LinearLayout mIntroOneLayout, mIntroTwoLayout, mIntroThreeLayout;

    ArrayList<View> viewList = new ArrayList<>();
    public MyPagerAdapter viewPagerAdapter;
    @InjectView(R.id.page_indicator)
    RoundPageIndicator mPageIndicator;


    /**
     * Delay in milliseconds between automatic page turns.
     */
    public final static int INTRO_TIME = 3000;
    /**
     * Last selected page, from which the handler computes the next one.
     */
    private int mCurrentPosition = 0;
    /**
     * Stays null in plugin mode, since only initViewPage creates it.
     */
    private Handler mViewPagerHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // In plugin mode the pager gets no adapter and no timer runs.
        if (!Constant.PluginMode) {
            initViewPage();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The intro pages stop advancing with the screen.
        if (mViewPagerHandler != null) {
            // Message 1 is the only one this handler sends.
            mViewPagerHandler.removeMessages(1);
        }
    }

    /*=== page sofe start =====================================================*/


    private void initViewPage() {

        mIntroOneLayout = (LinearLayout) LayoutInflater.from(LoginActivity.this).inflate(R.layout.intro_1_layout, null);
        mIntroTwoLayout = (LinearLayout) LayoutInflater.from(LoginActivity.this).inflate(R.layout.intro_2_layout, null);
        mIntroThreeLayout = (LinearLayout) LayoutInflater.from(LoginActivity.this).inflate(R.layout.intro_3_layout, null);

        viewList.add(mIntroOneLayout);
        viewList.add(mIntroTwoLayout);
        viewList.add(mIntroThreeLayout);

        viewPagerAdapter = new MyPagerAdapter(viewList);


        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection, manual or automatic, restarts the timer, so only one message is
                // pending and the next turn comes a full INTRO_TIME after the latest change.
                mCurrentPosition = position;
                mPageIndicator.setCurrentPage(position);
                mViewPagerHandler.removeMessages(1);
                mViewPagerHandler.sendEmptyMessageDelayed(1, INTRO_TIME);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must match the three views added to viewList and the modulus in the handler.
        mPageIndicator.setTotalPage(3);
        mPageIndicator.setCurrentPage(0);

        // auto-advance the intro pages
        mViewPagerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Wraps after the last page: from position 2, (2 + 1) % 3 is 0. The resulting
                    // onPageSelected schedules the next turn, which keeps the cycle going.
                    viewPager.setCurrentItem((mCurrentPosition + 1) % 3);
                }
                super.handleMessage(msg);
            }
        };

        // Starts the first turn; later ones are scheduled from onPageSelected.
        mViewPagerHandler.sendEmptyMessageDelayed(1, INTRO_TIME);


    }


    /**
     * Adapter over a fixed list of already inflated views; each page object is the view itself.
     */
    public class MyPagerAdapter extends PagerAdapter {

        List<View> viewLists;

        public MyPagerAdapter(List<View> lists) {
            viewLists = lists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the very view it added.
            return view == object;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(viewLists.get(position));

        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(viewLists.get(position), 0);
            return viewLists.get(position);
        }

    }

    /*========= page sofe end =======================================================*/


    @OnClick(R.id.act_login_btn)
    public void sinaAuth() {


        AnalysisEvent.onEvent(me, "btn_login_sina");

        Intent intent = new Intent(me, SinaAuthManagerActivity.class);
        // The same request code 1006 is checked in onActivityResult.
        startActivityForResult(intent, 1006);
    }

    @OnClick(R.id.enter)
    public void enterMainTabAvtivity() {

        AnalysisEvent.onEvent(me, "btn_login_later");
        // Guests use the same "unknown" directory that AccountStore.getCurAccountId reports when
        // no account is current.
        if (AccountStore.getInstance().getCurAccount() == null) {
            CacheStore.getInstance().createUserDir("unknown");
        }
        Intent intent = new Intent(me, MainTabActivity.class);
        // CLEAR_TOP together with finish takes the login screen off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes come from SinaAuthManagerActivity: RESULT_OK carries the auth bundle as
        // extras, RESULT_CANCELED follows a user cancel, and 1 means an invalid token or an SDK
        // error.
        if (requestCode == 1006) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    LogUtil.d("授权成功");
                    Bundle bundle = data.getExtras();
                    Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
                    LogUtil.d("uid " + token.getUid());

                    loginSinaAfterAuth(token);
                    break;
                case Activity.RESULT_CANCELED:
                    LogUtil.d("授权取消");
                    break;
                case 1:
                    LogUtil.d("授权失败");
            }
        }

    }

    private void loginSinaAfterAuth(final Oauth2AccessToken token) {
        // Network and token validity are checked before the user-info request; either failure only
        // shows a toast.
        if (!ActivityHelper.hasNetwork()) {
            ToastUtil.showToastLong("请检查网络设置");
            return;
        }
        if (!token.isSessionValid()) {
            ToastUtil.showToastLong("新浪授权失败");
            return;
        }
        // Sends the uid and access token from the auth result; the callback builds the account
        // from the returned JSON.
        SinaApi.getSinaOpenService().getUserInfo(token.getUid(), token.getToken(),
                new VellefenCallbackString() {
                    @Override
                    public void onSuccess(String str, Object bak) {
                        // A failure while parsing or logging in is logged and told; the screen
                        // stays open.
                        try {
                            User user = JsonUtil.getInstance().fromJsonSafe(str, User.class);
                            // The account keeps the Sina access token alongside the parsed user
                            // before AccountAction logs it in.
                            Account account = new Account();
                            account.setAccessToken(token.getToken());
                            account.setUser(user);
                            AccountAction.getInstance().accountLogin(account);

                            ToastUtil.showToastLong("登录完成");

                            Intent intent = new Intent(me, MainTabActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } catch (Throwable e) {
                            LogUtil.d(e.getMessage());
                            e.printStackTrace();
                            ToastUtil.showToastLong("登录失败");
                        }

                    }

                    @Override
                    public void onFail(Exception e, Object bak) {
                        // The exception message is appended to the toast text.
                        ToastUtil.showToastLong("登录后拉取用户数据被拒绝" + e.getMessage());
                    }
                });
    }


}
