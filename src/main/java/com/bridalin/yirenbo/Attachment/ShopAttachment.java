package com.bridalin.yirenbo.Attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * A product the host pushes to the room.
 */
public class ShopAttachment extends CustomAttachment {

    private final String KEY_NAME = "name";
    private final String KEY_IMAGE = "image";
    private final String KEY_PRICE = "price";
    private final String KEY_ID = "id";

    private String name;
    private String image;
    private String price;
    private String id;

    public ShopAttachment(String name, String image, String price, String id) {
        this();
        this.name = name;
        this.image = image;
        this.price = price;
        this.id = id;
    }

    ShopAttachment() {
        super(CustomAttachmentType.SHOP);
    }

    @Override
    protected void parseData(JSONObject data) {
        name = data.getString(KEY_NAME);
        image = data.getString(KEY_IMAGE);
        price = data.getString(KEY_PRICE);
        id = data.getString(KEY_ID);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_NAME, name);
        data.put(KEY_IMAGE, image);
        data.put(KEY_PRICE, price);
        data.put(KEY_ID, id);
        return data;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getId() {
        return id;
    }
}
