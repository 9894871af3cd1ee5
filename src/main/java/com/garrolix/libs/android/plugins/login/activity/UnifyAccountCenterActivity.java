/*
 * Shows the account screen: a profile header with avatar, name, account id, level, score and a
 * score button, then a menu list drawn from app config, plus banner and feed ads. initViews
 * inflates the layout and calls bindViews, which finds every view, builds the menu through
 * refreshMenuItems and addMenuItems, and renders the header through updateProfileView. Each
 * onResume refetches the account through loadUserInfo, which renders the header again on the UI
 * side, and posts a delayed banner refresh. Every branch reads the current user from
 * app.getAdManager(), and a null result means logged out. Menu taps go to onMenuItemClick, whose
 * switch cases must match the ids that addMenuItems gives.
 */
package com.garrolix.libs.android.plugins.login.activity;

import app.util.StringUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.common.adapter.CommonViewHolder;
import com.garrolix.libs.android.common.adapter.MultiTypeRecyclerAdapter;
import com.garrolix.libs.android.common.image.ImageLoader;
import com.garrolix.libs.android.common.util.DeviceMediaUtils;
import com.garrolix.libs.android.common.util.DisplayUtils;
import com.garrolix.libs.android.common.util.ShareUtils;
import com.garrolix.libs.android.common.widgets.RoundImageView;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.login.AccountManager;
import com.garrolix.libs.android.plugins.callback2.ResultHandler;
import com.garrolix.libs.android.plugins.weixin.model.ItemOption;
import com.garrolix.libs.android.plugins.weixin.model.UserInfo;
import com.garrolix.libs.android.plugins.activity.AdFeedbackActivity;
import com.garrolix.libs.android.plugins.activity.AdWebViewActivity;
import com.garrolix.libs.android.plugins.activity.BaseAppActivity;
import com.garrolix.libs.android.plugins.ad.activity.AppRecommendActivity;
import com.garrolix.libs.android.plugins.ad.AdManager;
import com.garrolix.libs.android.plugins.ad.RewardAdListener;
import com.garrolix.libs.android.plugins.ad.model.AdAction;
import com.garrolix.libs.android.plugins.pay.activity.UnifyDonateActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyOrderActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyPayVipActivity;
import com.garrolix.libs.android.plugins.pay.activity.UnifyScoreMallOrderActivity;
import com.garrolix.libs.android.plugins.pay.PayManager;
import com.garrolix.libs.android.plugins.pluginui.PluginCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Besides the lifecycle callbacks, state changes such as logout, unregister, sign-in and reward
 * come back through dialog or account callbacks that end in bindViews, loadUserInfo or
 * updateProfileView.
 */
public class UnifyAccountCenterActivity extends BaseAppActivity implements PluginCallback {

    private RoundImageView avatarView = null;
    private View vipLayout = null;
    private View scoresLayout = null;
    private TextView nickView = null;
    private TextView accountIdView = null;
    private TextView levelView = null;
    private TextView levelHintView = null;
    private TextView pointsView = null;
    private TextView pointChangeView = null;
    private Button loginButton = null;
    private Button addScoreButton = null;
    private TextView scoreAdView = null;
    private ViewGroup adContainer = null;
    // Kept so that onPause can take back the banner refresh onResume posts.
    private final Runnable adBannerTask = this::refreshAdBanner;

    private RecyclerView menuView = null;
    private MultiTypeRecyclerAdapter<ItemOption> menuAdapter = null;
    /**
     * Backing list that is handed to the adapter once in bindViews; refreshMenuItems refills this
     * same instance rather than replacing it.
     */
    private List<ItemOption> menuItems = new ArrayList<>();

