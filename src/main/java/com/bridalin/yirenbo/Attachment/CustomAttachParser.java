package com.bridalin.yirenbo.Attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Reads and writes the custom messages' JSON, {"type": code, "data": {...}}.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            int type = object.getInteger(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                case CustomAttachmentType.GIFT:
                    attachment = new GiftAttachment();
                    break;
                case CustomAttachmentType.ADD_LIKE:
                    attachment = new LikeAttachment();
                    break;
                case CustomAttachmentType.RED_PACKETS:
                    attachment = new RedPacketsAttachment();
                    break;
                case CustomAttachmentType.SHOP:
                    attachment = new ShopAttachment();
                    break;
                case CustomAttachmentType.INROOM:
                    attachment = new InRoomAttachment();
                    break;
                case CustomAttachmentType.GUANZHU:
                    attachment = new GuanZhuAttachment();
                    break;
                default:
                    break;
            }
            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
