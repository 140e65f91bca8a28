// Stand-in for the NIM IM SDK's chat-room service and its chat server. Entering a room needs a
// login and returns the member who entered; sending needs the room entered, and the server keeps
// what was sent; a message from another member reaches the observers while this client is in the
// room. Answers come later on the main looper.
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Answer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomService {
    public static final int CODE_NOT_LOGGED_IN = 1000;
    public static final int CODE_NO_ROOM = 404;
    public static final int CODE_NOT_IN_ROOM = 13002;

    private final Map<String, ChatRoomMember> entered = new HashMap<>();
    private final Map<String, List<ChatRoomMessage>> history = new HashMap<>();

    /**
     * retryCount is ignored; the real service retries a failed entry that many times.
     */
    public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        String account = NIMClient.getService(AuthService.class).getAccount();
        if (account == null) {
            return Answer.failure(CODE_NOT_LOGGED_IN);
        }
        if (TextUtils.isEmpty(data.getRoomId())) {
            return Answer.failure(CODE_NO_ROOM);
        }
        ChatRoomMember member = new ChatRoomMember(data.getRoomId(), account, MemberType.NORMAL);
        entered.put(data.getRoomId(), member);
        return Answer.success(new EnterChatRoomResultData(member));
    }

    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        ChatRoomMember member = entered.get(message.getSessionId());
        if (member == null) {
            return Answer.failure(CODE_NOT_IN_ROOM);
        }
        roomHistory(message.getSessionId()).add(message);
        return Answer.success(null);
    }

    public void exitChatRoom(String roomId) {
        entered.remove(roomId);
    }

    /** The messages the chat server holds for a room, oldest first. */
    public List<ChatRoomMessage> getHistory(String roomId) {
        return Collections.unmodifiableList(roomHistory(roomId));
    }

    /**
     * What the chat server does when another member sends to a room: the attachment is read from
     * its wire JSON by the registered parser, and the observers hear it if this client is in.
     */
    public void deliver(String roomId, String content, String attach) {
        ChatRoomMessage message = new ChatRoomMessage(roomId, content,
                NIMClient.getService(MsgService.class).parseAttachment(attach));
        roomHistory(roomId).add(message);
        if (!entered.containsKey(roomId)) {
            return;
        }
        List<ChatRoomMessage> messages = Collections.singletonList(message);
        new Handler(Looper.getMainLooper()).post(() ->
                NIMClient.getService(ChatRoomServiceObserver.class).notifyReceive(messages));
    }

    private List<ChatRoomMessage> roomHistory(String roomId) {
        List<ChatRoomMessage> messages = history.get(roomId);
        if (messages == null) {
            messages = new ArrayList<>();
            history.put(roomId, messages);
        }
        return messages;
    }
}
