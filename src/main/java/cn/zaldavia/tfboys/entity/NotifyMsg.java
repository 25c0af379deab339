/*
 * Wraps a Notify so it can be shown as a message: name, content and count are read straight from
 * the wrapped object on each call. The icon is marked as local, while its resource id and URL come
 * from BaseMsg.
 */
package cn.zaldavia.tfboys.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifyMsg extends BaseMsg {

	private Notify notify;

	public NotifyMsg(Notify notify) {
		this.notify = notify;
	}

	public Notify getNotify() {
		return notify;
	}

	@Override
	public boolean iconFromLocal() {
		return true;
	}

	@Override
	public int getIconResId() {
		return super.getIconResId();
	}

	@Override
	public String getIconUrl() {
		return super.getIconUrl();
	}

	@Override
	public String getName() {
		return notify.getTitle();
	}

	@Override
	public String getContent() {
		return notify.getInfo();
	}

	@Override
	public long getTime() {
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		long created = System.currentTimeMillis();
		// Reads the created text as yyyy-MM-dd HH:mm:ss. If parsing fails, the stack trace is
		// printed and the current time is returned instead.
		try {
			Date date = sdf.parse(notify.getCreated());
			created = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return created;
	}

	@Override
	public int getCount() {
		return notify.getUnreaded();
	}
}
