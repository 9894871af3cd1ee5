package com.obvonor.tools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.plugins.activity.BaseAgreementActivity;
import com.garrolix.libs.android.plugins.presenter.WelcomePresenter;
import com.garrolix.libs.android.plugins.presenter.WelcomeView;
import com.garrolix.libs.android.plugins.pluginui.PluginUi;

import java.util.Calendar;

public class RNOWelcomeActivity extends BaseAgreementActivity implements PluginUi {

    private ViewGroup container = null;

    private TextView yearText = null;

    /**
     * Both parameters are ignored. CLEAR_TOP removes activities above an existing file batch
     * screen, and finish keeps the welcome screen out of the back stack.
     */
    private void openFileBatch(String u, String ak) {
        Intent intent = new Intent(this, RNOFileBatchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(R.layout.page_welcome);

        container = findView(R.id.lv_container);
        TextView versionText = findView(R.id.tv_version);
        yearText = findView(R.id.tv_year);

        Calendar calendar = Calendar.getInstance();

        yearText.setText(getString(R.string.txt_copyright_year, "" + calendar.get(Calendar.YEAR)));
    }

    @Override
    public ViewGroup getAdContainer() {
        return container;
    }

    @Override
    public WelcomeView createSplashHelper() {
        return new WelcomePresenter(getApp(), this);
    }

    @Override
    public void onLoginSuccess() {
        openFileBatch(null, null);
    }
}
