/*
 * Wraps one Firebase MessagingClientEvent so it can be built with a builder and encoded to bytes
 * through ProtoEncoderDoNotUse. The builder's event starts null, so build without setEvent gives a
 * wrapper holding a null event, as DEFAULT_INSTANCE does.
 */
package app.push.event;

import com.google.firebase.messaging.ProtoEncoderDoNotUse;
import com.google.firebase.messaging.reporting.MessagingClientEvent;

public final class MessagingEvent {
    private static final MessagingEvent DEFAULT_INSTANCE = MessagingEvent.newBuilder().build();
    private final MessagingClientEvent event;

    MessagingEvent(MessagingClientEvent messagingClientEvent) {
        this.event = messagingClientEvent;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public MessagingClientEvent getEvent() {
        return this.event;
    }

    public byte[] toByteArray() {
        // Encoding is left entirely to the Firebase encoder, which receives this wrapper.
        return ProtoEncoderDoNotUse.encode(this);
    }

    public static final class Builder {
        private MessagingClientEvent event = null;

        Builder() {
        }

        public Builder setEvent(MessagingClientEvent messagingClientEvent) {
            this.event = messagingClientEvent;
            return this;
        }

        public MessagingEvent build() {
            return new MessagingEvent(this.event);
        }
    }
}
