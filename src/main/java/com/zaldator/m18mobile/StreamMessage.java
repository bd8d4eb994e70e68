/*
 * Struct serialised field by field under numeric tags. writeTo emits tags 0 to 7 through a
 * StructWriter, skipping any reference field that is null. readFrom reads the same tags back from
 * a StructReader, with tags 0 and 1 marked required and the rest optional. EMPTY_MAP is passed to
 * readObject when reading the attribute map under tag 7.
 */
package com.zaldator.m18mobile;

import java.util.HashMap;
import java.util.Map;

public final class StreamMessage extends StreamStruct {
    public static byte[] EMPTY_BYTES;
    public static Map<String, String> EMPTY_MAP;
    public byte flag = 0;
    public int count = 0;
    public byte[] payload = null;
    public String name = "";
    public long timestamp = 0;
    private String title = "";
    public String description = "";
    public Map<String, String> attributes = null;

    public StreamMessage() {
    }

    @Override
    public final void writeTo(final StructWriter _os) {
        // Each tag here must match its counterpart in readFrom, or fields are read into the wrong
        // members.
        _os.writeByte(this.flag, 0);
        _os.writeInt(this.count, 1);
        if (null != this.payload) {
            _os.writeBytes(this.payload, 2);
        }
        if (null != this.name) {
            _os.writeString(this.name, 3);
        }
        _os.writeLong(this.timestamp, 4);
        if (null != this.title) {
            _os.writeString(this.title, 5);
        }
        if (null != this.description) {
            _os.writeString(this.description, 6);
        }
        if (null != this.attributes) {
            _os.writeMap(this.attributes, 7);
        }
    }

    @Override
    public final void readFrom(final StructReader _is) {
        this.flag = _is.readByte(this.flag, 0, true);
        this.count = _is.readInt(this.count, 1, true);
        // Unlike flag, count and timestamp, these reads pass no current value. So what an absent
        // optional tag yields is decided by the reader.
        this.payload = _is.readBytes(2, false);

        this.name = _is.readString(3, false);

        this.timestamp = _is.readLong(this.timestamp, 4, false);

        this.title = _is.readString(5, false);

        this.description = _is.readString(6, false);

        this.attributes = (Map) _is.readObject(EMPTY_MAP, 7, false);
    }

    static {
        // Both statics are built once at class load; the map handed to readObject for tag 7 holds
        // one entry.
        EMPTY_BYTES = new byte[1];
        EMPTY_BYTES[0] = 0;
        EMPTY_MAP = new HashMap<String, String>();
        EMPTY_MAP.put("", "");
    }
}
