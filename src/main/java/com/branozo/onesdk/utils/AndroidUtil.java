/*
 * Static Android helpers that report device and app facts, launch other apps or the store, read
 * and write the clipboard, schedule local notifications and end the process. Most methods query a
 * system service or the PackageManager and turn a failure into a fallback value ("", -1, null or
 * false) after printing the stack trace. The only shared state is the clipboard cache, so
 * setClipboardValueOnResume must run before getClipboardValue returns anything but "".
 * registerNotification and cancelNotification work as a pair through NotificationBroadcaster
 * alarms keyed by the message type.
 */
package com.branozo.onesdk.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.branozo.onesdk.android.NotificationBroadcaster;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtil {

	/**
	 * 杀死当前进程
	 */
	public static void quit() {
		// Kills the calling process at once, without finishing any activity first, so lifecycle
		// callbacks such as onDestroy are not guaranteed to run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 关闭程序并杀死进程
	 *
	 * @param activity
	 */
	public static void quit(Activity activity) {
		// finishAffinity exists from API 16 and closes this activity and those below it in the
		// task with the same affinity; older versions can only finish this one activity before the
		// process is killed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			activity.finishAffinity();
		} else {
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 获取版本名称
	 *
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String version = "1.0.0";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	/**
	 * 查看某个包是否已安装
	 *
	 * @param context
	 * @param packageName 应用包名
	 * @return 为true，已安装
	 */
	public static boolean isAppInstalled(@NonNull Context context,
			@NonNull String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			// An exact lookup by package name answers most calls; the exception only means the
			// scan below is tried.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// 未直接找到时按包名前缀在已安装列表中查找
		}
		// Fallback scan: a package matches when its name equals the argument ignoring case or
		// starts with it case-sensitively, so "com.example.game" also matches an installed
		// "com.example.game.free".
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		if (packageInfos != null) {
			for (PackageInfo info : packageInfos) {
				String pName = info.packageName;
				if(!TextUtils.isEmpty(pName) && (pName.equalsIgnoreCase(packageName) || pName.startsWith(packageName))){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 设置剪贴板值
	 */
	public static void setClipboardValue(@NonNull final Activity activity,
			@NonNull final String value) {
		// The write is posted to the UI thread, so this returns before the clipboard changes. API
		// 11 and later use the content ClipboardManager with a plain-text clip, older versions the
		// text one.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					try {
						android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						if (cmb != null)
							cmb.setPrimaryClip(ClipData.newPlainText("branozo", value));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						if (cmb != null)cmb.setText(value);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Filled only by setClipboardValueOnResume and never cleared, so an empty clipboard leaves the
	 * previous value in place.
	 */
	private static String clipValue = "";

	/**
	 * Returns the cached text without reading the clipboard; it stays "" until
	 * setClipboardValueOnResume has found some text.
	 */
	public static String getClipboardValue() {
		return clipValue;
	}

	/**
	 * 获取剪贴板值
	 */
	public static void setClipboardValueOnResume(Context context) {
		// Only the first clip item's text is read; a clip without text, an empty clipboard or any
		// exception leaves clipValue unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.content.ClipboardManager cm = (android.content.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (cm != null && cm.hasPrimaryClip()) {
					ClipData cd = cm.getPrimaryClip();
					if (cd != null && cd.getItemAt(0) != null
							&& cd.getItemAt(0).getText() != null)
						clipValue = cd.getItemAt(0).getText().toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				android.text.ClipboardManager cm = (android.text.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (cm != null && cm.hasText())
					clipValue = cm.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 打开某个应用
	 *
	 * @param context
	 * @param packageName 应用包名
	 * @return
	 */
	public static boolean openApp(@NonNull Context context,
			@NonNull String packageName) {
		PackageManager packageManager = context.getPackageManager();
		// The exact package is tried first; if it has no launcher activity, the same
		// case-insensitive or prefix scan as isAppInstalled starts the first match that has one.
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if(intent != null){
			context.startActivity(intent);
			return true;
		}
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		if (packageInfos != null) {
			for (PackageInfo info : packageInfos) {
				String pName = info.packageName;
				if(!TextUtils.isEmpty(pName) && (pName.equalsIgnoreCase(packageName) || pName.startsWith(packageName))){
					intent = packageManager.getLaunchIntentForPackage(pName);
					if (intent != null) {
						context.startActivity(intent);
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * 获取IMEI

	 * @param context
	 * @return
	 */
	@NonNull
	public static String getIMEI(@NonNull Context context) {
		String imei = "";
		// Without READ_PHONE_STATE the TelephonyManager is never queried and "" is returned; a
		// null device id also becomes "".
		if (ContextCompat.checkSelfPermission(context,
				"android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
			if (imei == null) {
				imei = "";
			}
		}
		return imei;
	}
	
	/**
	 * adc(android device id)获取
	 * 
	 * @param context
	 * @return
	 */
	@NonNull
	public static String getAndroidID(@NonNull Context context) {
		String andiDeviceId = android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// A null id, one equal to the fixed value listed here, or one shorter than 15 characters
		// is reported as "", so callers test for empty rather than null.
		if (andiDeviceId == null
				|| andiDeviceId.equals("9774d56d682e549c")
				|| andiDeviceId.length() < 15) {
			andiDeviceId = "";
		}
		return andiDeviceId;
	}
	

	
	/**
	 * 跳转到应用市场评分界面
	 */
	public static void openPlayStoreApp(@NonNull Context context,
			@NonNull String packageName) {
		Intent rateIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + packageName));
		boolean marketFound = false;

		final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
		for (ResolveInfo otherApp : otherApps) {
			// look for Google Play application
			if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {

				ActivityInfo otherAppActivity = otherApp.activityInfo;
				ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
				// make sure it does NOT open in the stack of your activity
				rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// task reparenting if needed
				rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// if the Google Play was already open in a search result
				//  this make sure it still go to the app page you requested
				rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// this make sure only the Google Play app is allowed to
				// intercept the intent
				rateIntent.setComponent(componentName);
				context.startActivity(rateIntent);
				marketFound = true;
				break;

			}
		}

		// if GP not present on device, open web browser
		if (!marketFound) {
			// openUrl prints and ignores any failure to start the browser, unlike the explicit
			// Play intent above, which is not wrapped in a try.
			openUrl(context,
					"https://play.google.com/store/apps/details?id=" + packageName);
		}

	}
	
	/**
	 * 跳转到浏览器
	 */
	public static void openUrl(@NonNull Context context, @NonNull String url) {
		// Any exception from parsing or starting the ACTION_VIEW intent, such as no activity able
		// to handle the URL, is printed and ignored.
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 获取ICCID
	 *
	 * @param context
	 * @return
	 */
	public static String getICCID(@NonNull Context context) {
		try {
			// Concatenating with "" turns a null serial number into the text "null" rather than
			// ""; without the permission, or on any exception, "" is returned.
			if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				return "" + tm.getSimSerialNumber();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取Sim卡的国家和运营商代码。
	 *
	 * @param context
	 * @return 运营商代码。如果获取不到返回为空字符串
	 */

	public static String getSimOperator(Context context) {
		String imsi = "";
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator code (MCC followed by MNC) is read only when the SIM reports
		// SIM_STATE_READY; otherwise, or with no TelephonyManager, "" is returned.
		if (telManager != null)
			if (telManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				imsi = telManager.getSimOperator();
			}
		return imsi;
	}

	/**
	 * 查看运营商，是否为中国联通 operator字符串中的46001表示中国联通3G机卡，46009表示中国联通WCDMA机卡，46006表示中国联通WCDMA机卡
	 * 
	 * @param operator
	 * @return
	 */
	public static boolean isChinaUnicom(String operator) {
		// The constant is compared first, so a null operator simply yields false; isChinaTelecom
		// and isChinaMobile follow the same exact-match pattern.
		if ("46001".equals(operator) || "46006".equals(operator)
				|| "46009".equals(operator)) {
			return true;
		} else
			return false;
	}

	/**
	 * 查看运营商，是否为中国电信
	 * operator字符串中的46003表示中国电信3G机卡，46005表示中国电信3G机卡，46011表示中国电信3G机卡
	 * 
	 * @param operator
	 * @return
	 */
	public static boolean isChinaTelecom(String operator) {
		if ("46003".equals(operator) || "46005".equals(operator)
				|| "46011".equals(operator) || "20404".equals(operator)) {
			return true;
		} else
			return false;
	}

	/**
	 * 查看运营商，是否为中国移动 operator字符串中的46007表示中国移动TD机卡；46000表示中国移动2G机卡；
	 * 46002 表示中国移动2G机卡
	 * 
	 * @param operator
	 * @return
	 */
	public static boolean isChinaMobile(String operator) {
		if ("46000".equals(operator) || "46002".equals(operator)
				|| "46007".equals(operator) || "46008".equals(operator)) {
			return true;
		} else
			return false;
	}
	
	/**
	 * 查看网络连接状态
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetworkStatus(@NonNull Context context) {
		// Returns the ConnectivityManager type constant of the active network, for example
		// TYPE_WIFI or TYPE_MOBILE, only when it is connected or connecting and available; -1
		// means no usable network or an exception.
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnectedOrConnecting()
					&& info.isAvailable()) {
				return info.getType();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 根据key获取manifest value
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMetaValue(Context context, String key) {
		// Application-level meta-data is read first; only when that yields null and the context is
		// an Activity is that activity's own meta-data tried. Null comes back when neither holds
		// the key, when a NameNotFoundException occurs, or when the value is not a string, since
		// Bundle.getString returns null for other types.
		String ret = null;
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != applicationInfo && null != applicationInfo.metaData) {
				ret = applicationInfo.metaData.getString(key);
			}
			if (null == ret && context instanceof Activity) {
				Activity activity = (Activity) context;
				ActivityInfo activityInfo = context.getPackageManager()
						.getActivityInfo(activity.getComponentName(),
								PackageManager.GET_META_DATA);
				if (null != activityInfo && null != activityInfo.metaData) {
					ret = activityInfo.metaData.getString(key);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 打开爱游戏游戏的推荐列表界面
	 * 
	 * @param activity
	 */
	public static void moreGame(Activity activity) {
		try {
			// The SDKs are reached by reflection so this class loads even when they are absent.
			// Only the first class that Utils.hasClass reports is used; both moreGame methods are
			// static and invoked with a null receiver, the first taking an Activity, the second a
			// Context.
			if (Utils.hasClass(ClassNamesImp.EgamePayClassName)) {
				Class<?> aiyouxiSDKCls = Class
						.forName(ClassNamesImp.EgamePayClassName);
				Method m = aiyouxiSDKCls.getMethod("moreGame", Activity.class);
				m.invoke(null, activity);
			}else if (Utils.hasClass(ClassNamesImp.MiguClassName)) {
				Class<?> miguSDKCls = Class
						.forName(ClassNamesImp.MiguClassName);
				Method m = miguSDKCls.getMethod("moreGame", Context.class);
				m.invoke(null, activity);
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册notification
	 * 
	 * @param context
	 */
	public static void registerNotification(Context context, String messageJson) {
		 // Every field defaults to "" except title and content; if the JSON cannot be parsed,
		 // content stays null and nothing is scheduled.
		 String uid = "";
	     String type = "";
	     String key = "";
	     String url = "";
	     String title = null;
	     String content = null;
	     String bigContentTitle = "";
	     String generateParams = "";
	     long time = 0;
	     try
	     {
	    	 JSONObject jsonO = new JSONObject(messageJson);
	    	 uid= jsonO.optString("uid");
	    	 // The integer "type" is kept as text, 0 when missing, and later becomes the
	    	 // PendingIntent request code.
	    	 type = String.valueOf(jsonO.optInt("type"));
		     key = jsonO.optString("key");
		     url = jsonO.optString("url");
		     title = jsonO.optString("title");
		     content = jsonO.optString("content");
		     bigContentTitle = jsonO.optString("titleContent");
		     // time is the delay in seconds; a missing key gives 0, so the alarm fires at once.
		     time = jsonO.optInt("time");
		     generateParams = jsonO.optString("generateParams");
	     } catch (JSONException e) {
	    	 e.printStackTrace();
	     }
		 if(!TextUtils.isEmpty(content)){
		    Intent alarmIntent = new Intent(context, NotificationBroadcaster.class);
		    // An empty title falls back to the host app's app_name string resource, looked up by
		    // name.
		    if(TextUtils.isEmpty(title)) {
				Resources res = context.getResources();
			    int appNameId = res.getIdentifier("app_name", "string", context.getPackageName());
				title = context.getString(appNameId);
			}
		    alarmIntent.putExtra("notifyTitle", title);
		    alarmIntent.putExtra("notifyContent", content);
		    alarmIntent.putExtra("notifyUID", uid);
		    alarmIntent.putExtra("notifyType", type);
		    alarmIntent.putExtra("notifyKey", key);
		    alarmIntent.putExtra("notifyURL", url);
		    alarmIntent.putExtra("bigContentTitle", bigContentTitle);
		    alarmIntent.putExtra("generateParams", generateParams);
		    // The request code is the numeric type. With the same receiver intent, a later message
		    // of the same type reuses this PendingIntent, FLAG_UPDATE_CURRENT replaces its extras
		    // and set() replaces the earlier alarm, so at most one notification per type is
		    // pending.
		    PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context,Integer.parseInt(type), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		    // The trigger uses the elapsed-realtime clock, which keeps counting during sleep: time
		    // = 30 gives now plus 30,000 ms, and ELAPSED_REALTIME_WAKEUP wakes the device to
		    // deliver it.
		    long delay = SystemClock.elapsedRealtime() + 1000 * time;
		    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		    try
		    {
		    	 alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, delay, alarmPendingIntent);
		    } catch (Exception e){
		       e.printStackTrace();
		    }
		 }
	}
	
	/**
	 * 取消所有notification
	 * 
	 * @param context
	 */
	public static void cancelNotification(@NonNull Context context) {
		((NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE))
						.cancelAll();
		// Each PendingIntent is rebuilt with the same receiver intent for request codes 0 through
		// 10, so AlarmManager.cancel matches alarms that registerNotification set for types in
		// that range.
		try {
			Intent alarmIntent = new Intent(context, NotificationBroadcaster.class);
		    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		   for(int i = 0; i < 11; i++) {
			   PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context,i, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			   if(alarmPendingIntent != null) {
			       alarmManager.cancel(alarmPendingIntent);
			   }
		   }
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取proxy
	 */
	public static String getProxy() {
		String host, port;
		String proxy = "";
		// The proxy comes from the JVM system properties, not from ConnectivityManager; both parts
		// must be non-empty, e.g. host "proxy" and port "8080" give "proxy:8080", otherwise "".
		host = System.getProperty("http.proxyHost");
		port = System.getProperty("http.proxyPort");
		if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
			proxy = host + ":" + port;
		}
		return proxy;
	}

	/**
	 * 开机至今的时间(秒)
	 * @return
	 */
	public static String getCpuTime() {

		// Integer division truncates: 125,900 ms since boot, sleep included, gives "125".
		return String.valueOf(SystemClock.elapsedRealtime() / 1000);
	}

	/**
	 * 获取系统构建时的用户名
	 * @return
	 */
	public static String getName() {
		return Build.USER;
	}

	/**
	 * 获取系统语言地区
	 * @return
	 */
	public static String getLocal() {
		// Locale.toString joins language and country with an underscore, e.g. "en_US", while
		// getLanguage below returns only "en".
		return Locale.getDefault().toString();
	}

	/**
	 * 获取操作系统语言
	 * @return
	 */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
	/**
	 * 获取设备制造厂商的名称
	 * @return
	 */
	public static String getManufacture() {
		return Build.MANUFACTURER;
	}

	/**
	 * 获取操作系统版本
	 * @return
	 */
	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取用户的最新开发计划代号（Android版本）
	 * @return
	 */
	public static String getOSVersion() {
		// On release builds CODENAME is "REL"; only pre-release builds carry a codename here.
		return Build.VERSION.CODENAME;
	}

	/**
	 * 获取设备的型号名称
	 * @return
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}
	/**
	 * 获取公共图片目录路径（以分隔符结尾）
	 */
	public static String getExternalStoragePublicDirectory(){
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
	}
}
