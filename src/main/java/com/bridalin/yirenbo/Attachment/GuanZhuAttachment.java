/*
 * Carries one sender string as a custom attachment of the GUANZHU type; packData writes it into a
 * new JSON object under the key "sender", and parseData reads it back from the same key.
 */
package com.bridalin.yirenbo.Attachment;

import com.alibaba.fastjson.JSONObject;

public class GuanZhuAttachment extends CustomAttachment {

    private final String SENDER = "sender";
    private String sender;

    public GuanZhuAttachment(String sender) {
        this();
        this.sender = sender;
    }
    /**
     * Fixes the type code; the public constructor chains here before it sets sender.
     */
    GuanZhuAttachment() {
        super(CustomAttachmentType.GUANZHU);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.sender = data.getString(SENDER);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(SENDER, sender);
        return data;
    }


    public String  getSender() {
        return  sender;
    }

    public void setSender(String  sender) {
        this.sender = sender;
    }
}