    /**
     * Built in bindViews from the score_ad_item config entry; it stays null when that entry is
     * missing or ads are off, and in that case the view that would use it is hidden.
     */
    private AdAction scoreAd = null;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why updateProfileView checks it before
     * showing or hiding the items.
     */
    private Menu optionsMenu = null;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.lib_plugins_activity_unify_account_center);
        initToolbar();
        setTitle(R.string.lib_plugins_wd);
        bindViews();
    }

    /**
     * Clears first so that repeated calls don't add the menu entries twice; the adapter keeps the
     * same list object.
     */
    public void refreshMenuItems() {
        menuItems.clear();
        addMenuItems(menuItems);
    }

    /**
     * Always true here; refreshAdBanner checks it before each banner refresh.
     */
    public boolean shouldShowAd() {
        return true;
    }

    /**
     * The callback ignores success and user and only redraws the header from app state, so the
     * header shows whatever app.getAdManager() holds once the fetch returns.
     */
    public void loadUserInfo() {
        AccountManager.getInstance().fetchAccountInfo(getApp(), (success, user) -> onUserInfoLoaded(success, user));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lib_plugins_activity_menu_account_center, menu);
        optionsMenu = menu;
        // Redraws the header now that the menu exists, so the account items are shown or hidden to
        // match the login state; this needs bindViews to have run, because updateProfileView uses
        // the bound views.
        updateProfileView();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item opens a confirm dialog; the account action runs only from the positive-button
        // callback, never straight from the tap.
        if (item.getItemId() == R.id.action_unregister) {
            showConfirmRes(R.string.lib_plugins_zxts, R.string.lib_plugins_zxtsnr, R.string.lib_plugins_jjzx, this::onUnregisterConfirm, R.string.lib_plugins_zyyk);
        } else if (item.getItemId() == R.id.action_logout) {
            showConfirmRes(R.string.lib_common_ts, R.string.lib_plugins_qdtcdqzhm, R.string.lib_common_qd, this::onLogoutConfirm, R.string.qx);
        }

        // Returns the super result, so these two items are not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume so that changes made in screens opened from here (login,
        // payment, rewards) appear when the user comes back.
        loadUserInfo();
        adContainer.postDelayed(adBannerTask, 2000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A refresh not yet run is taken back; the next resume posts it again.
        adContainer.removeCallbacks(adBannerTask);
    }

    /**
     * Draws a line of at least one pixel under each visible child except the last, using the
     * list's horizontal padding as the left and right edges.
     */
    class DividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider = null;

        public DividerDecoration(Drawable divider) {
            this.divider = divider;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int count = parent.getChildCount();
            // Stops at count - 2, so no divider follows the last visible child; with 3 children
            // only children 0 and 1 get one, and with 0 or 1 child the loop never runs.
            for (int i = 0; i <= count - 2; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts below the child's bottom margin, so the line falls in the gap between
                // rows.
                int top = child.getBottom() + params.bottomMargin;
                // A colour drawable has no intrinsic height (-1), so the divider is at least 1px.
                int bottom = top + Math.max(divider.getIntrinsicHeight(), 1);
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
    /**
     * Clips the list to its own bounds with rounded corners; the four radii start at 0, which
     * gives square corners until setRadius is called.
     */
    class RoundCornerDecoration extends RecyclerView.ItemDecoration {

        private RectF rect = new RectF();
        private Path path = new Path();

        private int topLeftRadius = 0;
        private int topRightRadius = 0;
        private int bottomRightRadius = 0;
        private int bottomLeftRadius = 0;

        public RoundCornerDecoration() {
        }

        /**
         * Applies one radius to all four corners; bindViews passes the profile-corner dimension in
         * pixels.
         */
        public void setRadius(int radius) {
            this.topLeftRadius = radius;
            this.topRightRadius = radius;
            this.bottomRightRadius = radius;
            this.bottomLeftRadius = radius;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent,
                           RecyclerView.State state) {
            rect.set(0, 0, parent.getWidth(), parent.getHeight());
            path.reset();
            // addRoundRect takes eight values, an x and y radius for each corner, in top-left,
            // top-right, bottom-right, bottom-left order; each pair repeats one value, so the
            // corners are circular.
            path.addRoundRect(rect, new float[]{
                    topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius
            }, Path.Direction.CCW);
            // Limits the clip to the list's bounds before the rounded path narrows it further.
            c.clipRect(rect);
            // On newer platforms, clip ops that can enlarge the clip, such as REPLACE, are
            // rejected, so from O up only the intersecting overload is used; below O the path
            // intersects too, so the clip the parent set is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                c.clipPath(path);
            } else {
                c.clipPath(path, Region.Op.INTERSECT);
            }
        }
    }
    
    /**
     * Appends menu options in display order, each gated by config; for example, with ads disabled,
     * no tutorial URL or tutorial_ad_item, and a non-blank feedback URL, only ids 9 and 7 are
     * added, in that order.
     */
    public void addMenuItems(List<ItemOption> itemOptions) {
        // A null value here means no user is logged in; the orders entry (id 2) is shown only when
        // a user is present.
        UserInfo userInfo = app.getAdManager();

        // Payment entries need both ads enabled and at least one configured pay type.
        if (app.isAdsEnabled() && PayManager.getInstance().getPayTypes().size() > 0) {
            itemOptions.add(new ItemOption(1, R.string.ion_ios_ribbon, getString(R.string.lib_plugins_gmxfhy), 1));
        }

        // fastjson's getBooleanValue returns false for a missing key, so the mall entry appears
        // only when score_mall_enable is present and true.
        if (app.isAdsEnabled() && PayManager.getInstance().getPayTypes().size() > 0 && app.getConfig().getBooleanValue("score_mall_enable")) {
            itemOptions.add(new ItemOption(10, R.string.ion_ios_gift, getString(R.string.lib_plugins_lpdh), 1));
        }

        if (userInfo != null && app.isAdsEnabled()) {
            itemOptions.add(new ItemOption(2, R.string.ion_ios_rose, getString(R.string.lib_plugins_wddd), 1));
        }

        // The score list entry is the only one added with no condition.
        itemOptions.add(new ItemOption(9, R.string.ion_ios_ice_cream, getString(R.string.lib_plugins_wdjf), 1));

        if (app.isAdsEnabled() && PayManager.getInstance().getPayTypes().size() > 0) {
            itemOptions.add(new ItemOption(3, R.string.ion_ios_beer, getString(R.string.lib_plugins_dygs), 1));
        }

        // Either source is enough; onMenuItemClick prefers tutorial_ad_item when both exist.
        if (StringUtils.isNotEmpty(app.getTutorialUrl()) || app.getConfig().containsKey("tutorial_ad_item")) {
            itemOptions.add(new ItemOption(12, R.string.ion_ios_book, getString(R.string.lib_plugins_xsjc), 1));
        }

        if (app.isAdsEnabled()) {
            itemOptions.add(new ItemOption(4, R.string.ion_md_thumbs_up, getString(R.string.lib_plugins_zmwm), 1));
            itemOptions.add(new ItemOption(5, R.string.ion_ios_send, getString(R.string.lib_plugins_fxgpy), 1));
        }

        if (app.isAdsEnabled() && app.getAdItems() != null && app.getAdItems().size() > 0) {
            itemOptions.add(new ItemOption(11, R.string.ion_md_apps, getString(R.string.lib_plugins_gdgn), 1));
        }

        // Needs both the enable flag and the item itself, because case 6 reads wx_kefu_item and
        // does nothing when it is absent.
        if (app.isAdsEnabled() && app.getConfig().getBooleanValue("setting_wx_kefu_enabled") && app.getConfig().containsKey("wx_kefu_item")) {
            itemOptions.add(new ItemOption(6, R.string.ion_ios_chatbubbles, getString(R.string.lib_plugins_zxkf), 1));
        }

        if (StringUtils.isNotBlank(app.getFeedbackUrl())) {
            itemOptions.add(new ItemOption(7, R.string.ion_ios_chatboxes, getString(R.string.lib_plugins_fklx), 1));
        }

        // The same key is read again in case 8 when the entry is tapped.
        String qqGroupKey = app.getConfig().getString("feedback_qq_group_key");

        if (app.isAdsEnabled() && StringUtils.isNotBlank(qqGroupKey)) {
            itemOptions.add(new ItemOption(8, R.string.ion_ios_chatbubbles, getString(R.string.lib_plugins_fkjlq), 1));
        }
    }

    /**
     * Posted from onResume through adBannerTask, so it runs about two seconds after each resume
     * unless onPause removes it first.
     */
    private void refreshAdBanner()
    {
        if (shouldShowAd()) {
            showBannerAd(adContainer);
        }
    }

    private void onVipClick(View view)
    {
        // With ads disabled, tapping the level area does nothing.
        if (app.isAdsEnabled()) {
            openVip();
        }
    }

    private void onScoreAdClick(View view)
    {
        // scoreAd is non-null whenever this handler is attached, because bindViews sets the
        // listener only after it builds scoreAd.
        AdAction.performAction(UnifyAccountCenterActivity.this, scoreAd);
    }

    private void onSignInConfirm(DialogInterface dialog, int which) {
        loadUserInfo();
    }

    /**
     * Always clears the progress dialog that addScore showed; on success it refetches so the new
     * score and signed-in state appear.
     */
    private void onSignInResult(boolean success, Integer code) {
        dismissProgress();
        if (success) {
            showSuccessRes(R.string.lib_plugins_qdcg);
            loadUserInfo();
        } else {
            // Integer.equals returns false for a null code; only this one code opens the follow-up
            // alert, and any other failure ends silently after the progress dialog closes.
            if (Integer.valueOf(100004).equals(code)) {
                showAlertResListener(R.string.lib_common_wc, R.string.lib_plugins_jtyqd, R.string.lib_common_qd, this::onSignInConfirm);
            }
        }
    }

    /**
     * which is the tapped index in the lib_plugins_jfddlx array: index 0 opens the order list, and
     * any other index opens the score-mall order list.
     */
    private void onOrderTypeSelected(DialogInterface dialog, int which) {
        Intent intent;
        if (which == 0) {
            intent = new Intent(UnifyAccountCenterActivity.this, UnifyOrderActivity.class);
        }
        else {
            intent = new Intent(UnifyAccountCenterActivity.this, UnifyScoreMallOrderActivity.class);
        }
        startActivity(intent);
    }

    private void onUnregisterConfirm(DialogInterface dialog, int which) {
        unregister();
    }

    /**
     * Logs out locally: it clears the in-memory user, the saved token and the saved account id
     * (0L), then binds again so the header, menu and options render the logged-out state.
     */
    private void onLogoutConfirm(DialogInterface dialog, int which) {
        app.setAdManager(null);
        AccountManager.getInstance().saveToken(app, null);
        AccountManager.getInstance().saveAccountId(app, 0L);
        showSuccessRes(R.string.lib_plugins_tcdlcg);
        bindViews();
    }

    /**
     * On success the views are bound again through runOnUiSafe so the screen drops the removed
     * account; on failure only an error is shown.
     */
    private void onUnregistered(boolean success, Object result) {
        dismissProgress();
        if (success) {
            showSuccessRes(R.string.lib_plugins_ndzhyjzxcg);
            runOnUiSafe(this::bindViews);
        } else {
            showErrorRes(R.string.lib_plugins_czcxcw);
        }
    }

    private void onUserInfoLoaded(boolean success, UserInfo user) {
        runOnUiSafe(this::updateProfileView);
    }

    /**
     * One button with three paths: log in when no user, sign in when not yet signed in, otherwise
     * offer a reward video if ads and reward_ad_score_enable allow it; with none of these, nothing
     * happens.
     */
    private void addScore() {
        UserInfo userInfo = app.getAdManager();
        if (userInfo == null) {
            showLogin();
            return;
        }

        if (!userInfo.isSignedIn()) {
            showProgress();
            AccountManager.getInstance().signIn(getCommonApp(), (success, code) -> onSignInResult(success, code));
        } else {
            if (app.isAdsEnabled() && app.getConfig().getBooleanValue("reward_ad_score_enable")) {
                showProgressRes(R.string.lib_common_jzz);
                // Progress is shown before loading; onDismissed and onFailed close it, while
                // onReward shows success and refetches the account so the added score appears.
                AdManager.getInstance().loadRewardVideo(this, new RewardAdListener() {
                    @Override
                    public void onDismissed(int code) {
                        UnifyAccountCenterActivity.this.dismissProgress();
                    }

                    @Override
                    public void onFailed(int code) {
                        UnifyAccountCenterActivity.this.dismissProgress();
                        showErrorRes(R.string.lib_plugins_ggjzsbqshcs);
                    }

                    @Override
                    public void onReward(int code) {
                        showSuccessRes(R.string.lib_plugins_gxwcrwhdljl);
                        loadUserInfo();
                    }
                });
            }
        }
    }

    private void showLogin()
    {
        AccountManager.getInstance().openLoginActivity(this);
    }

    private void openScoreMall()
    {
        Intent intent = new Intent(UnifyAccountCenterActivity.this, UnifyScoreMallActivity.class);
        startActivity(intent);
    }

    /**
     * The score list needs an account, so with no user the login screen opens instead.
     */
    private void openScoreList()
    {
        if (app.isAdManagerMissing()) {
            showLogin();
        }
        else {
            Intent intent = new Intent(UnifyAccountCenterActivity.this, UnifyScoreListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Checks for a user first so that the request is never sent when logged out; the progress
     * dialog shown before the call is closed in onUnregistered.
     */
    private void unregister()
    {
        UserInfo userInfo = app.getAdManager();
        if (userInfo == null) {
            showErrorRes(R.string.lib_plugins_qxdlzh);
            return;
        }

        showProgress();
        AccountManager.getInstance().unregister(getCommonApp(), (success, result) -> onUnregistered(success, result));
    }

    private void openVip()
    {
        if (app.isAdManagerMissing()) {
            showLogin();
        }
        else {
            startActivity(new Intent(this, UnifyPayVipActivity.class));
        }
    }

    /**
     * Renders the header from app.getAdManager(): the real fields when a user exists, placeholder
     * dashes when not. Callers include bindViews, onCreateOptionsMenu and loadUserInfo's callback.
     */
    private void updateProfileView() {
        UserInfo userInfo = app.getAdManager();
        // Re-enabled on every render, because the signed-in, no-reward branch below disables it
        // and a later state may need it again.
        addScoreButton.setEnabled(true);
        if (userInfo != null) {
            if (StringUtils.isNotBlank(userInfo.getAvatar())) {
                int size = DisplayUtils.dpToPx(UnifyAccountCenterActivity.this, 80.0F);
                ImageLoader.displayRemoteWithCallback(userInfo.getAvatar(), avatarView, new ImageLoader.ImageSize(size, size), true, null);
            }
            nickView.setText(userInfo.getName());
            nickView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);

            // The two leading spaces are part of the formatted text; the logged-out branch passes
            // "  - - - -" the same way.
            String idText = "  " + userInfo.getId().toString();
            String userIdText = getString(R.string.lib_plugins_zhid, idText);
            accountIdView.setText(userIdText);

            boolean isVip = userInfo.isVip();
            if (isVip) {
                levelView.setText(R.string.lib_plugins_zxhy2);
                levelHintView.setText(getString(R.string.lib_plugins_yxqdst, userInfo.getVipExpireDate()));
            } else {
                levelView.setText(R.string.lib_plugins_ptyh);
                levelHintView.setText(R.string.lib_plugins_dj);
            }
            int vipColor = getResources().getColor(isVip ? R.color.lib_plugins_text_vip_active : R.color.lib_common_text_normal);
            levelView.setTextColor(vipColor);

            pointsView.setText("" + userInfo.getScore());

            String changeText;
            // Button and hint follow the state that addScore acts on: not signed in shows the
            // sign-in text and sign score, reward ads on shows the reward text and reward-ad
            // score, and otherwise the button is disabled but still shows the sign score.
            if (!userInfo.isSignedIn()) {
                addScoreButton.setText(R.string.lib_plugins_qiand);
                changeText = getString(R.string.lib_plugins_jfbh, "+" + userInfo.getSignScore());
            } else {
                if (app.isAdsEnabled() && app.getConfig().getBooleanValue("reward_ad_score_enable")) {
                    addScoreButton.setText(R.string.lib_plugins_kgg);
                    changeText = getString(R.string.lib_plugins_jfbh, "+" + userInfo.getRewardAdScore());
                } else {
                    addScoreButton.setText(R.string.lib_plugins_yqd);
                    addScoreButton.setEnabled(false);
                    changeText = getString(R.string.lib_plugins_jfbh, "+" + userInfo.getSignScore());
                }
            }
            pointChangeView.setText(changeText);

        } else {
            // Logged out: the avatar falls back to the launcher icon and the name is swapped for
            // the login button.
            avatarView.setImageResource(R.mipmap.ic_launcher);
            nickView.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            accountIdView.setText(getString(R.string.lib_plugins_zhid, "  - - - -"));
            levelView.setText("- - - -");
            levelView.setTextColor(getResources().getColor(R.color.lib_common_text_normal));
            levelHintView.setText("");
            pointsView.setText("- - - -");
            addScoreButton.setText(R.string.lib_plugins_qiand);
            pointChangeView.setText(getString(R.string.lib_plugins_jfbh, "+?"));
        }

        // Every options item (unregister and logout) is visible only while a user is logged in.
        if (optionsMenu != null) {
            for (int i = 0; i < optionsMenu.size(); i++) {
                MenuItem item = optionsMenu.getItem(i);
                item.setVisible(userInfo != null);
            }
        }
    }

    /**
     * Binds views and listeners, sets up the menu list and ad text, then renders the header. It
     * runs from initViews and again after logout and unregister, and finds the views each time.
     */
    private void bindViews() {
        vipLayout = findView(R.id.ll_vip);
        scoresLayout = findView(R.id.ll_scores);
        avatarView = (RoundImageView) findView(R.id.iv_avatar);
        nickView = (TextView) findView(R.id.tv_nick);
        accountIdView = (TextView) findView(R.id.tv_account_id);
        levelView = (TextView) findView(R.id.tv_level);
        levelHintView = (TextView) findView(R.id.tv_level_hint);
        pointsView = (TextView) findView(R.id.tv_points);
        pointChangeView = (TextView) findView(R.id.tv_point_change);
        loginButton = (Button) findView(R.id.btn_login);
        addScoreButton = (Button) findView(R.id.btn_add_score);
        menuView = (RecyclerView) findView(R.id.clv_menus);
        scoreAdView = (TextView) findView(R.id.tv_score_ad);
        adContainer = (ViewGroup) findView(R.id.ll_ad);

        scoreAdView.setSelected(true);

        loginButton.setOnClickListener(this::onLoginClick);
        addScoreButton.setOnClickListener(this::onAddScoreClick);
        scoresLayout.setOnClickListener(this::onScoreClick);
        vipLayout.setOnClickListener(this::onVipClick);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        menuView.setLayoutManager(layoutManager);

        // A color resource loads as a color drawable, whose missing intrinsic height the divider
        // code turns into a one-pixel line.
        Drawable divider = getResources().getDrawable(R.color.lib_common_text_hint);
        menuView.addItemDecoration(new DividerDecoration(divider));

        RoundCornerDecoration itemDecoration = new RoundCornerDecoration();
        int radius = getResources().getDimensionPixelSize(R.dimen.lib_plugins_profile_corner);
        itemDecoration.setRadius(radius);
        menuView.addItemDecoration(itemDecoration);

        // view type 1: menu item, view type 5: feed ad
        menuAdapter = new MultiTypeRecyclerAdapter<ItemOption>() {
            @Override
            public void convert(
                    @NonNull CommonViewHolder holder,
                    ItemOption itemOption,
                    int position,
                    int viewType
            )
            {
                if (viewType == 1) {
                    holder.setTextRes(R.id.itv_icon, itemOption.getIcon());
                    holder.setText(R.id.tv_name, itemOption.getTitle());
                    holder.itemView.setOnClickListener(v -> onItemClick(itemOption, v));
                } else if (viewType == 5) {
                    ViewGroup feedContainer = (ViewGroup) holder.itemView;
                    // Holders are reused, so the previous ad's views are cleared before showFeed
                    // fills the container again.
                    feedContainer.removeAllViews();
                    showFeed(feedContainer);
                }
            }

            private void onItemClick(ItemOption item, View v)
            {
                onMenuItemClick(item);
            }
        };
        menuAdapter.registerViewType(1, R.layout.lib_plugins_activity_unify_account_center_menu_item);
        menuAdapter.registerViewType(5, R.layout.lib_plugins_list_ad_item);
        // The list is filled before setItems so the adapter starts with the full menu.
        refreshMenuItems();
        menuAdapter.setItems(menuItems);
        menuView.setAdapter(menuAdapter);

        updateProfileView();

        JSONObject scoreAdItem = app.getConfig().getJSONObject("score_ad_item");
        // The score ad text is shown only when ads are on and score_ad_item exists; otherwise it
        // is hidden and no click handler is set.
        if (app.isAdsEnabled() && scoreAdItem != null) {
            scoreAdView.setVisibility(View.VISIBLE);

            scoreAd = new AdAction(scoreAdItem);
            scoreAdView.setText(scoreAd.getTitle());
            scoreAdView.setOnClickListener(this::onScoreAdClick);
        } else {
            scoreAdView.setVisibility(View.GONE);
        }
    }

    private void onLoginClick(View v) {
        showLogin();
    }

    private void onAddScoreClick(View v) {
        addScore();
    }

    /**
     * With ads on and the mall enabled, the score area opens the mall with no login check;
     * otherwise it opens the score list, which requires login.
     */
    private void onScoreClick(View v) {
        if (app.isAdsEnabled() && app.getConfig().getBooleanValue("score_mall_enable")) {
            openScoreMall();
        } else {
            openScoreList();
        }
    }

    /**
     * Dispatches on the id given in addMenuItems. Most cases act directly, cases 3 and 11 only set
     * intent to be started at the end, and an unknown id matches no case and does nothing.
     */
    public void onMenuItemClick(ItemOption item) {
        Intent intent = null;
        switch (item.getId()) {
            case 1: // upgrade vip
                openVip();
                break;
            case 2: // orders
                if (app.isAdManagerMissing()) {
                    showLogin();
                }
                else {
                    // Opens a picker over the order-type array; onOrderTypeSelected turns the
                    // chosen index into the screen to open.
                    new AlertDialog.Builder(this).setItems(R.array.lib_plugins_jfddlx, this::onOrderTypeSelected).create().show();
                }
                break;
            case 9: // score list
                openScoreList();
                break;
            case 4: // rate
                openMarket();
                break;
            case 5: { // share
                ShareUtils.shareText(this, app.getShareText());
                break;
            }
            case 6: { // customer service
                JSONObject wxKefuItem = app.getConfig().getJSONObject("wx_kefu_item");
                if (wxKefuItem != null) {
                    // When the weixin flag is set, the company id and chat URL go to the account
                    // manager's customer-service call; on failure the chat URL opens in a browser
                    // through runOnUiSafe, and an empty URL ends the tap before any call is made.
                    if (wxKefuItem.getBooleanValue("weixin")) {
                        String companyId = wxKefuItem.getString("company_id");
                        String chatUrl = wxKefuItem.getString("chat_url");
                        if (StringUtils.isEmpty(chatUrl)) {
                            return;
                        }
                        AccountManager.getInstance().wechatCustomerService(this, companyId, chatUrl, new ResultHandler() {
                            @Override
                            public void onFailure(int code, int subCode, String desc) {
                                runOnUiSafe(() -> openUrl(chatUrl));
                            }

                            @Override
                            public void onSuccess(int code, Map<String, Object> data) {

                            }

                            private void openUrl(String chatUrl) {
                                DeviceMediaUtils.openUrl(UnifyAccountCenterActivity.this, chatUrl);
                            }
                        });


                    } else {
                        // Without the flag, the item is treated as a generic ad action and run as
                        // one.
                        AdAction adAction = new AdAction(wxKefuItem);
                        AdAction.performAction(this, adAction);
                    }
                }
                break;
            }
            case 7: // feedback
                AdFeedbackActivity.startFeedback(this, app.getFeedbackUrl(), getString(R.string.lib_plugins_fklx), "" + app.getChannelId());
                break;

            case 3: // donate
                // Login is forced only when donate_after_login is true; returning here also skips
                // the intent start at the end.
                if (app.isAdManagerMissing() && app.getConfig().getBooleanValue("donate_after_login")) {

                    AccountManager.getInstance().openLoginActivity(this);
                    return;
                }
                intent = new Intent(UnifyAccountCenterActivity.this, UnifyDonateActivity.class);
                break;

            case 11: // more apps
                intent = new Intent(UnifyAccountCenterActivity.this, AppRecommendActivity.class);
                break;

            case 8: { // feedback qq group
                String group = app.getConfig().getString("feedback_qq_group_key");
                joinQqGroup(group);
                break;
            }

            case 12: { // tutorial
                // Checks the same keys as addMenuItems, preferring the ad action; the web page
                // opens only when just the tutorial URL is set.
                if (app.getConfig().containsKey("tutorial_ad_item")) {
                    JSONObject json = app.getConfig().getJSONObject("tutorial_ad_item");
                    AdAction action = new AdAction(json);
                    AdAction.performAction(this, action);
                }
                else {
                    AdWebViewActivity.start(this, app.getTutorialUrl(), getString(R.string.lib_plugins_xsjc));
                }
                break;
            }

            case 10: // score mall
                openScoreMall();
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

}
