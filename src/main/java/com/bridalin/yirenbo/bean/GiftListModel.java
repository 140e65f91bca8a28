package com.bridalin.yirenbo.bean;

import java.util.List;

/**
 * The gifts a viewer can send (liveStudioGift/getList).
 */
public class GiftListModel {

    private List<GiftBean> list;

    public List<GiftBean> getList() {
        return list;
    }

    public static class GiftBean {
        private int id;
        private String name;
        private String picture;
        private String animation;
        private int price;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public String getAnimation() {
            return animation;
        }

        public int getPrice() {
            return price;
        }
    }
}
