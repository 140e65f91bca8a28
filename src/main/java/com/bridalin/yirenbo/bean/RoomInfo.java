package com.bridalin.yirenbo.bean;

/**
 * One live room as a screen sees it: who is watching or hosting, and the room's details.
 */
public class RoomInfo {

    private String userId;
    private String userName;
    private String roomId;
    private String pwd;
    private String accid;
    private String token;
    private String url;
    private String userType;
    private String allInfo;
    private String parntCode;
    private int hostPeople;
    private String hostId;
    private String roomHerder;
    private String roomNumber;
    private String roomName;
    private boolean zhubo;
    private int posterId;
    private String announcementTime;
    private String hostNumber;
    private String userAttentionId;
    private String zhuboName;
    private String zhuboHearder;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAllInfo() {
        return allInfo;
    }

    public void setAllInfo(String allInfo) {
        this.allInfo = allInfo;
    }

    public String getParntCode() {
        return parntCode;
    }

    public void setParntCode(String parntCode) {
        this.parntCode = parntCode;
    }

    public void setHostPeople(int hostPeople) {
        this.hostPeople = hostPeople;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getRoomHerder() {
        return roomHerder;
    }

    public void setRoomHerder(String roomHerder) {
        this.roomHerder = roomHerder;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isZhubo() {
        return zhubo;
    }

    public void setZhubo(boolean zhubo) {
        this.zhubo = zhubo;
    }

    public int getPosterId() {
        return posterId;
    }

    public void setPosterId(int posterId) {
        this.posterId = posterId;
    }

    public String getAnnouncementTime() {
        return announcementTime;
    }

    public void setAnnouncementTime(String announcementTime) {
        this.announcementTime = announcementTime;
    }

    public String getHostNumber() {
        return hostNumber;
    }

    public void setHostNumber(String hostNumber) {
        this.hostNumber = hostNumber;
    }

    public String getUserAttentionId() {
        return userAttentionId;
    }

    public void setUserAttentionId(String userAttentionId) {
        this.userAttentionId = userAttentionId;
    }

    public String getZhuboName() {
        return zhuboName;
    }

    public void setZhuboName(String zhuboName) {
        this.zhuboName = zhuboName;
    }

    public String getZhuboHearder() {
        return zhuboHearder;
    }

    public void setZhuboHearder(String zhuboHearder) {
        this.zhuboHearder = zhuboHearder;
    }
}
