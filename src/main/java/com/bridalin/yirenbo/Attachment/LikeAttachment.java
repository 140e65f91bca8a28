/*
 * Marks an ADD_LIKE attachment that carries no payload.
 */
package com.bridalin.yirenbo.Attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 自定义消息
 */

public class LikeAttachment extends CustomAttachment {


    public LikeAttachment() {
        super(CustomAttachmentType.ADD_LIKE);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject packData() {
        // No JSON body is produced, and parseData ignores whatever data it is given.
        return null;
    }
}
