package cn.zaldavia.tfboys.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.fragment.BaseFragment;

/**
 * 第三步：显示绑定结果
 */
public class FragmentEmailEdit3 extends BaseFragment {

    TextView mMsg;
    String msg;

    /**
     * 页面未创建时先保存，创建后显示
     */
    public void showMsg(String msg) {
        this.msg = msg;
        if (mMsg != null) {
            mMsg.setText(msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_emailedit3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMsg = $(view, R.id.tv_msg);
        mMsg.setText(msg);
    }
}
