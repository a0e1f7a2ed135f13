// Stand-in for the input of the outside protobuf nano runtime that zx.java calls, handing the work
// on to protobuf-javanano's CodedInputByteBufferNano over a byte array. zx's readers declare no
// checked exception, so a malformed or truncated input throws IllegalStateException.
package com.google.android.gms.b;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;

public final class je {
    interface Read<T> {
        T from(CodedInputByteBufferNano in) throws IOException;
    }

    private final CodedInputByteBufferNano in;

    public je(byte[] buffer) {
        in = CodedInputByteBufferNano.newInstance(buffer);
    }

    <T> T read(Read<T> read) {
        try {
            return read.from(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next tag, 0 at the end of the input or of the current nested message. */
    public int a() {
        return read(CodedInputByteBufferNano::readTag);
    }

    public long f() {
        return read(CodedInputByteBufferNano::readInt64);
    }

    public int g() {
        return read(CodedInputByteBufferNano::readInt32);
    }

    public boolean h() {
        return read(CodedInputByteBufferNano::readBool);
    }

    public String i() {
        return read(CodedInputByteBufferNano::readString);
    }

    /** Reads a length-delimited nested message into the given one. */
    public void a(jm message) {
        int oldLimit = read(in -> in.pushLimit(in.readRawVarint32()));
        message.b(this);
        read(in -> {
            in.checkLastTagWas(0);
            in.popLimit(oldLimit);
            return null;
        });
    }
}
