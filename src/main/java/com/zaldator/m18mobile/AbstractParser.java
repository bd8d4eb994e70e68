/*
 * Parses protocol-buffer messages from a stream, a length-delimited stream or a ByteString. Each
 * path first builds a possibly incomplete message with parsePartialFrom, and the non-partial entry
 * points then reject a message that is not initialized. The stream and ByteString paths also check
 * that parsing stopped at the end of input and not on a stray end tag. When a check fails, the
 * thrown exception carries the partly parsed message.
 */
package com.zaldator.m18mobile;

import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract implementation of parser for common implementation use to reduce redundancy.
 */
public abstract class AbstractParser<MessageType extends SerializableMessage>
        implements Parser<MessageType> {
    public static final ExtensionRegistryLite EMPTY_REGISTRY =
            ExtensionRegistryLite.getEmptyRegistry();

    /**
     * A null message passes through without error, which is how parseDelimitedFrom reports a clean
     * end of stream; an uninitialized message becomes an InvalidProtocolBufferException that
     * carries the message.
     */
    public final MessageType checkInitialized(MessageType message) throws InvalidProtocolBufferException {
        if (message != null && !message.isInitialized()) {
            throw newUninitializedException(message)
                    .asInvalidProtocolBufferException()
                    .setUnfinishedMessage(message);
        }
        return message;
    }

    public final UninitializedMessageException newUninitializedException(MessageType message) {
        // Lite messages build their own exception; any other message type falls back to the
        // generic constructor.
        if (message instanceof AbstractMessageLite) {
            return ((AbstractMessageLite) message).newUninitializedMessageException();
        }
        return new UninitializedMessageException(message);
    }

    @Override
    public MessageType parseDelimitedFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return checkInitialized(parsePartialDelimitedFromStream(input, extensionRegistry));
    }

    @Override
    public MessageType parseFromByteString(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return checkInitialized(parsePartialFromByteString(data, extensionRegistry));
    }

    @Override
    public MessageType parseFromStream(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return checkInitialized(parsePartialFromStream(input, extensionRegistry));
    }

    public MessageType parsePartialDelimitedFromStream(
            InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        int size;
        try {
            // Reading one byte first tells a clean end of stream (-1, returned as null) apart from
            // a truncated length prefix, which the varint read reports as an error.
            int firstByte = input.read();
            if (firstByte == -1) {
                return null;
            }
            size = CodedInputStream.readRawVarint32(firstByte, input);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage());
        }
        // The parse cannot read past size bytes, so with a prefix of 10 the next message in the
        // stream starts right after those 10 bytes.
        InputStream limitedInput = new AbstractMessageLite.Builder.LimitedInputStream(input, size);
        return parsePartialFromStream(limitedInput, extensionRegistry);
    }

    public MessageType parsePartialFromByteString(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        try {
            final CodedInputStream input = data.newCodedInput();
            final MessageType message = parsePartialFrom(input, extensionRegistry);
            try {
                // A last tag of 0 means the input ended normally; any other value means parsing
                // stopped early, and the partial message is attached to the error.
                input.checkLastTagWas(0);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(message);
            }
            return message;
        } catch (InvalidProtocolBufferException e) {
            throw e;
        }
    }

    public MessageType parsePartialFromStream(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        final CodedInputStream codedInput = CodedInputStream.newInstance(input);
        final MessageType message = parsePartialFrom(codedInput, extensionRegistry);
        try {
            codedInput.checkLastTagWas(0);
        } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(message);
        }
        return message;
    }
}
