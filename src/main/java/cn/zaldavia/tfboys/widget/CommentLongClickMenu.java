/*
 * Declares a PopupWindow subclass that adds no fields or behavior.
 */
package cn.zaldavia.tfboys.widget;

import android.widget.PopupWindow;

public class CommentLongClickMenu extends PopupWindow {
}
