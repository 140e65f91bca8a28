package com.bridalin.yirenbo.bean;

/**
 * A user's account (userBase/select).
 */
public class UserInfoModel {

    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String balance;
        private String number;

        public String getBalance() {
            return balance;
        }

        public String getNumber() {
            return number;
        }
    }
}
