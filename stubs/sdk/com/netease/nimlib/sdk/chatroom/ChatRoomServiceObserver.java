// Stand-in for the NIM IM SDK's chat-room observers: keeps the observers of incoming messages.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomServiceObserver {
    private final List<Observer<List<ChatRoomMessage>>> receivers = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        receivers.remove(observer);
        if (register && observer != null) {
            receivers.add(observer);
        }
    }

    void notifyReceive(List<ChatRoomMessage> messages) {
        for (Observer<List<ChatRoomMessage>> observer : new ArrayList<>(receivers)) {
            observer.onEvent(messages);
        }
    }
}
