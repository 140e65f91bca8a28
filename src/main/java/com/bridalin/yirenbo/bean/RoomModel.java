/*
 * Plain data holder for one live-broadcast room as carried inside a JsonResult, for example from
 * channelNewLiveBroadcast or channelCheckChannel. Each private field has a matching getter and
 * setter with no checks or conversion, so whatever the response converter or a caller stores is
 * returned unchanged. Fields typed Object accept any value the converter produces, so readers must
 * check the runtime type before casting.
 */
package com.bridalin.yirenbo.bean;

public class RoomModel {

    /**
     * The int fields id, userId and status default to 0 when never set, so 0 cannot be told apart
     * from a missing value; the String and Object fields default to null instead.
     */
    private int id;
    private int userId;
    /**
     * Declared as Object rather than String, so a value read back may be a string, a number, a map
     * or null, depending on what was deserialized.
     */
    private Object userName;
    private String coverPicture;
    private String liveTitle;
    private Object homeExplain;
    private String homeId;
    /**
     * Stored under the lower-case name cTime but exposed through getCTime and setCTime, so the
     * bean property is named CTime.
     */
    private Object cTime;
    private Object name;
    /**
     * pushUrl and httpPullUrl are the only stream address fields typed String; hlsPullUrl,
     * rtmpPullUrl and broadcastUrl are untyped Object.
     */
    private String pushUrl;
    private String httpPullUrl;
    private Object hlsPullUrl;
    private Object rtmpPullUrl;
    /**
     * passwordState is an untyped Object while password is a String, and no shown code links the
     * two.
     */
    private Object passwordState;
    private String password;
    private String roomId;
    private Object announcement;
    private Object broadcastUrl;
    private Object ext;
    private Object queueLevel;
    private Object type;
    /**
     * Kept as a single String, the same form in which channelNewLiveBroadcast sends
     * relatedProducts as one form field.
     */
    private String relatedProducts;
    /**
     * The counters from viewersNumber through turnover are untyped Object, so numeric values may
     * arrive as any number type and need conversion before arithmetic.
     */
    private Object viewersNumber;
    private String liveBegin;
    private Object liveEnd;
    private Object fans;
    private Object rewardIncome;
    private Object orderQuantity;
    private Object accountsOpenedNumber;
    private Object turnover;
    /**
     * status is a primitive int while state is an Object, so the two cannot be compared directly.
     */
    private int status;
    private Object state;
    /**
     * headPortrait and nickname are reached only through their own accessors, which sit at the top
     * of the class rather than in field order.
     */
    private String headPortrait;
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Object getUserName() {
        return userName;
    }

    public void setUserName(Object userName) {
        this.userName = userName;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public Object getHomeExplain() {
        return homeExplain;
    }

    public void setHomeExplain(Object homeExplain) {
        this.homeExplain = homeExplain;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public Object getCTime() {
        return cTime;
    }

    public void setCTime(Object CTime) {
        this.cTime = CTime;
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getHttpPullUrl() {
        return httpPullUrl;
    }

    public void setHttpPullUrl(String httpPullUrl) {
        this.httpPullUrl = httpPullUrl;
    }

    public Object getHlsPullUrl() {
        return hlsPullUrl;
    }

    public void setHlsPullUrl(Object hlsPullUrl) {
        this.hlsPullUrl = hlsPullUrl;
    }

    public Object getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public void setRtmpPullUrl(Object rtmpPullUrl) {
        this.rtmpPullUrl = rtmpPullUrl;
    }

    public Object getPasswordState() {
        return passwordState;
    }

    public void setPasswordState(Object passwordState) {
        this.passwordState = passwordState;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Object getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(Object announcement) {
        this.announcement = announcement;
    }

    public Object getBroadcastUrl() {
        return broadcastUrl;
    }

    public void setBroadcastUrl(Object broadcastUrl) {
        this.broadcastUrl = broadcastUrl;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public Object getQueueLevel() {
        return queueLevel;
    }

    public void setQueueLevel(Object queueLevel) {
        this.queueLevel = queueLevel;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public String getRelatedProducts() {
        return relatedProducts;
    }

    public void setRelatedProducts(String relatedProducts) {
        this.relatedProducts = relatedProducts;
    }

    public Object getViewersNumber() {
        return viewersNumber;
    }

    public void setViewersNumber(Object viewersNumber) {
        this.viewersNumber = viewersNumber;
    }

    public String getLiveBegin() {
        return liveBegin;
    }

    public void setLiveBegin(String liveBegin) {
        this.liveBegin = liveBegin;
    }

    public Object getLiveEnd() {
        return liveEnd;
    }

    public void setLiveEnd(Object liveEnd) {
        this.liveEnd = liveEnd;
    }

    public Object getFans() {
        return fans;
    }

    public void setFans(Object fans) {
        this.fans = fans;
    }

    public Object getRewardIncome() {
        return rewardIncome;
    }

    public void setRewardIncome(Object rewardIncome) {
        this.rewardIncome = rewardIncome;
    }

    public Object getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(Object orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public Object getAccountsOpenedNumber() {
        return accountsOpenedNumber;
    }

    public void setAccountsOpenedNumber(Object accountsOpenedNumber) {
        this.accountsOpenedNumber = accountsOpenedNumber;
    }

    public Object getTurnover() {
        return turnover;
    }

    public void setTurnover(Object turnover) {
        this.turnover = turnover;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }
}
