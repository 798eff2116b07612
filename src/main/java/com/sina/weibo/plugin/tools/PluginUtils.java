/*
 * Static helpers for a plugin host. They read process names by parsing "ps" output, read plugin
 * version numbers from jar names under the app's "Plugin" directory, and keep push state and a
 * plugin-id-to-package mapping in multi-process SharedPreferences. They also decide whether a push
 * notification should show, broadcast launcher shortcuts that open PluginPreDeliverActivity, and
 * build statistic log records. savePluginIdList writes the mapping as one "id=package;" string,
 * and each lookup re-reads it and parses it again through parserPluginIdPgkMap.
 * isToastNotification chains those lookups with the on-disk check and the push-state map.
 * createShortcut only sends its broadcast when the mapping already holds the calling app's package
 * name.
 */
package com.sina.weibo.plugin.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sina.push.PushManager;
import com.sina.weibo.StaticInfo;
import com.sina.weibo.WeiboApplication;
import com.sina.weibo.exception.WeiboApiException;
import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibo.exception.WeiboParseException;
import com.sina.weibo.hotfix.HotFixUtils;
import com.sina.weibo.log.WeiboLogHelper;
import com.sina.weibo.log.WeiboLogable;
import com.sina.weibo.models.FeatureCode4Serv;
import com.sina.weibo.models.StatisticInfo4Serv;
import com.sina.weibo.models.UICode4Serv;
import com.sina.weibo.net.NetEngineFactory;
import com.sina.weibo.plugin.PluginPreDeliverActivity;
import com.sina.weibo.plugin.PluginProcessFactory;
import com.sina.weibo.statisticinterface.StatisticMethods;
import com.sina.weibo.thread.AsyncUtils;
import com.sina.weibo.thread.ConcurrentManager;
import com.sina.weibo.thread.ExtendedAsyncTask;
import com.sina.weibo.utils.CommandUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class PluginUtils {

	/**
	 * Broadcast action that createShortcut sends to the system launcher.
	 */
	private static final String INTENT_ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	/**
	 * Suffix stripped in getExistPluginVersionCode; getVersionFromFname uses the same text as a
	 * literal instead of this constant.
	 */
	private static final String JAR_POSTFIX = ".jar";
	/**
	 * 推送里记录状态的sp
	 */
	private static String SP_PUSH_STATE = "plugin_push_switch";
	/**
	 * 插件id与插件映射的sp
	 */
	private static String SP_PLUGIN_ID = "plugin_push_id";
	/**
	 * push保存插件密码
	 */
	private static String SP_PUSH_CHANNEL_ID = "push_channel_id";
	/**
	 * Key for the serialized "id=package;" string inside the SP_PLUGIN_ID file, which also holds
	 * the SP_PUSH_CHANNEL_ID entry.
	 */
	private static String SP_PLUGIN_ID_KEY = "push_id_key";

	/**
	 * current uid
	 * @return
	 */
	public static String getCurrentUid() {
		// Returns null when no user object is set, otherwise that user's uid.
		return StaticInfo.getUser() == null ? null : StaticInfo.getUser().uid;
	}

	/**
	 * get version from file name
	 * @param filename
	 * @return
	 */
	public static String getVersionFromFname(String filename) {
		// The name must split into exactly three parts on '_' with the version last, e.g.
		// "a_b_12.jar" gives ["a","b","12.jar"] and returns "12"; any other part count or an empty
		// name returns "".
		String result = "";
		if (TextUtils.isEmpty(filename)) {
			result = "";
		} else {
			String[] splites = filename.split("_");
			if (splites != null && splites.length == 3) {
				result = splites[2].replace(".jar", "");
			}
		}
		return result;
	}

	/**
	 * simple dialog
	 * 
	 * @param activity
	 * @param title
	 * @param message
	 */
	public static void showDialog(Activity activity, String title, String message) {
		// The positive button has no listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}

	public static int getNotificationSmallIconId() {
		return android.R.drawable.ic_media_play;
	}

	public static PackageInfo getPackageInfo(Context context, String apkFilepath, int flag) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;
		try {
			// Parses the archive file without installing it; any exception is printed and null is
			// returned, the same result as an unreadable archive.
			pkgInfo = pm.getPackageArchiveInfo(apkFilepath, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pkgInfo;
	}

	/**
	 * 
	 * @param pid
	 *            current process
	 * @return
	 */
	public static String getCurProcessName(int pid) {
		String result = null;

		// Passing -1 means the calling process.
		int pid2search = pid == -1 ? android.os.Process.myPid() : pid;

		String cmd = "ps " + pid2search;

		List<String> processStrList = CommandUtil.execute(cmd);
		if (processStrList != null && processStrList.size() >= 1) {
			// Skips the first output line when it carries the "PID" and "NAME" column titles.
			int start = processStrList.get(0).contains("PID") && processStrList.get(0).contains("NAME") ? 1 : 0;

			// A header alone (the process has exited) leaves the result null.
			if (start < processStrList.size()) {
				// Whitespace runs become commas so the last field is the process name; a last
				// field without a dot is rejected and leaves the result null.
				String temp = processStrList.get(start).replaceAll("[\\s]+", ",");
				String[] temps = temp.split(",");
				if (temps != null && temps.length > 0 && temps[temps.length - 1].contains(".")) {
					result = temps[temps.length - 1];
				}
			}
		} else {
			// When ps produced no lines at all, the literal "plugin_package_name" is returned
			// instead of null.
			result = "plugin_package_name";
		}
		return result;
	}

	/**
	 *  get Process List By Name
	 * @param name
	 * @return
	 */
	public static List<String> getProcessNameList(String name) {
		// The name is appended to the command as given. Lines are split the same way as in
		// getCurProcessName. No output at all returns null, but output with no dotted last field
		// returns an empty list.
		String allPsCommand = "ps |grep " + name;

		List<String> processStrList = CommandUtil.execute(allPsCommand);
		if (processStrList != null && processStrList.size() >= 1) {
			List<String> processNameList = new ArrayList<String>();
			for (String processStr : processStrList) {
				String temp = processStr.replaceAll("[\\s]+", ",");
				String[] temps = temp.split(",");
				if (temps != null && temps.length > 0 && temps[temps.length - 1].contains(".")) {
					processNameList.add(temps[temps.length - 1]);
				}
			}
			return processNameList;
		}
		return null;
	}

	/**
	 * @param processName
	 *            e.g: com.sina.weibo:integration_0
	 * @return 0
	 */
	public static int getNumFromProcess(String processName) {
		int index = -1;
		// Strips every non-digit and parses what remains, e.g. "com.sina.weibo:integration_0"
		// gives "0" and so 0, and "a1b2" gives 12. No digits gives -1, and too many digits for an
		// int throw NumberFormatException, which also gives -1.
		Pattern p = Pattern.compile("[^0-9]");
		String index_s = p.matcher(processName).replaceAll("");
		try {
			index = TextUtils.isEmpty(index_s) ? -1 : Integer.parseInt(index_s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			index = -1;
		}
		return index;
	}

	/**
	 * 保存插件推送状态 appKey = packageName -- true or false
	 * 
	 * @param appKey
	 * @param isPush
	 */
	public static void savePluginPushState(String appKey, boolean isPush) {
		Context context = WeiboApplication.instance;
		// The multi-process flag makes other processes reload this file when they next open it, so
		// plugin processes see the new state.
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_PUSH_STATE, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		System.out.println("=================savePluginPushState key:" + appKey);
		System.out.println("=================savePluginPushState value:" + isPush);

		editor.putBoolean(appKey, isPush);
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}

	/**
	 * 取得推送插件中存的插件状态（是否要弹框）
	 * 
	 * @return
	 */
	public static Map<String, Boolean> getPluginPushState() {
		Context context = WeiboApplication.instance;
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_PUSH_STATE, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		// Unchecked cast that holds as long as savePluginPushState is the only writer to this
		// file, since it stores only booleans.
		return (Map<String, Boolean>) sharedPreferences.getAll();
	}

	/**
	 * 保存插件id和插件包名是requestPluginIfNeed之后使用的 以分号 切割插件，等号切割完后，第一个放插件id，第二个放插件包名
	 * 
	 * @param pluginIdMap
	 */
	public static void savePluginIdList(Map<String, String> pluginIdMap) {
		Context context = WeiboApplication.instance;
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_PLUGIN_ID, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (pluginIdMap != null) {
			StringBuffer sb = new StringBuffer();
			for (String pluginId : pluginIdMap.keySet()) {
				// Each entry becomes "id=package;", e.g. {"7":"com.a"} gives "7=com.a;". Ids and
				// package names must not contain ';' or '=' for parserPluginIdPgkMap to read them
				// back.
				sb.append(pluginId).append("=").append(pluginIdMap.get(pluginId)).append(";");
			}
			editor.putString(SP_PLUGIN_ID_KEY, sb.toString());

			for (String pluginId : pluginIdMap.keySet()) {
				System.out.println("=====================pluginIdL" + pluginId);
				System.out.println("=====================package1" + pluginIdMap.get(pluginId));
			}
		} else {
			// A null map stores "", which every reader in this class treats as no mapping.
			editor.putString(SP_PLUGIN_ID_KEY, "");
		}
		editor.commit();
	}

	/**
	 * 保存推送返回的插件ID
	 * 
	 * @return
	 */
	public static String getPluginIdString() {
		String pluginId = "";
		Context context = WeiboApplication.instance;
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_PLUGIN_ID, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		String tmp = sharedPreferences.getString(SP_PLUGIN_ID_KEY, "");
		if (!TextUtils.isEmpty(tmp)) {
			StringBuffer sb = new StringBuffer();
			Map<String, String> tmpMap = parserPluginIdPgkMap(tmp);
			// Joins ids with commas in HashMap order, e.g. "7=com.a;9=com.b;" gives "7,9" after
			// trimming the trailing comma; nothing stored returns "".
			for (String id : tmpMap.keySet()) {
				sb.append(id).append(",");
			}
			String tmpList = sb.toString();
			if (tmpList.endsWith(",")) {
				pluginId = tmpList.substring(0, tmpList.length() - 1);
			}
		}
		return pluginId;
	}

	/**
	 * 保存插件密码,发送到push，用于后台注销时取消插件消息接收
	 * 
	 * @param param
	 */
	public static void saveChannelId(String param) {
		Context context = WeiboApplication.instance;
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_PLUGIN_ID, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Shares the SP_PLUGIN_ID file with the id mapping but uses its own key, so
		// savePluginIdList does not overwrite it.
		editor.putString(SP_PUSH_CHANNEL_ID, param);
		editor.commit();
	}

	/**
	 * 取得插件密码,发送到push，用于后台注销时取消插件消息接收
	 */
	public static String getChannelId() {
		Context context = WeiboApplication.instance;
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_PLUGIN_ID, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getString(SP_PUSH_CHANNEL_ID, "");
	}

	/**
	 * 返回插件ID set
	 * 
	 * @return
	 */
	public static Set<String> getPluginIdSet() {
		Set<String> result = null;
		Context context = WeiboApplication.instance;
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_PLUGIN_ID, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		String tmp = sharedPreferences.getString(SP_PLUGIN_ID_KEY, "");
		Map<String, String> tmpMap = null;
		if (!TextUtils.isEmpty(tmp)) {
			tmpMap = parserPluginIdPgkMap(tmp);
			if (tmpMap != null && tmpMap.size() >= 1) {
				// Returns the key set of a freshly parsed map, so later saves don't change it;
				// returns null when nothing is stored.
				result = tmpMap.keySet();
			}
		}
		return result;
	}

	/**
	 * 切割保存的字符串，姑且保存成一个map
	 * 
	 * @param param
	 *            比如说 i=k;i=v;
	 * @return
	 */
	private static Map<String, String> parserPluginIdPgkMap(String param) {
		Map<String, String> map = new HashMap<String, String>();
		// 先通过分号区分插件，如果插件id包含分号，说明后台数据出了问题
		String[] pluginPgks = param.split(";");
		for (String pluginPgk : pluginPgks) {
			// split drops the empty piece after the last ';', so "7=com.a;" yields one entry.
			// Every segment needs text on both sides of '=', because result[1] is read without a
			// length check.
			String[] result = pluginPgk.split("=");
			map.put(result[0], result[1]);
		}
		return map;
	}

	/**
	 * 通过插件id返回插件包名
	 * 
	 * @param pluginId
	 */
	public static String getPackageNameByPluginId(String pluginId) {
		Context context = WeiboApplication.instance;
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_PLUGIN_ID, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		String tmp = sharedPreferences.getString(SP_PLUGIN_ID_KEY, "");
		if (!TextUtils.isEmpty(tmp)) {
			Map<String, String> tmpMap = parserPluginIdPgkMap(tmp);
			if (tmpMap != null && tmpMap.size() >= 1) {
				// Returns null when a mapping is stored but lacks this id, and "" only when
				// nothing is stored.
				return tmpMap.get(pluginId);
			}
		}
		return "";
	}

	/**
	 * 通过包名返回插件id，主要用于创建快捷方式id
	 * 
	 * @param pkg
	 * @return
	 */
	private static String getPluginIdByPackageName(String pkg) {
		Context context = WeiboApplication.instance;
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_PLUGIN_ID, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		String tmp = sharedPreferences.getString(SP_PLUGIN_ID_KEY, "");
		if (!TextUtils.isEmpty(tmp)) {
			Map<String, String> tmpMap = parserPluginIdPgkMap(tmp);
			if (tmpMap != null && tmpMap.size() >= 1) {
				Iterator<Map.Entry<String, String>> itr = tmpMap.entrySet().iterator();
				Map.Entry<String, String> entry;
				String value;
				// Linear search by value; when two ids map to the same package, the first one in
				// HashMap order is returned.
				while (itr.hasNext()) {
					entry = itr.next();
					value = entry.getValue();
					if (TextUtils.equals(value, pkg)) {
						return entry.getKey();
					}
				}
			}
		}
		return "";
	}

	/**
	 * 查看插件id是否在列表里，
	 * 
	 * @param pluginId
	 * @return
	 */
	public static boolean isPluginIdInSet(String pluginId) {
		Set<String> pluginIdSet = getPluginIdSet();
		if (pluginIdSet != null && pluginIdSet.size() >= 1) {
			return pluginIdSet.contains(pluginId);
		}
		return false;
	}

	/**
	 * 插件是否存在
	 * 
	 * @param pkg
	 * @return
	 */
	public static boolean isPluginExist(String pkg) {
		if (!TextUtils.isEmpty(pkg)) {
			// Plugins live under <app data dir>/Plugin/<package>, and a plugin counts as present
			// only when that directory is not empty.
			File parent = new File(WeiboApplication.instance.getCacheDir().getParentFile(), "Plugin");
			File f = new File(parent, pkg);
			return f.isDirectory() && f.list().length != 0;
		} else {
			return false;
		}
	}

	/**
	 * 获取本地已经安装插件的版本号
	 * 
	 * @param packageName
	 * @return
	 */
	public static int getExistPluginVersionCode(String packageName) {
		int version = -1;
		if (!TextUtils.isEmpty(packageName)) {
			File parent = new File(WeiboApplication.instance.getCacheDir().getParentFile(), "Plugin");
			File f = new File(parent, packageName);
			if (f.isDirectory() && f.list().length != 0) {
				String[] files = f.list();
				for (String fName : files) {
					if (fName.endsWith(".jar")) {
						// Expects names like "x_y_<versionCode>.jar", e.g. "a_b_205.jar" becomes
						// "a_b_205" and returns 205. The first jar that splits into three parts
						// decides the result, and a non-numeric third part returns -1 without
						// checking the other jars.
						String[] temp = fName.substring(0, fName.lastIndexOf(JAR_POSTFIX)).split("_");
						if (temp.length == 3) {
							try {
								return Integer.valueOf(temp[2]);
							} catch (Exception e) {
								return -1;
							}
						}
					}
				}
			}
		}
		return version;
	}

	/**
	 * 判断是否弹出消息，
	 * 
	 * @param pluginId
	 * @return
	 */
	public static boolean isToastNotification(String pluginId) {
		HotFixUtils.debug("isToastNotification", "inter");
		boolean boo = false;
		// Returns true only when the id is in the stored mapping, its package directory is not
		// empty, and the push-state map holds true for that id.
		if (isPluginIdInSet(pluginId)) {
			HotFixUtils.debug("isToastNotification", "pluginId是在广场pluginIdList列表里边");
			String pkgName = getPackageNameByPluginId(pluginId);
			HotFixUtils.debug("isToastNotification", pkgName);
			if (PluginUtils.isPluginExist(pkgName)) {
				HotFixUtils.debug("isToastNotification", "isPluginExist true");
				Map<String, Boolean> pushStateMap = PluginUtils.getPluginPushState();
				// The null check comes before the comparison, so an id with no stored state
				// unboxes nothing and falls to false.
				if (pushStateMap != null && pushStateMap.get(pluginId) != null && pushStateMap.get(pluginId) == true) {
					HotFixUtils.debug("isToastNotification", "插件是安装了 true");
					boo = true;
				} else {
					// 没进去过的时候 || 没插件id || 插件id是false
					HotFixUtils.debug("isToastNotification", "// 没进去过的时候 || 没插件id || 插件id是false");
					boo = false;
				}
			} else {
				// 存在插件但是没有安装不用弹出
				HotFixUtils.debug("isToastNotification", "存在插件但是没有安装不用弹出 false");
				boo = false;
			}
		} else {
			// 上报
			ConcurrentManager.getInsance().execute(new ExtendedAsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						NetEngineFactory.getNetInstance().postPluginInfo(getChannelId());
					} catch (WeiboIOException e) {
						e.printStackTrace();
					} catch (WeiboParseException e) {
						e.printStackTrace();
					} catch (WeiboApiException e) {
						e.printStackTrace();
					}
					return null;
				}
			}, AsyncUtils.Business.LOW_IO, "");

			// 没有在列表里边还能收到消息，后台push接口没有同步，调用网络同步
			HotFixUtils.debug("isToastNotification", "没有在列表里边还能收到消息，后台push接口没有同步，调用网络同步 false");
			boo = false;
		}
		return boo;
	}

	/**
	 * providing shortcut intent to system launcher
	 * 
	 * @param context
	 * @param shortcutName
	 * @param iconResId
	 * @return true if success, false otherwise
	 */
	public static boolean createShortcut(Context context, String shortcutName, int iconResId) {

		boolean isSuc = false;
		// The icon is decoded before the mapping check, so it is decoded even when no shortcut is
		// sent.
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconResId);
		Intent shortIntent = new Intent(INTENT_ACTION_INSTALL_SHORTCUT);

		shortIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

		// 放置快捷方式不可重复添加
		shortIntent.putExtra("duplicate", false);

		String packageName = context.getPackageName();
		// The id comes from the stored mapping by this app's own package name; with no match the
		// method returns false and sends nothing.
		String pluginId = getPluginIdByPackageName(packageName);

		if (!TextUtils.isEmpty(pluginId)) {
			Intent myIntent = getShortcutIntent(pluginId, packageName, shortcutName);
			shortIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

			// 设置图片，系统识别的是Bitmap类型的图片
			shortIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);

			context.sendBroadcast(shortIntent);
			// true only means the broadcast was sent, not that the launcher added the shortcut.
			isSuc = true;
		}
		return isSuc;
	}

	private static Intent getShortcutIntent(String pluginId, String packageName, String shortcutName) {
		Intent myIntent = new Intent();

		// An explicit class target, so the shortcut always opens PluginPreDeliverActivity, which
		// gets the plugin id, package and shortcut flag as extras.
		myIntent.setClass(WeiboApplication.instance, PluginPreDeliverActivity.class);
		myIntent.putExtra("com.sina.weibo.push.plugin_id", pluginId); // 作为内部存储识别值，非识别intent
		myIntent.putExtra("plugin_package_name", packageName);
		myIntent.putExtra("plugin_is_from_shortcut", true); // 标识主进程是否处理
		myIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
		myIntent.putExtra("act_log_come_from", "shortcut "); // 记录log添加

		return myIntent;
	}

	/**
	 * removes the current plugin process from the factory and kills it
	 */
	public static void killPlugin() {

		int pid = android.os.Process.myPid();

		// The name must be read before killProcess ends this process. getCurProcessName can return
		// null or "plugin_package_name", and that value goes to removePlugin as is.
		String pName = getCurProcessName(pid);

		PluginProcessFactory.getInstance().removePlugin(pName);
		// Killing its own pid ends the calling process, so no caller code runs after this call.
		android.os.Process.killProcess(pid);
	}

	public static String getGdid() {
		return PushManager.getInstance(WeiboApplication.instance).getGdidForPlugin();
	}

	/**
	 * launch the app
	 *
	 */
	public static boolean launchApp(String packageName) {
		Context c = WeiboApplication.instance;
		PackageManager packageManager = c.getPackageManager();

		// null when the package is not installed or has no launcher activity; the returned intent
		// already carries FLAG_ACTIVITY_NEW_TASK, which starting from the application context
		// requires.
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		} else {
			c.startActivity(intent);
			return true;
		}

	}

	/**
	 * 获取进程名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getProcessName(final Context context) {
		String result = null;
		final String PS_COMMAND = "ps ";
		int pid = android.os.Process.myPid();
		String cmd = PS_COMMAND + pid;
		List<String> processStrList = CommandUtil.execute(cmd);
		if (processStrList != null && processStrList.size() >= 1) {
			// Same ps parsing as getCurProcessName, except that no output, or a last field without
			// a dot, falls back to "com.sina.weibo" instead of null.
			int start = processStrList.get(0).contains("PID") && processStrList.get(0).contains("NAME") ? 1 : 0;

			String temp = processStrList.get(start).replaceAll("[\\s]+", ",");
			String[] temps = temp.split(",");
			if (temps != null && temps.length > 0 && temps[temps.length - 1].contains(".")) {
				result = temps[temps.length - 1];
			} else {
				// default
				result = "com.sina.weibo";
			}
		} else {
			// default
			result = "com.sina.weibo";
		}

		return result;
	}

	public static void recodePluginLog(String actCode, String oid, String currentUiCode, String lastUiCode,
			String lastFid, String currentFid, String currentFeatureCode, String lastFeatureCode, String lastCardId,
			String ext, String extParam) {
		// Both actCode and currentUiCode are required; without either, only a debug line is
		// written and nothing is logged.
		if (TextUtils.isEmpty(actCode) || TextUtils.isEmpty(currentUiCode)) {
			HotFixUtils.debug(PluginUtils.class.getCanonicalName(), "actCode or uiCode is null .");
			return;
		}

		// The built statistic record goes to the log helper as a one-element array along with the
		// act code, oid and ext.
		WeiboLogHelper.recordActCodeLog(actCode, oid, ext, new WeiboLogable[] { (WeiboLogable) getStatisticInfoForServer(
				currentUiCode, lastUiCode, lastFid, currentFid, currentFeatureCode, lastFeatureCode, lastCardId,
				extParam) });
	}

	private static StatisticInfo4Serv getStatisticInfoForServer(String currentUiCode, String lastUiCode,
			String lastFid, String currentFid, String currentFeatureCode, String lastFeatureCode, String lastCardId,
			String extParam) {

		StatisticInfo4Serv info = new StatisticInfo4Serv();
		// An empty extParam leaves the field unset instead of storing an empty string.
		if (!TextUtils.isEmpty(extParam)) {
			info.setExtParam(extParam);
		}

		info.setFeatureCode4Serv(getFeatureCodeForServer(currentFeatureCode, lastFeatureCode));

		// The arguments are reordered here: currentUiCode comes fourth, after the fids, to match
		// getUiCodeForServer.
		info.setUICode4Serv(getUiCodeForServer(lastUiCode, lastFid, currentFid, currentUiCode, lastCardId));

		return info;
	}

	private static FeatureCode4Serv getFeatureCodeForServer(String currentFeatureCode, String lastFeatureCode) {
		FeatureCode4Serv fCode4Serv = new FeatureCode4Serv();
		// The current feature code wins, and the last one is used only when the current one is
		// empty, e.g. ("", "f1") gives "f1".
		if (!TextUtils.isEmpty(currentFeatureCode)) {
			fCode4Serv.setFeatureCode(currentFeatureCode);
		} else {
			fCode4Serv.setFeatureCode(lastFeatureCode);
		}
		return fCode4Serv;
	}

	private static UICode4Serv getUiCodeForServer(String lastUiCode, String lastFid, String currentFid,
			String currentUiCode, String lastCardId) {

		// The UI code object is built by StatisticMethods from the previous and current page
		// codes, fids and last card id.
		return StatisticMethods.getInstance().generalUiCode(lastUiCode, lastFid, currentFid, currentUiCode, lastCardId);
	}
}
