package com.bridalin.yirenbo.bean;

import java.util.List;

/**
 * The gifts a room received (givingGiftsRecord/getList).
 */
public class ZhuBoGiftListModel {

    private List<GiftRecordBean> list;

    public List<GiftRecordBean> getList() {
        return list;
    }

    public static class GiftRecordBean {
        private String nickname;
        private String giftName;
        private String picture;
        private int number;

        public String getNickname() {
            return nickname;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getPicture() {
            return picture;
        }

        public int getNumber() {
            return number;
        }
    }
}
