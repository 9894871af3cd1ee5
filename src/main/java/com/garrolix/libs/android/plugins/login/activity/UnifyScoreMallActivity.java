/*
 * Shows score-mall products in a two-column grid and opens a cart screen for the chosen product.
 * initViews sets up the grid, its spacing decoration and the adapter. It then asks
 * AccountManager.loadScoreGoods for products, with onGoodsLoaded as the callback that fills the
 * adapter, logs an analytics event and wires the orders button. The orders button opens the orders
 * screen, or the login screen when app.isAdManagerMissing() is true.
 */
package com.garrolix.libs.android.plugins.login.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolix.libs.android.common.adapter.CommonViewHolder;
import com.garrolix.libs.android.common.adapter.MultiTypeRecyclerAdapter;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.activity.BaseAppActivity;
import com.garrolix.libs.android.plugins.analytics.AnalyticsManager;
import com.garrolix.libs.android.plugins.login.AccountManager;
import com.garrolix.libs.android.plugins.weixin.model.Product;
import com.garrolix.libs.android.plugins.pay.activity.UnifyScoreMallOrderActivity;
import app.util.StringUtils;

import java.util.List;

public class UnifyScoreMallActivity extends BaseAppActivity {

    private RecyclerView goodsList = null;
    private TextView ordersButton = null;
    private MultiTypeRecyclerAdapter<Product> goodsAdapter = null;

    private boolean onOrdersTouch(View v, MotionEvent e) {
        // Masking keeps only the action code, so pointer-index bits cannot hide an ACTION_UP.
        int action = e.getAction() & MotionEvent.ACTION_MASK;
        // Any action except release sets full opacity, and release drops it to 0.3. For example, a
        // tap goes from the initial 0.5 to 1.0 on press, then to 0.3 on release.
        if (action == MotionEvent.ACTION_UP) {
            ordersButton.setAlpha(0.3F);
        } else {
            ordersButton.setAlpha(1.0F);
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

    private void updateGoods(List<Product> goodsList){
        goodsAdapter.setItems(goodsList);
        goodsAdapter.notifyDataSetChanged();
    }

    private void onOrdersClick(View v){
        if(app.isAdManagerMissing()){
            AccountManager.getInstance().openLoginActivity(this);
            return;
        }
        startActivity(new Intent(this, UnifyScoreMallOrderActivity.class));
    }

    private void openCart(Product goods){
        Intent intent = new Intent(this, UnifyScoreMallCartActivity.class);
        // Only the product id is passed, under the extra key "KGI".
        intent.putExtra("KGI", goods.getId());
        startActivity(intent);
    }

    private void onGoodsLoaded(boolean result, List<Product> goodsList) {
        dismissProgress();

        // A failure shows an error but keeps the screen open, so the grid stays empty.
        if(!result){
			showErrorRes(R.string.lib_plugins_jzsjsb);
            return;
        }

        runOnUiSafe(() -> updateGoods(goodsList));
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.lib_plugins_activity_unify_score_mall);

        initToolbar();
        setTitle(R.string.lib_plugins_jfsc);

        ViewGroup adContainer = (ViewGroup) findView(R.id.ll_ad);
        ordersButton = (TextView) findView(R.id.btn_orders);
        goodsList = (RecyclerView) findView(R.id.rv_goods);

        // Two columns; GridSpacingDecoration below relies on this count to find the left column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        goodsList.setLayoutManager(gridLayoutManager);
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.lib_plugins_score_mall_divider));
        goodsList.addItemDecoration(gridSpacingDecoration);

        (goodsAdapter = new MultiTypeRecyclerAdapter<Product>(){
            @Override
            public void convert(@NonNull CommonViewHolder holder, Product product, int position, int viewType) {
                switch (viewType){
                    case 1:{
                        TextView priceText = (TextView) holder.findView(R.id.tv_price);
                        TextView inventoryText = (TextView) holder.findView(R.id.tv_inventory);
                        TextView postageFeeText = (TextView) holder.findView(R.id.tv_postage_fee);
                        View exchangeButton = holder.findView(R.id.ll_exchange);

                        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        // setFlags replaces the whole flag set, so the price is drawn struck
                        // through with anti-aliasing.
                        priceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                        ImageView iconImage = (ImageView) holder.findView(R.id.iv_icon);
                        iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Stock above 10 uses one message in the hint colour. Stock of 10 or less,
                        // for example exactly 10, uses another message in the warning colour.
                        if(product.getInventory() > 10){
                            inventoryText.setText(getString(R.string.lib_plugins_kccz));
                            inventoryText.setTextColor(getResources().getColor(R.color.lib_common_text_hint));
                        }else{
                            inventoryText.setText(getString(R.string.lib_plugins_kcbz));
                            inventoryText.setTextColor(getResources().getColor(R.color.lib_common_warning));
                        }
                        // A null or non-positive fee hides the postage text. Otherwise the amount
                        // is divided by 100.0, so a fee of 250 shows as "2.5".
                        if(product.getPostageFee() == null || product.getPostageFee() <= 0){
                            postageFeeText.setVisibility(View.GONE);
                        }else{
                            postageFeeText.setVisibility(View.VISIBLE);
                            postageFeeText.setText(getString(R.string.lib_plugins_yfdsq, ""+(product.getPostageFee()/100.0)));
                        }
                        holder.setText(R.id.tv_title, product.getTitle());
                        holder.setText(R.id.tv_content, product.getContent());
                        // The price is divided by 100.0 and shown with two decimals, so 1999
                        // becomes "19.99" after the prefix string.
                        holder.setText(R.id.tv_price, getString(R.string.lib_plugins_hbfh) + StringUtils.format("%.2f", (product.getPrice()/100.0)));
                        holder.setText(R.id.tv_score, getString(R.string.lib_plugins_dsjf, product.getScore()));
                        // An empty or missing icon URL falls back to a bundled image.
                        if(StringUtils.isNotEmpty(product.getIcon())){
                            holder.setImageUrl(R.id.iv_icon, product.getIcon());
                        }else{
                            holder.setImageResource(R.id.iv_icon, R.mipmap.lib_plugins_icon_goods_gif);
                        }
                        exchangeButton.setOnClickListener(v -> openCart(product));
                        // Both the exchange button and the whole row open the cart for this
                        // product.
                        holder.itemView.setOnClickListener(v -> openCart(product));
                        break;
                    }
                }
            }
        }).registerViewType(1, R.layout.lib_plugins_activity_unify_score_mall_item);
        goodsList.setAdapter(goodsAdapter);
        AccountManager.getInstance().loadScoreGoods(getApp(), this::onGoodsLoaded);

        // The event is logged every time initViews runs.
        AnalyticsManager.getInstance().onEvent(this, "score_mall");

        ordersButton.setOnClickListener(this::onOrdersClick);
        // The starting opacity is 0.5 until the first touch changes it.
        ordersButton.setAlpha(0.5F);
        ordersButton.setOnTouchListener(this::onOrdersTouch);
    }

    /**
     * Puts the same gap below every item and to the left of every right-column item.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = outRect.left = spacing;
            // With two columns and one span per item, even layout positions are the left column.
            // At a spacing of 8 px, position 0 gets left 0 and bottom 8, and position 1 gets left
            // 8 and bottom 8.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {  // 左边的
                outRect.left = 0;
            }
        }
    }
}
