// Stand-in for the NIM IM SDK's chat-room member type.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    NORMAL(0);

    private final int value;

    MemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
