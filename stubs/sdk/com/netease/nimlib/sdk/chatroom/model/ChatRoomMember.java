// Stand-in for the NIM IM SDK's chat-room member.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

public class ChatRoomMember {
    private final String roomId;
    private final String account;
    private final MemberType memberType;

    public ChatRoomMember(String roomId, String account, MemberType memberType) {
        this.roomId = roomId;
        this.account = account;
        this.memberType = memberType;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAccount() {
        return account;
    }

    public MemberType getMemberType() {
        return memberType;
    }
}
