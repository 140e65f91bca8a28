// Stand-in for the NIM IM SDK's answer to entering a chat room: the member who entered.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
    private final ChatRoomMember member;

    public EnterChatRoomResultData(ChatRoomMember member) {
        this.member = member;
    }

    public ChatRoomMember getMember() {
        return member;
    }
}
