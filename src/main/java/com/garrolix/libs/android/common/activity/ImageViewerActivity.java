/*
 * Shows images in a swipeable pager. The image list arrives as a JSON string of FileItem objects
 * in an intent extra, and the starting page is another extra. Each page holds a zoomable
 * subsampling image view with a spinning loading icon, and the icon is hidden once the image is
 * ready. The title shows the current position as "n/total". If the JSON extra is missing or blank,
 * the activity shows a message and finishes.
 */
package com.garrolix.libs.android.common.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.common.model.FileItem;
import com.garrolix.libs.android.common.widgets.IconTextView;

import app.util.StringUtils;

import java.util.List;

public class ImageViewerActivity extends BaseActivity {

    /**
     * Exposed to subclasses. This class only looks it up and does nothing else with it.
     */
    protected ViewGroup adBottomContainer = null;

    private ViewPager viewPager = null;
    /**
     * Created with the field so the page listener can read getCount at any time. It holds an empty
     * array, with count 0, until setImages is called.
     */
    private ImagePagerAdapter adapter = new ImagePagerAdapter();

    private void showPage(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lib_common_activity_image_viewer);

        initToolbar();

        adBottomContainer = findView(R.id.ll_ad_bottom);

        viewPager = findView(R.id.vp_images);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so selecting index 2 of 10 images shows "3/10".
                setTitle(position + 1 + "/" + adapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(adapter);

        // Defaults to page 0 when the extra is absent.
        int index = getIntent().getIntExtra("SELECTED_INDEX", 0);
        String filesJson = getIntent().getStringExtra("IMAGE_URI_FILES_JSON");

        if (StringUtils.isNotBlank(filesJson)) {
            List<FileItem> fileItems = FileItem.parseList(filesJson);
            FileItem[] images = fileItems.toArray(new FileItem[0]);
            adapter.setImages(images);
            adapter.notifyDataSetChanged();

            // onPageSelected fires only when the page actually changes, so opening at index 0
            // would leave the title unset. This block sets it from the page that ends up current.
            runOnUiSafe(() -> {
                showPage(index);
                setTitle(viewPager.getCurrentItem() + 1 + "/" + adapter.getCount());
            });
        } else {
            // Shows the message and then closes the viewer immediately.
            showInfoRes(R.string.lib_common_cscw);
            finish();
        }
    }


    private static class ImagePagerAdapter extends PagerAdapter {

        /**
         * Starts as an empty array rather than null, so getCount is safe before setImages.
         */
        private FileItem[] images = {};

        public void setImages(FileItem[] images) {
            this.images = images;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A fresh page view is inflated each time, and destroyItem removes it. The view itself
            // is returned as the page key, which isViewFromObject matches by identity.
            FileItem fileItem = images[position];

            View itemView = View.inflate(container.getContext(), R.layout.lib_common_activity_image_viewer_item, null);
            SubsamplingScaleImageView imageView = itemView.findViewById(R.id.ssi_image);
            IconTextView loadingIcon = itemView.findViewById(R.id.itv_loading);

            // The spin continues until LoadingListener.onReady cancels it.
            Animation anim = AnimationUtils.loadAnimation(container.getContext(), R.anim.lib_common_loading_rota_infinite);
            loadingIcon.startAnimation(anim);

            imageView.setOnImageEventListener(new LoadingListener(loadingIcon));
            imageView.setImage(ImageSource.uri(fileItem.getUri()));

            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Hides the loading icon given to it once the image view reports it is ready. The other
     * callbacks are left empty.
     */
    private static class LoadingListener implements SubsamplingScaleImageView.OnImageEventListener {

        private View view = null;

        public LoadingListener(View view) {
            this.view = view;
        }

        @Override
        public void onReady() {
            // Returns the rotation started in instantiateItem. Cancelling it before hiding the
            // view stops the infinite animation.
            Animation anim = this.view.getAnimation();
            if (anim != null) {
                anim.cancel();
            }
            this.view.setVisibility(View.GONE);
        }

        @Override
        public void onImageLoaded() {

        }

        @Override
        public void onPreviewLoadError(Exception e) {

        }

        @Override
        public void onImageLoadError(Exception e) {

        }

        @Override
        public void onTileLoadError(Exception e) {

        }

        @Override
        public void onPreviewReleased() {

        }
    }

}
