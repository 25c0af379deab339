/*
 * Profile hub screen that shows a set of module buttons and opens the matching screen through
 * checkLoginAndGo when one is tapped. The address entry and its divider are hidden, so only four
 * of the five buttons can be reached.
 */
package cn.zaldavia.tfboys.activity;

import android.os.Bundle;
import android.view.View;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.module.me.FavActivity;
import cn.zaldavia.tfboys.module.me.JifenActivity;
import cn.zaldavia.tfboys.module.me.MyAddressActivity;
import cn.zaldavia.tfboys.widget.ModuleButton;

public class MeProfileActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        setTitle("个人中心");
        showLeftBtn();
        initViews();
    }

    private void initViews() {
        setTitle("个人中心");

        ModuleButton addressBtn = $(R.id.tab_profile_address);
        // Hidden together with its divider line; it still gets the listener, but a GONE view
        // cannot be tapped.
        addressBtn.setVisibility(View.GONE);
        ((View) $(R.id.line_address)).setVisibility(View.GONE);

        ModuleButton detailBtn = $(R.id.tab_profile_meinfo);
        ModuleButton safeBtn = $(R.id.tab_profile_safe);
        ModuleButton jifenBtn = $(R.id.tab_profile_mejifen);
        ModuleButton favBtn = $(R.id.tab_profile_myfav);

        detailBtn.setOnClickListener(this);
        safeBtn.setOnClickListener(this);
        addressBtn.setOnClickListener(this);
        jifenBtn.setOnClickListener(this);
        favBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; ids with no matching case are ignored.
        switch (v.getId()) {
            case R.id.tab_profile_meinfo:
                checkLoginAndGo(MeDetailActivity.class);
                break;
            case R.id.tab_profile_safe:
                checkLoginAndGo(ProfileSafeActivity.class);
                break;
            case R.id.tab_profile_address:
                checkLoginAndGo(MyAddressActivity.class);
                break;
            case R.id.tab_profile_myfav:
                checkLoginAndGo(FavActivity.class);
                break;
            case R.id.tab_profile_mejifen:
                checkLoginAndGo(JifenActivity.class);
                break;

            default:
                break;
        }
    }
}
