package com.bridalin.yirenbo.bean;

/**
 * A room as a viewer opens it (channel/open/watch): the channel, its host and the viewer's
 * attention to the host, if any.
 */
public class LiveInfoBean {

    private ChannelBean channel;
    private HostBean host;
    private UserAttentionBean userAttention;

    public ChannelBean getChannel() {
        return channel;
    }

    public HostBean getHost() {
        return host;
    }

    public UserAttentionBean getUserAttention() {
        return userAttention;
    }

    public static class ChannelBean {
        private int userId;
        private String roomId;
        private String liveTitle;
        private String coverPicture;
        private String headPortrait;
        private String announcementTime;
        private int posterId;
        private int state;

        public int getUserId() {
            return userId;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getLiveTitle() {
            return liveTitle;
        }

        public String getCoverPicture() {
            return coverPicture;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public String getAnnouncementTime() {
            return announcementTime;
        }

        public int getPosterId() {
            return posterId;
        }

        public int getState() {
            return state;
        }
    }

    public static class HostBean {
        private String number;
        private String nickname;

        public String getNumber() {
            return number;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public static class UserAttentionBean {
        private int id;

        public int getId() {
            return id;
        }
    }

    public static class UserAndCommodityListBean {
        private int id;
        private String name;
        private String picture;
        private String price;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public String getPrice() {
            return price;
        }
    }
}
