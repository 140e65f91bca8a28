/*
 * Wraps a single SharedPreferences file, named by APP_SETTING_FILE, behind static typed setters
 * and getters. The first call to create builds the single instance, and its constructor loads the
 * preferences into a static field. Every call to create then takes a fresh Editor into a second
 * static field. All static methods use those two fields, so create must run once before them;
 * until then they throw NullPointerException. Each setter commits right after its put, so the
 * write reaches disk before the call returns. The instance methods keep four message-alert flags
 * that default to true, and an app path.
 */
package com.bridalin.yirenbo.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件操作类
 * 
 */
public class PreferenceUtils {
	/**
	 * Built once by create; any context passed to later create calls is ignored.
	 */
	private static PreferenceUtils mPreferenceUtils;
	/**
	 * Every setter shares this editor, and each put is committed straight away, so no edit stays
	 * pending between calls.
	 */
	private static SharedPreferences.Editor mEditor;
	private static SharedPreferences mSharedPreferences;
	private String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
	private String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
	private String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
	private String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";
	private String VERSION = "version";
	private String APP_PATH = "app_path";
	/**
	 * 默认的xml文件名
	 */
	public static final String APP_SETTING_FILE = "hyw.dat";

	/**
	 * Although this is an instance constructor, it writes the static preferences field, so calling
	 * it directly also replaces the handle that every static getter reads. MODE_PRIVATE limits the
	 * file to this app.
	 */
	public PreferenceUtils(Context cxt) {
		mSharedPreferences = cxt.getSharedPreferences(APP_SETTING_FILE,
				Context.MODE_PRIVATE);
	}

	public static PreferenceUtils create(Context cxt) {
		// Only the first context ever reaches the constructor. The editor is still refreshed on
		// every call.
		if (mPreferenceUtils == null) {
			mPreferenceUtils = new PreferenceUtils(cxt);
		}
		// This runs after the null check, so edit() always finds mSharedPreferences already set by
		// the constructor.
		mEditor = mSharedPreferences.edit();
		return mPreferenceUtils;
	}

	/**
	 * 清除key
	 * 
	 * @param key
	 */
	public static void remove(String key) {
		// commit writes synchronously on the calling thread.
		mEditor.remove(key); 
		mEditor.commit();
	}
	/**
	 * 清除所有的key
	 *
	 */
	public static void clear() {
		// Wipes every key in the file, including the user fields saved through PfUtils and the
		// alert flags below.
		mEditor.clear();
		mEditor.commit();
	}
	/**
	 * 保存String 到配置文件
	 * 
	 * @param key
	 * @param value
	 */
	public static void setValue(String key, String value) {
		// On Android, putting a null string removes the key, so later reads fall back to their
		// default.
		mEditor.putString(key, value);
		mEditor.commit();
	}

	/**
	 * 保存boolean 到配置文件
	 * 
	 * @param key
	 * @param value
	 */
	public static void setValue(String key, boolean value) {
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	/**
	 * 保存int 到配置文件
	 * 
	 * @param key
	 * @param value
	 */
	public static void setValue(String key, int value) {
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	/**
	 * 保存long 到配置文件
	 * 
	 * @param key
	 * @param value
	 */
	public static void setValue(String key, long value) {
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	/**
	 * 保存float 到配置文件
	 * 
	 * @param key
	 * @param value
	 */
	public static void setValue(String key, float value) {
		mEditor.putFloat(key, value);
		mEditor.commit();
	}

	/**
	 * 从配置文件获取String 类型的数据
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public static String getValue(String key, String defaultValue) {
		// Returns defaultValue when the key is absent. Each typed getter throws ClassCastException
		// if the key holds another type, e.g. reading an int entry through the String overload.
		return mSharedPreferences.getString(key, defaultValue);
	}

	/**
	 * 从配置文件获取boolean 类型的数据
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public static boolean getValue(String key, boolean defaultValue) {
		return mSharedPreferences.getBoolean(key, defaultValue);
	}

	/**
	 * 从配置文件获取int 类型的数据
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public static int getValue(String key, int defaultValue) {
		return mSharedPreferences.getInt(key, defaultValue);
	}

	/**
	 * 从配置文件获取long 类型的数据
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public static long getValue(String key, long defaultValue) {
		return mSharedPreferences.getLong(key, defaultValue);
	}

	/**
	 * 从配置文件获取float 类型的数据
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public static float getValue(String key, float defaultValue) {
		return mSharedPreferences.getFloat(key, defaultValue);
	}

	/**
	 * 设置消息消息提示铃声的状态
	 */
	public void setSettingMsgNotification(boolean enabled) {
		mEditor.putBoolean(SHARED_KEY_SETTING_NOTIFICATION, enabled);
		mEditor.commit();
	}

	/**
	 * 获取消息消息提示铃声的状态
	 */
	public boolean getSettingMsgNotification() {
		// Defaults to true, so notifications count as on until they are switched off. The sound,
		// speaker and vibrate flags work the same way.
		return mSharedPreferences.getBoolean(
				SHARED_KEY_SETTING_NOTIFICATION, true);
	}

	/**
	 * 设置消息提示声音
	 */
	public void setSettingMsgSound(boolean enabled) {
		mEditor.putBoolean(SHARED_KEY_SETTING_SOUND, enabled);
		mEditor.commit();
	}

	/**
	 * 获取消息提示声音
	 */
	public boolean getSettingMsgSound() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SOUND,
				true);
	}
	
	/**
	 * 设置消息提示扬声器
	 */
	public void setSettingMsgSpeaker(boolean enabled) {
		mEditor.putBoolean(SHARED_KEY_SETTING_SPEAKER, enabled);
		mEditor.commit();
	}

	/**
	 * 获取消息提示扬声器
	 */
	public boolean getSettingMsgSpeaker() {
		return mSharedPreferences.getBoolean(
				SHARED_KEY_SETTING_SPEAKER, true);
	}
	
	/**
	 * 设置消息提示震动
	 */
	public void setSettingMsgVibrate(boolean enabled) {
		mEditor.putBoolean(SHARED_KEY_SETTING_VIBRATE, enabled);
		mEditor.commit();
	}

	/**
	 * 获取消息提示震动
	 */
	public boolean getSettingMsgVibrate() {
		return mSharedPreferences.getBoolean(
				SHARED_KEY_SETTING_VIBRATE, true);
	}
	

	public void setAppPath(String filePath) {
		// Goes through the static String setValue, so it uses the same shared editor and commit as
		// every other write.
		setValue(APP_PATH, filePath);
	}

	public String getAppPath() {
		// A null default can only match the String overload, so an unset path comes back as null
		// rather than "".
		return getValue(APP_PATH, null);
	}

}
