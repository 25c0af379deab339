/*
 * Base fragment for the app's screens. When attached, it captures the app object, the config and
 * the host activity, and once the view exists it finds the title view. It offers helpers to look
 * up views, edit the title bar and start activities. The launch helpers check the login state held
 * on the app object and send the user to LoginActivity when no member or token is present. The VIP
 * variants also require the member's T value to be "2". The activity reference is cleared on
 * detach, so the launch helpers work only while attached.
 */
package cn.zaldavia.tfboys.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.activity.LoginActivity;
import cn.zaldavia.tfboys.app.AppConfig;
import cn.zaldavia.tfboys.app.MyApp;
import cn.zaldavia.tfboys.utils.BaseUtil;

public class BaseFragment extends Fragment {
    public MyApp app;
    protected Activity activity;
    protected AppConfig config;

    protected TextView title;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here rather than in a constructor so the fields are ready before any view callback
        // uses them.
        app = MyApp.getApp();
        config = AppConfig.getInstance();
        this.activity = activity;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Found by the shared id R.id.title; stays null if the inflated layout has no such view.
        title = $(view,R.id.title);
    }
    /**
     * Returns the host activity as the context, so the result is null whenever getActivity is.
     */
    public Context getContext() {
        return getActivity();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    protected <T extends View> T $(View parent,int viewId){
        return BaseUtil.cast(parent.findViewById(viewId));
    }
    protected <T extends View> T $(int viewId){
        // Looks up under getView, so it can only be used between view creation and view
        // destruction.
        return BaseUtil.cast(getView().findViewById(viewId));
    }
    /**
     * 设置标题
     * */
    public void setTitle(View parent,String text){
        // Each title bar helper searches the given parent and does nothing when the view is
        // missing.
        TextView t = $(parent, R.id.title);
        if(t!=null){
            t.setText(text);
        }
    }

    /**
     * 设置左侧按钮文字
     */
    public void setLeftBtnText(View parent,String text){
        Button t = $(parent, R.id.leftBarButton);
        if(t!=null){
            t.setText(text);
        }
    }

    public void showLeftBtn(View parent)
    {
        Button t = $(parent, R.id.leftBarButton);
        if(t!=null){
            t.setVisibility(View.VISIBLE);
        }
    }

    public void hideLeftBtn(View parent)
    {
        Button t = $(parent, R.id.leftBarButton);
        if(t!=null){
            t.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧按钮文字
     */
    public void setRightBtnText(View parent,String text){
        Button t = $(parent, R.id.rightBarButton);
        if(t!=null){
            t.setText(text);
        }
    }
    public void showRightBtn(View parent)
    {
        Button t = $(parent, R.id.rightBarButton);
        if(t!=null){
            t.setVisibility(View.VISIBLE);
        }
    }
    public void hideRightBtn(View parent)
    {
        Button t = $(parent, R.id.rightBarButton);
        if(t!=null){
            t.setVisibility(View.GONE);
        }
    }

    /**
     * 事件
     */
    public void ButtonClick(View v) {
        // Only the left bar button is handled, by finishing the host activity; other ids are
        // ignored.
        switch (v.getId()){
            case R.id.leftBarButton:
                getActivity().finish();
                break;
        }
    }

    protected void go(Class<? extends Activity> activityClass) {
        go(activityClass, (Bundle) null);
    }

    protected void go(Class<? extends Activity> activityClass, Bundle args) {
        // Uses the stored activity, which is null after onDetach, so this must be called while
        // attached.
        Intent intent = new Intent(this.activity, activityClass);
        if(args != null) {
            intent.putExtras(args);
        }

        startActivity(intent);
    }

    protected void close(Class<? extends Activity> activityClass) {
        this.go(activityClass);
        // Starts the target first, then finishes the current host.
        this.activity.finish();
    }

    public void checkLoginAndGo(Class<? extends Activity> activityClass)
    {
        // Logged in means a non-null member and a non-empty token. If either check fails, the
        // login screen opens instead of the target.
        if( app.member==null || TextUtils.isEmpty(app.token) )
        {
            go( LoginActivity.class );
        }else{
            go(activityClass);
        }
    }

    public void checkLoginAndGo(Class<? extends Activity> activityClass,Bundle args)
    {
        if( app.member==null || TextUtils.isEmpty(app.token) )
        {
            go( LoginActivity.class );
        }else{
            go(activityClass,args);
        }
    }

    public void checkVipLoginAndGo(Class<? extends Activity> activityClass)
    {
        checkVipLoginAndGo(activityClass,null);
    }

    public void checkVipLoginAndGo(Class<? extends Activity> activityClass,Bundle args)
    {
        if( app.member==null || TextUtils.isEmpty(app.token) )
        {
            go( LoginActivity.class );
        }else{
            // Only a T value of "2" (in any case) passes. Otherwise a toast is shown through the
            // host, which must be a BaseActivity for the cast to work, and nothing is started.
            if( !"2".equalsIgnoreCase(app.member.getT()) )
            {
                ((BaseActivity)getActivity()).showToast("您不是vip会员,不能访问粉丝俱乐部！");
            }else {
                go(activityClass, args);
            }
        }
    }

    public void checkVip2LoginAndGo(Class<? extends Activity> activityClass)
    {
        checkVip2LoginAndGo(activityClass,null);
    }

    public void checkVip2LoginAndGo(Class<? extends Activity> activityClass,Bundle args)
    {
        if( app.member==null || TextUtils.isEmpty(app.token) )
        {
            go( LoginActivity.class );
        }else{
            // Same test as the VIP check with a different message, so both helpers admit the same
            // members.
            if( !"2".equalsIgnoreCase(app.member.getT()) )
            {
                ((BaseActivity)getActivity()).showToast("您不是高级会员，只有高级会员才能使用该功能！");
            }else {
                go(activityClass, args);
            }
        }
    }
}
