package com.bridalin.yirenbo.Attachment;

/**
 * Type codes stored in each attachment; a receiver can use them to tell message kinds apart, so
 * keep them unique.
 */
public interface CustomAttachmentType {
    /** 送礼物 */
    int GIFT=0;
    /** 点赞 */
    int ADD_LIKE=1;
    /** 发送红包 */
    int RED_PACKETS=2;
    /** 推送商品 */
    int SHOP=3;
    /** 进房间*/
    int INROOM=4;
    /** 关注 */
    int GUANZHU=5;

}
