/*
 * Gives every screen a shared base. onCreate fills app, config and context and registers the
 * activity with ActivitiesManager, and onDestroy removes it again, so the manager's list holds
 * only activities that have not been destroyed. The title-bar helpers look their views up through
 * $ and skip the work when the current layout lacks that view, so they do nothing on screens
 * without a title bar. go starts a screen by class. checkLoginAndGo opens LoginActivity instead
 * while no member or token is held. alertSelector shows a list dialog and hands the chosen index
 * to a callback.
 */
package cn.zaldavia.tfboys.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.app.AppConfig;
import cn.zaldavia.tfboys.app.MyApp;
import cn.zaldavia.tfboys.utils.ActivitiesManager;

/**
 * Base of every screen: app/config/context fields, the title bar helpers (over layout/title_bar),
 * toasts, navigation and the login check.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Taken from MyApp.getApp() in onCreate. checkLoginAndGo reads its member and token.
     */
    public MyApp app;
    protected AppConfig config;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are set right after super.onCreate, so a subclass can use app, config and context
        // as soon as its own super.onCreate call returns.
        app = MyApp.getApp();
        config = AppConfig.getInstance();
        context = this;
        // Paired with removeActivity in onDestroy, which runs before super.onDestroy.
        ActivitiesManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivitiesManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // The caller's declared type chooses T. A view of another class throws ClassCastException
        // where the result is assigned, and an id missing from the layout gives null.
        return (T) findViewById(id);
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    /**
     * A toast of the message with an icon (R.drawable.tips_warning / tips_error / tips_success).
     */
    public void showTips(int icon, String msg) {
        // makeText fixes the duration. The toast's view is then replaced by a TextView with the
        // icon in the top drawable slot, so the icon sits above the centred text.
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        TextView tv = new TextView(this);
        tv.setText(msg);
        tv.setGravity(Gravity.CENTER);
        // An icon of 0 sets no drawable and leaves only the text.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        toast.setView(tv);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void setTitle(String text) {
        TextView t = $(R.id.title);
        if (t != null) {
            t.setText(text);
        }
    }

    public void setLeftBtnText(String text) {
        Button b = $(R.id.leftBarButton);
        if (b != null) {
            b.setText(text);
        }
    }

    public void setRightBtnText(String text) {
        Button b = $(R.id.rightBarButton);
        if (b != null) {
            b.setText(text);
        }
    }

    public void showLeftBtn() {
        setVisible(R.id.leftBarButton, View.VISIBLE);
    }

    public void hideLeftBtn() {
        setVisible(R.id.leftBarButton, View.GONE);
    }

    public void showRightBtn() {
        setVisible(R.id.rightBarButton, View.VISIBLE);
    }

    public void hideRightBtn() {
        setVisible(R.id.rightBarButton, View.GONE);
    }

    /**
     * GONE also frees the button's space in the title bar; VISIBLE brings it back.
     */
    private void setVisible(int id, int visibility) {
        View v = $(id);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * onClick of the title bar buttons; the left one closes the screen.
     */
    public void ButtonClick(View v) {
        // Only the left button is handled here. A click on the right button, or on any other view
        // wired to this handler, does nothing unless a subclass overrides the method.
        if (v.getId() == R.id.leftBarButton) {
            finish();
        }
    }

    protected void go(Class<? extends Activity> activityClass) {
        go(activityClass, null);
    }

    protected void go(Class<? extends Activity> activityClass, Bundle args) {
        Intent intent = new Intent(this, activityClass);
        // With null args the intent carries no extras.
        if (args != null) {
            intent.putExtras(args);
        }
        startActivity(intent);
    }

    protected void goForResult(Class<? extends Activity> activityClass, int requestCode) {
        // requestCode comes back to this activity's onActivityResult once the started screen
        // finishes.
        startActivityForResult(new Intent(this, activityClass), requestCode);
    }

    public void checkLoginAndGo(Class<? extends Activity> activityClass) {
        checkLoginAndGo(activityClass, null);
    }

    public void checkLoginAndGo(Class<? extends Activity> activityClass, Bundle args) {
        // A member and a non-empty token are both needed. Otherwise LoginActivity opens without
        // args, and the requested target is not kept for after login.
        if (app.member == null || TextUtils.isEmpty(app.token)) {
            go(LoginActivity.class);
        } else {
            go(activityClass, args);
        }
    }

    public interface OnSelectedCallBack {
        void onSelected(int which);
    }

    protected void alertSelector(String title, String[] items, final OnSelectedCallBack callBack) {
        new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the tapped entry in items, e.g. 0 for items[0].
                        callBack.onSelected(which);
                    }
                }).show();
    }
}
