/*
 * Wraps one private SharedPreferences file as a process-wide singleton, giving typed reads and
 * writes by key.
 */
package app.metrics;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

	// 单例实例
	private static PrefsStore sInstance;
	// SharedPreferences 实例
	private final SharedPreferences prefs;
	// SharedPreferences 编辑器实例
	private final SharedPreferences.Editor editor;

	// 私有构造函数，防止外部实例化
	private PrefsStore(Context context) {
		// 获取应用程序的 SharedPreferences
		prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		// 获取 SharedPreferences 编辑器
		editor = prefs.edit();
	}

	// 获取单例实例的静态方法
	public static synchronized PrefsStore getInstance(Context context) {
		// 如果单例实例为 null，则创建一个
		if (sInstance == null) {
			// The application context is kept rather than the caller's, so the singleton holds no
			// reference to an activity or service.
			sInstance = new PrefsStore(context.getApplicationContext());
		}
		return sInstance;
	}

	// 获取整型值的方法
	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	// 获取字符串值的方法
	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	// 设置整型值的方法
	public void putInt(String key, int value) {
		// One shared Editor serves every write, and apply persists in the background, so a read
		// right after a put already sees the new value in memory.
		editor.putInt(key, value);
		editor.apply(); // 异步提交
	}

	// 设置字符串值的方法
	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.apply(); // 异步提交
	}
}
