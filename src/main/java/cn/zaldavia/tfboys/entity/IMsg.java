/*
 * Describes a message by its icon source, name, content, time and unread count.
 */
package cn.zaldavia.tfboys.entity;

public interface IMsg {
	boolean iconFromLocal();

	String getIconUrl();

	int getIconResId();

	String getName();

	String getContent();

	long getTime();

	String getTimeString();

	int getCount();
}
