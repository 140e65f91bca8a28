// Stand-in for the NIM IM SDK's chat-room message: text content or a custom attachment.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.Map;

public class ChatRoomMessage {
    private final String sessionId;
    private final String content;
    private final MsgAttachment attachment;
    private Map<String, Object> remoteExtension;

    public ChatRoomMessage(String sessionId, String content, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.content = content;
        this.attachment = attachment;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }
}
