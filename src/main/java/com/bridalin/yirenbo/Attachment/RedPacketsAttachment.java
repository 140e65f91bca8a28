/*
 * Carries a money amount as a custom attachment of the RED_PACKETS type, stored in JSON under the
 * key "money".
 */
package com.bridalin.yirenbo.Attachment;

import com.alibaba.fastjson.JSONObject;

public class RedPacketsAttachment extends CustomAttachment {

    private final String KEY_MONEY = "money";

    private Double money;


    public RedPacketsAttachment(Double money) {
        this();
        this.money = money;
    }
    RedPacketsAttachment() {
        super(CustomAttachmentType.RED_PACKETS);
    }

    @Override
    protected void parseData(JSONObject data) {
        // getDoubleValue returns a primitive, so a missing or null entry parses as 0.0 rather than
        // null.
        this.money = data.getDoubleValue(KEY_MONEY);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_MONEY, money);
        return data;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Double getMoney() {
        return money;
    }

}
