/*
 * Lazily created singleton that keeps app settings and session values in one private
 * SharedPreferences file. The constructor opens that file through the MyApp instance and stores
 * both the preferences and a single editor in static fields. Every getter reads through
 * sharedPreferences and every setter writes through that shared editor. Each setter ends with
 * commit, which writes synchronously before it returns. When a key is absent, getters fall back to
 * an empty string, 0 or true.
 */
package cn.zaldavia.tfboys.app;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
	/**
	 * File name of the store; changing it makes every saved value read as missing.
	 */
	private static final String PREFERENCE_NAME = "amenCfg";
	private static AppConfig instance = null;
	/**
	 * Set once in the constructor and shared by every setter and by clear(), so all writes go
	 * through the same editor.
	 */
	private static SharedPreferences.Editor editor;
	private static SharedPreferences sharedPreferences;

	/**
	 * Keys inside the store; renaming one makes its saved value unreachable and returns the
	 * default instead.
	 */
	private static final String SHARED_KEY_FIRST_LAUNCH = "shared_key_first_launch";
	private static final String SHARED_KEY_MSG_SPEAKER = "shared_key_msg_speaker";

	private static final String SHARED_KEY_CLIENT_ID = "shared_key_client_id";
	private static final String SHARED_KEY_DEVICE_ID = "shared_key_device_id";
	private static final String SHARED_KEY_TOKEN = "shared_key_token";
	private static final String SHARED_KEY_MEMBER_ID = "shared_key_member_id";
	private static final String SHARED_KEY_MEMBER_USERNAME = "shared_key_member_username";
	private static final String SHARED_KEY_CHILD = "shared_key_child";
	private static final String SHARED_KEY_TALKS_LAST_CHECK_TIMESTAMP = "shared_key_talks_last_check_timestamp";

	private static final String SHARED_KEY_ACCESS_TOKEN = "shared_key_access_token";
	private static final String SHARED_KEY_LATEST_VIDEO_WATCH_TIME = "shared_key_latest_video_watch_time";

	/**
	 * Needs MyApp to be attached first (attachBaseContext), because getApp() returns null before then.
	 */
	protected AppConfig() {
		sharedPreferences = MyApp.getApp().getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.apply();
	}

	/**
	 * 获取一个实例单例
	 */
	public static AppConfig getInstance() {
		// The outer null test skips locking once the instance exists. The inner test stops a
		// thread that waited on the lock from building a second instance.
		if (null == instance) {
			synchronized (AppConfig.class) {
				if (null == instance) {
					instance = new AppConfig();
				}
			}
		}
		return instance;
	}

	/**
	 * Removes the session keys and the message-speaker key in one commit. The first-launch flag
	 * and the device id are kept, so both survive a clear.
	 */
	public void clear() {
		editor.remove(SHARED_KEY_CLIENT_ID)
				.remove(SHARED_KEY_TOKEN)
				.remove(SHARED_KEY_MEMBER_ID)
				.remove(SHARED_KEY_MEMBER_USERNAME)
				.remove(SHARED_KEY_CHILD)
				.remove(SHARED_KEY_TALKS_LAST_CHECK_TIMESTAMP)
				.remove(SHARED_KEY_ACCESS_TOKEN)
				.remove(SHARED_KEY_LATEST_VIDEO_WATCH_TIME)
				.remove(SHARED_KEY_MSG_SPEAKER).commit();
	}

	/**
	 * Defaults to true when never set, so a fresh install reads as a first launch until
	 * setFirstLaunch(false) is stored.
	 */
	public boolean isFirstLaunch() {
		return sharedPreferences.getBoolean(SHARED_KEY_FIRST_LAUNCH, true);
	}

	public void setFirstLaunch(boolean isFirstLaunch) {
		editor.putBoolean(SHARED_KEY_FIRST_LAUNCH, isFirstLaunch).commit();
	}

	public void setClientId(String clientId) {
		editor.putString(SHARED_KEY_CLIENT_ID, clientId).commit();
	}

	public String getClientId() {
		// Like the other string getters, this returns an empty string, not null, when nothing is
		// stored.
		return sharedPreferences.getString(SHARED_KEY_CLIENT_ID, "");
	}

	public void setDeviceId(String deviceId) {
		editor.putString(SHARED_KEY_DEVICE_ID, deviceId).commit();
	}

	public String getDeviceId() {
		return sharedPreferences.getString(SHARED_KEY_DEVICE_ID, "");
	}

	public void setToken(String token) {
		editor.putString(SHARED_KEY_TOKEN, token).commit();
	}

	public String getToken() {
		return sharedPreferences.getString(SHARED_KEY_TOKEN, "");
	}

	public void setMemberId(String id) {
		editor.putString(SHARED_KEY_MEMBER_ID, id).commit();
	}

	public String getMemberId() {
		return sharedPreferences.getString(SHARED_KEY_MEMBER_ID, "");
	}

	public void setMemberUsername(String phone) {
		editor.putString(SHARED_KEY_MEMBER_USERNAME, phone).commit();
	}

	public String getMemberUsername() {
		return sharedPreferences.getString(SHARED_KEY_MEMBER_USERNAME, "");
	}

	public String getAccessToken() {
		return sharedPreferences.getString(SHARED_KEY_ACCESS_TOKEN, "");
	}

	public void setAccessToken(String accessToken) {
		editor.putString(SHARED_KEY_ACCESS_TOKEN, accessToken).commit();
	}

	public long getLatestVideoWatchTime() {
		// Returns 0 when nothing was stored, including after clear() removes the key.
		return sharedPreferences.getLong(SHARED_KEY_LATEST_VIDEO_WATCH_TIME, 0);
	}

	public void setLatestVideoWatchTime(long timestamp) {
		editor.putLong(SHARED_KEY_LATEST_VIDEO_WATCH_TIME, timestamp).commit();
	}

	/**
	 * Does the same write as the other setters, with put and commit split into two statements.
	 */
	public void setTalksLastCheckTimestamp(long timestamp) {
		editor.putLong(SHARED_KEY_TALKS_LAST_CHECK_TIMESTAMP, timestamp);
		editor.commit();
	}

	public long getTalksLastCheckTimestamp() {
		return sharedPreferences.getLong(SHARED_KEY_TALKS_LAST_CHECK_TIMESTAMP, 0);
	}

	public void setMsgSpeaker(boolean isBell) {
		editor.putBoolean(SHARED_KEY_MSG_SPEAKER, isBell).commit();
	}

	public boolean isMsgSpeaker() {
		// Defaults to true, and clear() removes this key, so it reads true again after a clear.
		return sharedPreferences.getBoolean(SHARED_KEY_MSG_SPEAKER, true);
	}
}
