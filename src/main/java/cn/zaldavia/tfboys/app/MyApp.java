/*
 * Application subclass that records itself in a static field and sets up crash reporting, the
 * LitePal database, Glide image loading over Volley, and the logger. It owns the app-wide Volley
 * request queue. Requests go through addRequest, which tags each one and gives it a 30 second
 * timeout with no retries before queueing it. It also keeps an in-memory map of Member accounts
 * and serializes objects to private files and back. Other members check the server for a new
 * version and broadcast the result, or open MainActivity and finish the calling activity.
 */
package cn.zaldavia.tfboys.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.activity.MainActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.RespVersion;
import cn.zaldavia.tfboys.entity.Member;
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.utils.ToastUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.volley.VolleyUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePalApplication;

public class MyApp extends Application {
	/**
	 * Default tag for the untagged addRequest overloads, so cancelPendingRequests(TAG) cancels all
	 * of those requests together.
	 */
	private static final String TAG = MyApp.class.getSimpleName();

	/**
	 * Created on first use by getRequestQueue rather than when the field is initialized.
	 */
	private RequestQueue requestQueue;
	/**
	 * Static handle to this Application object, assigned in both attachBaseContext and onCreate.
	 */
	private static MyApp app;
	public boolean login;
	public String token;
	public Member member;
	/**
	 * Accounts keyed by id, held in memory only; the map stays null until cacheAccount stores the
	 * first one.
	 */
	private Map<String, Member> cacheAccount;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
		LitePalApplication.initialize(this);
		// Registering the loader calls getRequestQueue here, so Glide URL loads share the same
		// Volley queue and HTTP stack as the API calls.
		Glide.get(this).register(GlideUrl.class, InputStream.class,
				new VolleyUrlLoader.Factory(getRequestQueue()));
		Logger.setDebug(true);
		Logger.getLogger().setTag(Constant.DEBUG_TAG);
	}

	// The host may create manifest receivers, whose fields read AppConfig, before onCreate.
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		app = this;
	}

	@Override
	public void onLowMemory() {
		Logger.e("onLowMemory");
		super.onLowMemory();
		Logger.e("onLowMemory end");
	}

	/**
	 * Returns null until attachBaseContext has assigned the field.
	 */
	public static synchronized MyApp getApp() {
		return app;
	}

	public RequestQueue getRequestQueue() {
		// Builds the queue on the first call, using OkHttpStack as the HTTP transport, and returns
		// that same queue on every later call.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this, new OkHttpStack());
		}
		return requestQueue;
	}

	public <T> void addRequest(Request<T> req, String tag) {
		// Overwrites any tag and retry policy already set on the request. The policy is a 30000 ms
		// initial timeout, 0 retries and a backoff multiplier of 1.0, so each request is attempted
		// once.
		req.setTag(tag);
		req.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
				0,
				1.0f));
		getRequestQueue().add(req);
	}

	public <T> void addRequest(Request<T> req) {
		// Uses TAG, so these requests can be cancelled as a group.
		addRequest(req, TAG);
	}

	public <T extends RespBase> void addRequest(ApiRequest.Builder<T> builder) {
		// Builds the request from the builder, then queues it under TAG through the overload
		// above.
		addRequest(builder.build());
	}


	public void cancelPendingRequests(Object tag) {
		// Does nothing if no queue exists yet, so an early call never creates one.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	/**
	 * Fetches version info. On success with data, it broadcasts the new-version action carrying
	 * showToast and the version data. A success without data shows a short toast. On an error it
	 * toasts the error text it was given.
	 */
	public void reqVersionInfo(final boolean showToast) {
		// The empty braces create an anonymous subclass of the builder rather than a plain
		// instance.
		ApiRequest.Builder<RespVersion> builder = new ApiRequest.Builder<RespVersion>() {
		}.get().url("http://api.example/Api/getversion")
				.clazz(RespVersion.class)
				.handler(new ApiHandler<RespVersion>() {

					@Override
					protected void onError(int code, String error) {
						ToastUtils.showShort(MyApp.app, error);
					}

					@Override
					public void onSuccess(RespVersion resp) {
						if (resp != null && resp.data != null) {
							Intent intent = new Intent(
									"cn.zaldavia.tfboys.action.ACTION_NEW_VERSION");
							intent.putExtra(Constant.KEY_BOOL, showToast);
							intent.putExtra(Constant.KEY_VERSION, resp.data);
							MyApp.getApp().sendBroadcast(intent);
						} else {
							ToastUtils.showShort(MyApp.app, "no version");
						}
					}

				});
		app.addRequest(builder.build());
	}

	/**
	 * Returns null when the map is missing or empty, when it lacks the id, or when null was stored
	 * for that id.
	 */
	public Member findCacheAccount(String mfId) {
		if (cacheAccount == null || cacheAccount.isEmpty()) {
			return null;
		}
		if (cacheAccount.containsKey(mfId)) {
			return cacheAccount.get(mfId);
		}
		return null;
	}

	public void cacheAccount(String mfId, Member account) {
		// Creates the map on the first call; storing an id again replaces the earlier account.
		if (cacheAccount == null) {
			cacheAccount = new HashMap<>();
		}
		cacheAccount.put(mfId, account);
	}

	/**
	 * True only when a running process has this pid and the package name as its process name; if
	 * no entry matches, it returns false.
	 */
	private boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes ser with Java serialization to a private app file of that name, replacing any old
	 * contents. It returns true only when the write and flush both finish, and any exception gives
	 * false. In finally the object stream is closed before the file stream, and close errors are
	 * ignored.
	 */
	public boolean saveObject(Serializable ser, String file) {
		boolean isSuccess = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (Exception e) {
			}
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
		return isSuccess;
	}

	/**
	 * Returns null when the file is absent, cannot be opened or fails to deserialize, and also
	 * when memory runs out while reading. Only an InvalidClassException also deletes the file, so
	 * later reads find no file and return null at once.
	 */
	public Serializable readObject(String file) {
		if (!isExistDataCache(file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data = getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				if (ois != null)
					ois.close();
			} catch (Exception e) {
			}
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Looks in the app's private files directory, the same place openFileInput and openFileOutput
	 * use.
	 */
	private boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		File data = getFileStreamPath(cachefile);
		if (data.exists()) {
			exist = true;
		}
		return exist;
	}

	/**
	 * Goes straight to displayMain, which starts MainActivity and finishes the given activity.
	 */
	public void cacheDataAndToMainActivity(Activity from) {
		displayMain(from);
	}

	private void displayMain(Activity activity) {
		// Starts MainActivity from the given activity and then finishes it, so Back does not
		// return to that activity.
		Intent i = new Intent(activity, MainActivity.class);
		activity.startActivity(i);
		activity.finish();
	}
}
