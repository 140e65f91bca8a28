package com.bridalin.yirenbo.Attachment;

import com.alibaba.fastjson.JSONObject;

public class RedPacketsAttachment extends CustomAttachment {

    private final String KEY_MONEY = "money";

    private Double money;


    public RedPacketsAttachment(Double money) {
        this();
        this.money = money;
    }
    /**
     * This constructor sets the type code to GIFT, not RED_PACKETS.
     */
    RedPacketsAttachment() {
        super(CustomAttachmentType.GIFT);
    }

    @Override
    protected void parseData(JSONObject data) {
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
