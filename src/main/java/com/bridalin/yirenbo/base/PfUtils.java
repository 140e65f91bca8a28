/*
 * Gives each stored user field a getter and setter pair, each keyed by one of the constants below,
 * on top of the static methods of PreferenceUtils. Every setter writes and commits the string at
 * once. Every getter returns the empty string when the key holds no value. The calls reach static
 * fields that PreferenceUtils.create fills in, so create must have run first. Otherwise each call
 * here throws NullPointerException.
 */
package com.bridalin.yirenbo.base;

/**
 * 保存&获取用户信息
 */
public class PfUtils {

	/**
	 * These strings are the entry names in the preferences file. Renaming one leaves any value
	 * already saved under the old name unread.
	 */
	public static final String UNIT_ID = "unit_id";
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "username";
	public static final String USER_PWD = "userpwd";
	public static final String ROOM_ID = "room_id";
	public static final String TOKEN = "token";
	public static final String USER_ADDRESS = "useraddress";
	public static final String USER_HEADIMG = "userheadimg";
	public static final String USER_CITY = "usercity";
	public static final String Alarm_Platform_LogicId = "alarmPlatformLogicId";
	public static final String USER_LAT = "userlat";
	public static final String USER_LNG = "userlng";
	/**
	 * Because a null string removes the key, setting null makes the matching getter return ""
	 * again.
	 */
	public static void setRoomId(String str) {
		PreferenceUtils.setValue(ROOM_ID, str);
	}

	public static String getRoomId() {
		return PreferenceUtils.getValue(ROOM_ID, "");
	}

	public static void setUserHeadimg(String str) {
		PreferenceUtils.setValue(USER_HEADIMG, str);
	}

	public static String getUserHeadimg() {
		return PreferenceUtils.getValue(USER_HEADIMG, "");
	}

	public static void setUnitId(String str) {
		PreferenceUtils.setValue(UNIT_ID, str);
	}
	/**
	 * Stored and read the same way as the other fields, under the key alarmPlatformLogicId.
	 */
	public static void setAlarm_Platform_LogicId(String str) {
		PreferenceUtils.setValue(Alarm_Platform_LogicId, str);
	}
	public static String getAlarm_Platform_LogicId() {
		return PreferenceUtils.getValue(Alarm_Platform_LogicId, "");
	}

	public static String getUnitId() {
		return PreferenceUtils.getValue(UNIT_ID, "");
	}

	public static void setUserCity(String str) {
		PreferenceUtils.setValue(USER_CITY, str);
	}

	public static String getUserCity() {
		return PreferenceUtils.getValue(USER_CITY, "");
	}

	/**
	 * The token is stored as a plain string entry, like every other field here.
	 */
	public static void setToken(String str) {
		PreferenceUtils.setValue(TOKEN, str);
	}

	public static String getToken() {
		return PreferenceUtils.getValue(TOKEN, "");
	}

	public static void setUserId(String str) {
		PreferenceUtils.setValue(USER_ID, str);
	}

	public static String getUserId() {
		return PreferenceUtils.getValue(USER_ID, "");
	}

	public static void setUserName(String str) {
		PreferenceUtils.setValue(USER_NAME, str);
	}

	public static void setUserPwd(String str) {
		PreferenceUtils.setValue(USER_PWD, str);
	}

	public static String getUserName() {
		return PreferenceUtils.getValue(USER_NAME, "");
	}

	public static String getUserPwd() {
		return PreferenceUtils.getValue(USER_PWD, "");
	}
	/**
	 * Latitude and longitude are kept as strings. Any numeric use must parse them and handle the
	 * empty default.
	 */
	public static void setUserLat(String lat) {
		PreferenceUtils.setValue(USER_LAT, lat);
	}
	public static void setUserAddress(String address) {
		PreferenceUtils.setValue(USER_ADDRESS, address);
	}
	public static void setUserLng(String lng){
		PreferenceUtils.setValue(USER_LNG,lng);
	}
    /**
     * Reads the value saved by setUserAddress, or "" if none.
     */
    public static String getUserAddress() {
		return PreferenceUtils.getValue(USER_ADDRESS,"");
	}
	public static String getUserLat() {
		return PreferenceUtils.getValue(USER_LAT,"");
	}
	public static String getUserLng() {
		return PreferenceUtils.getValue(USER_LNG,"");
	}
}
