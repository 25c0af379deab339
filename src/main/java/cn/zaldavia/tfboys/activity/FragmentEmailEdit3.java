package cn.zaldavia.tfboys.activity;

/**
 * 第三步：显示绑定结果（与绑定手机的第三步相同）
 */
public class FragmentEmailEdit3 extends FragmentPhoneEdit3 {
}
