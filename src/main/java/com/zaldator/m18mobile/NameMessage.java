/*
 * A protobuf lite message with one optional int32 field, number 1, read through getName.
 * Extensions and unknown fields are kept and written back out. Parsing runs through PARSER into
 * the stream constructor, which reads tags until the end and stores unread fields as raw bytes.
 * Builder sets the field and builds instances, and its mergeFrom combines messages. A bit in
 * bitField0 records whether the field was set, and both the serialized size and the initialization
 * check are cached after their first computation.
 */
package com.zaldator.m18mobile;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class NameMessage extends GeneratedMessageLite.ExtendableMessage<NameMessage>{

  public NameMessage(GeneratedMessageLite.ExtendableBuilder<NameMessage, ?> builder) {
    super(builder);
    // Keeps the builder's unknown fields, so they survive build and are written out by writeTo.
    unknownFields = builder.getUnknownFields();
  }

  /**
   * Used for the default instance, whose fields are then set by initFields.
   */
  public NameMessage(boolean noInit) { unknownFields = ByteString.EMPTY; }

  /**
   * Shared empty message, which Builder.mergeFrom recognises by identity as nothing to merge.
   */
  public static final NameMessage DEFAULT_INSTANCE = new NameMessage(true);
  static {
    DEFAULT_INSTANCE.initFields();
  }
  public static NameMessage getDefaultInstance() { return DEFAULT_INSTANCE; }
  @Override
  public NameMessage getDefaultInstanceForType() { return DEFAULT_INSTANCE; }

  private final ByteString unknownFields;

  public NameMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    initFields();
    // Unknown fields are copied into this buffer during parsing and become the message's
    // unknownFields.
    ByteString.Output unknownFields = ByteString.newOutput();
    CodedOutputStream output = CodedOutputStream.newInstance(unknownFields, 1);
    try {
      boolean done = false;
      while (!done) {
        int tag  = input.readTag();
        switch (tag) {
          // Tag 0 means the input has ended.
          case 0:
            done = true;
            break;
          // Tag 8 is field 1 with the varint wire type: (1 << 3) | 0.
          case 8: {
            bitField0 |= 0x00000001;
            name = input.readInt32();
            break;
          }
          default: {
            // Returns false on an end-group tag, which ends this message.
            if (!parseUnknownField(input, output, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly parsed message is attached to the exception, so Builder.mergeFrom can still
      // merge it.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs even on failure, so a partial message still gets its unknown fields and immutable
      // extensions.
      try {
        output.flush();
      } catch (IOException e) {
      } finally {
        this.unknownFields = unknownFields.toByteString();
      }
      makeExtensionsImmutable();
    }
  }

  public static Parser<NameMessage> PARSER = new AbstractParser<NameMessage>() {
    @Override
    public NameMessage parsePartialFrom(CodedInputStream input,
                                     ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return new NameMessage(input, extensionRegistry);
    }
  };

  @Override
  public Parser<NameMessage> getParserForType() {
    return PARSER;
  }

  /**
   * Bit 0x1 is set when name is read or set, because the value alone can't tell a stored 0 from an
   * absent field.
   */
  private int bitField0;
  private int name;

  public boolean hasName() {
    return ((bitField0 & 0x00000001) == 0x00000001);
  }
  public int getName() {
    return name;
  }

  public final void initFields() {
    name = 0;
  }
  /**
   * -1 means not yet checked, 0 false, 1 true. With no required fields, only extensions can make
   * it false.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    if (!extensionsAreInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
          throws IOException {
    // Computes and caches the size before writing.
    getSerializedSize();
    GeneratedMessageLite.ExtendableMessage<NameMessage>.ExtensionWriter extensionWriter = newExtensionWriter();
    if (((bitField0 & 0x00000001) == 0x00000001)) {
      output.writeInt32(1, name);
    }
    // Writes extensions with field numbers below 200, after field 1 and before the unknown bytes.
    extensionWriter.writeUntil(200, output);
    output.writeRawBytes(this.unknownFields);
  }

  private int memoizedSerializedSize = -1;
  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    // For example, name 5 costs one tag byte and one varint byte, 2 in all. A negative value is
    // sign-extended to ten varint bytes, 11 in all.
    size = 0;
    if (((bitField0 & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
              .computeInt32Size(1, name);
    }
    size += extensionsSerializedSize();
    size += this.unknownFields.size();
    memoizedSerializedSize = size;
    return size;
  }

  public static NameMessage.Builder newBuilder() { return NameMessage.Builder.newBuilderInstance(); }
  @Override
  public NameMessage.Builder newBuilderForType() { return newBuilder(); }
  public static NameMessage.Builder newBuilder(NameMessage prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public NameMessage.Builder toBuilder() { return newBuilder(this); }

  public static final class Builder extends
          GeneratedMessageLite.ExtendableBuilder<NameMessage, NameMessage.Builder> {

    public int bitField0;
    public int name;

    public static NameMessage.Builder newBuilderInstance() {
      return Builder.createInstance();
    }
    public static NameMessage.Builder createInstance() {
      final NameMessage.Builder builder = new NameMessage.Builder();
      return builder;
    }

    public Builder() {
      maybeForceBuilderInitialization();
    }
    @Override
    public NameMessage getDefaultInstanceForType() {
      return NameMessage.getDefaultInstance();
    }

    @Override
    public final boolean isInitialized() {
      return extensionsAreInitialized();
    }
    @Override
    public NameMessage.Builder clone() {
      return createInstance().mergeFrom(buildPartial());
    }
    @Override
    public NameMessage.Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      NameMessage parsedMessage = null;
      try {
        // On a parse error the partial message is still merged in the finally block, and then the
        // exception is rethrown.
        parsedMessage = NameMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (NameMessage) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public NameMessage.Builder setName(int value) {
      bitField0 |= 0x00000001;
      name = value;
      return this;
    }

    @Override
    public NameMessage build() {
      NameMessage result = buildPartial();
      // Fails only when an extension is not initialized.
      if (!result.isInitialized()) {
        throw AbstractMessageLite.Builder.newUninitializedMessageException(result);
      }
      return result;
    }
    public NameMessage buildPartial() {
      NameMessage result = new NameMessage(this);
      // Copies the presence bit. name is copied even when unset, in which case it is 0.
      int from_bitField0 = bitField0;
      int to_bitField0 = 0;
      if (((from_bitField0 & 0x00000001) == 0x00000001)) {
        to_bitField0 |= 0x00000001;
      }
      result.name = name;
      result.bitField0 = to_bitField0;
      return result;
    }

    @Override
    public NameMessage.Builder mergeFrom(NameMessage other) {
      // The default instance holds nothing to merge and is matched by identity.
      if (other == NameMessage.getDefaultInstance()) return this;
      // Only a set name replaces this builder's value. Unknown fields are appended after the
      // builder's own.
      if (other.hasName()) {
        setName(other.getName());
      }
      this.mergeExtensionFields(other);
      this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
      return this;
    }

    public final void maybeForceBuilderInitialization() {
    }
  }

}
