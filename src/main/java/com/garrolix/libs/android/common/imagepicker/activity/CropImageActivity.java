/*
 * Crops one image to a fixed output size and saves it as PNG. onCreate reads the target width,
 * height, oval flag, source URI and output path from intent extras, then loads the image into
 * CropImageView asynchronously. The finish menu item starts an asynchronous crop. Its completion
 * callback hands the bitmap to a worker thread, which scales it, writes the file, and posts the
 * finish back to the UI thread. The result intent echoes the crop parameters and the absolute
 * output path.
 */
package com.garrolix.libs.android.common.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.common.activity.BaseActivity;

import app.util.IOUtils;
import app.util.StringUtils;
import app.util.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImageActivity extends BaseActivity
         implements View.OnClickListener, CropImageView.OnCropImageCompleteListener {

    private CropImageView cropImageView = null;
    private View flipYButton = null;
    private View flipXButton = null;
    private View rotateButton = null;
    private View btnsLayout = null;
    private Runnable fadeRunnable = null;
    private Uri imageUri = null;
    private File outputFile = null;

    /**
     * Both sizes default to 100, so without extras the crop frame is square and the output is
     * 100x100.
     */
    private int outWidth = 100;
    private int outHeight = 100;
    private boolean outOval = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        initToolbar();

        setTitle(R.string.lib_common_bjtp);

        cropImageView = findView(R.id.civ);
        flipYButton = findView(R.id.btn_flipY);
        flipXButton = findView(R.id.btn_flipX);
        rotateButton = findView(R.id.btn_rota);
        btnsLayout = findView(R.id.ll_btns);

        flipYButton.setOnClickListener(this);
        flipXButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        cropImageView.setOnCropImageCompleteListener(this);

        outWidth = getIntent().getIntExtra("KEY_IMAGE_OUT_WIDTH", outWidth);
        outHeight = getIntent().getIntExtra("KEY_IMAGE_OUT_HEIGHT", outHeight);
        outOval = getIntent().getBooleanExtra("KEY_IMAGE_OUT_OVAL", outOval);
        if ( outOval ) {
            cropImageView.setCropShape(CropImageView.CropShape.OVAL);
        }
        // Locks the crop frame to the output ratio, so the later scale does not distort the image.
        // For example, 200x100 gives a 2:1 frame.
        cropImageView.setAspectRatio(outWidth, outHeight);

        String imageUriStr = getIntent().getStringExtra("KEY_IMAGE_URI");
        // With no source URI the screen finishes as cancelled. imageUri and outputFile then stay
        // null, which finishWithResult(false) tolerates.
        if ( StringUtils.isEmpty(imageUriStr) ) {
            showInfoRes(R.string.lib_common_zbdtp);
            postFinishWithResult(false);
            return;
        }

        imageUri = Uri.parse(imageUriStr);
        cropImageView.setImageUriAsync( imageUri );

        String outputPath = getIntent().getStringExtra("KEY_IMAGE_OUT_PATH");
        if(StringUtils.isEmpty(outputPath)){
            // The fallback path is inside the app's private files directory, so a new crop
            // overwrites the previous one.
            outputPath = getFilesDir().getAbsolutePath()+"/tmp_crop.png";
        }
        outputFile = new File(outputPath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lib_common_menu_crop_image, menu);

        // A menu item with an action view does not get onOptionsItemSelected on its own, so each
        // action view's click is routed there by hand.
        for(int i=0;i<menu.size();i++){
            final MenuItem item = menu.getItem(i);
            View actionView = item.getActionView();
            if (actionView != null){
                actionView.setOnClickListener(v -> onMenuActionView(item,v));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Every item is reported as handled, but only menu_finish starts work. The progress shown
        // here is dismissed in saveCroppedBitmap once the file is written or fails.
        if ( id == R.id.menu_finish ) {
            showProgress();
            cropImageView.getCroppedImageAsync();
        }
        return true;
    }

    private void onMenuActionView(MenuItem item,View view) {
        onOptionsItemSelected(item);
    }

    private void finishWithResult(boolean ok) {
        int resultCode = Activity.RESULT_CANCELED;
        Intent intent = new Intent();
        if ( ok ) {
            resultCode = Activity.RESULT_OK;
            intent.putExtra("KEY_IMAGE_URI", imageUri.toString());
            intent.putExtra("KEY_IMAGE_OUT_WIDTH", outWidth);
            intent.putExtra("KEY_IMAGE_OUT_HEIGHT",outHeight);
            intent.putExtra("KEY_IMAGE_OUT_OVAL",outOval);
            intent.putExtra("KEY_IMAGE_OUT_PATH",outputFile.getAbsolutePath());
        } else {
            // This branch can run before imageUri is set (when the URI extra is missing), hence
            // the null check.
            if(imageUri!=null)
            intent.putExtra("KEY_IMAGE_URI", imageUri.toString());
        }
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Can be called from the worker thread in saveCroppedBitmap, so it hops to the UI thread
     * before touching the activity result.
     */
    protected final void postFinishWithResult(boolean ok){
        runOnUiSafe(()->{
            finishWithResult(ok);
        });
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // File I/O and scaling run off the UI thread.
        ThreadUtils.execute(()->{
            saveCroppedBitmap(result);
        });
    }

    /**
     * ok starts true and becomes the return value of compress, or false on any exception.
     */
    private void saveCroppedBitmap(CropImageView.CropResult result){
        Bitmap croppedBitmap = result.getBitmap();
        OutputStream outputStream = null;
        boolean ok=true;
        try {
            if(!outputFile.getParentFile().exists())
                outputFile.getParentFile().mkdirs();
            // createScaledBitmap can return the same instance when the size already matches. The
            // identity check avoids recycling the bitmap that is about to be written.
            Bitmap newBitmap = Bitmap.createScaledBitmap(croppedBitmap, outWidth, outHeight,true);
            if(croppedBitmap!=newBitmap){
                croppedBitmap.recycle();
                croppedBitmap=newBitmap;
            }
            outputStream = new FileOutputStream(outputFile);
            ok = croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }

        if (croppedBitmap != null)
            croppedBitmap.recycle();

        IOUtils.closeQuietly(outputStream);

        dismissProgress();

        postFinishWithResult(ok);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view return early, so they do not restart the blink.
        if (view == flipXButton) {
            cropImageView.flipImageVertically();
        } else if (view == flipYButton) {
            cropImageView.flipImageHorizontally();
        } else if (view == rotateButton) {
            cropImageView.rotateImage(90);
        } else {
            return;
        }

        startBlinkAnimation();
    }

    private void startViewAnimation(final Animation alphaAnimation){
        btnsLayout.startAnimation(alphaAnimation);
    }
    /**
     * Clears any running or pending fade and restores full opacity, so each click restarts the
     * cycle. The buttons stay fully opaque for 1 s, then fade over 1 s to 40% and stay there
     * (fillAfter).
     */
    private void startBlinkAnimation(){
        btnsLayout.clearAnimation();
        btnsLayout.setAlpha(1.0f);
        final Animation alphaAnimation = new AlphaAnimation(1.0f, 0.4f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        btnsLayout.removeCallbacks(fadeRunnable);
        fadeRunnable = ()->{startViewAnimation(alphaAnimation);};
        btnsLayout.postDelayed(fadeRunnable,1000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the fade cycle so the buttons are fully visible again when the screen returns
        // to the foreground.
        startBlinkAnimation();
    }

    protected int getLayoutId() {
        return R.layout.lib_common_activity_crop_image;
    }
}
