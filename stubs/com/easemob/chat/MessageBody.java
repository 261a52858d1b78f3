// Stand-in for EaseMob's message content (com.easemob.chat.MessageBody): the base of text and image bodies.
package com.easemob.chat;

/** What a message carries; see TextMessageBody and ImageMessageBody. */
public abstract class MessageBody {
}
