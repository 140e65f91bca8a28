// Stand-in for the NIM IM SDK's message service: keeps the app's custom attachment parser, through
// which incoming custom messages are read.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class MsgService {
    private MsgAttachmentParser parser;

    public void registerCustomAttachmentParser(MsgAttachmentParser customParser) {
        parser = customParser;
    }

    /** Reads an attachment as it comes off the wire; null without a parser. */
    public MsgAttachment parseAttachment(String attach) {
        return parser == null || attach == null ? null : parser.parse(attach);
    }
}
