/*
 * Shows the app's version name from the package manager beneath a translated title, and closes on
 * the header back button.
 */
package com.calmetix.swinger.dl.ui.main;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.base.BaseActivity;

/**
 * Shows the app's version name from the manifest.
 */
public class VersionActivity extends BaseActivity {

    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, as ButterKnife looks the views up in it.
        setContentView(R.layout.activity_version);
        ButterKnife.bind(this);
        tvHeaderTitle.setText(getString(R.string.Version));
        try {
            // Flags 0 asks only for basic package info, which already includes versionName.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The label reuses the title string: that word, one space, then the version name.
            tvVersion.setText(getString(R.string.Version) + " " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app always finds its own package.
            e.printStackTrace();
        }
    }

    /**
     * Bound by VersionActivity_ViewBinding, which calls it with no argument.
     */
    @OnClick(R.id.iv_header_back)
    public void onViewClicked() {
        killMyself();
    }
}
