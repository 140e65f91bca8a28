package com.bridalin.yirenbo.Attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * A gift sent in the room: its animation, name, sender and count.
 */
public class GiftAttachment extends CustomAttachment {

    private final String KEY_URL = "url";
    private final String KEY_NAME = "name";
    private final String KEY_SENDER = "sender";
    private final String KEY_NUMBER = "number";

    private String url;
    private String name;
    private String sender;
    private int number;

    public GiftAttachment(String url, String name, String sender, int number) {
        this();
        this.url = url;
        this.name = name;
        this.sender = sender;
        this.number = number;
    }

    GiftAttachment() {
        super(CustomAttachmentType.GIFT);
    }

    @Override
    protected void parseData(JSONObject data) {
        url = data.getString(KEY_URL);
        name = data.getString(KEY_NAME);
        sender = data.getString(KEY_SENDER);
        number = data.getIntValue(KEY_NUMBER);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_URL, url);
        data.put(KEY_NAME, name);
        data.put(KEY_SENDER, sender);
        data.put(KEY_NUMBER, number);
        return data;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getSender() {
        return sender;
    }

    public int getNumber() {
        return number;
    }
}
