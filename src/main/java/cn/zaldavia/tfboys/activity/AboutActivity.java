/*
 * Shows the about screen. The installed version name is filled into a format string, and two links
 * open the service agreement and the privacy policy in BrowserActivity. Each link sends a title
 * and a page URL, built on MOBILE_URL, in a Bundle.
 */
package cn.zaldavia.tfboys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zaldavia.tfboys.BuildConfig;
import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.utils.PackageUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_about);
        String versionFormat = getString(R.string.app_version_prevfix);
        final TextView tvAppVersion = $(R.id.tv_app_version);
        // The format string comes from resources, so its placeholders must match the single
        // version-name argument passed here.
        tvAppVersion.setText(String.format(versionFormat, PackageUtils.getPackageVersionName(getApplicationContext())));

        TextView tvServiceProtocol = $(R.id.tv_service_protocol);
        TextView tvPrivateProtocol = $(R.id.tv_private_protocol);


        setTitle("关于我们");
        showLeftBtn();

        // This activity listens to both links, and onClick tells them apart by view id.
        tvServiceProtocol.setOnClickListener(this);
        tvPrivateProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle args = null;
        switch (id) {
            case R.id.tv_service_protocol:

                // Each case builds a new Bundle. MOBILE_URL ends in a slash, so appending the
                // relative page path gives a complete URL.
                args = new Bundle();
                args.putString(Constant.KEY_TITLE, "服务协议");
                args.putString(Constant.KEY_URL, BuildConfig.MOBILE_URL + "siteinfos/protocol.html");
                go(BrowserActivity.class, args);
                break;
            case R.id.tv_private_protocol:

                args = new Bundle();
                args.putString(Constant.KEY_TITLE, "隐私条款");
                args.putString(Constant.KEY_URL, BuildConfig.MOBILE_URL + "siteinfos/privacy.html");
                go(BrowserActivity.class, args);
                break;
            // Any other view id leaves args null, and nothing opens.
            default:
                break;
        }
    }
}
