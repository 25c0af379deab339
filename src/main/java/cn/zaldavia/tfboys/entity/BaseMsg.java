package cn.zaldavia.tfboys.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of a message-list row: the default icon and the time label.
 */
public abstract class BaseMsg implements IMsg {

	@Override
	public int getIconResId() {
		return cn.zaldavia.tfboys.R.mipmap.ico_push;
	}

	@Override
	public String getIconUrl() {
		return "";
	}

	@Override
	public String getTimeString() {
		// getTime() is read as milliseconds. The date is formatted in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(getTime()));
	}
}
