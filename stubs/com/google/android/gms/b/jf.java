// Stand-in for the output of the outside protobuf nano runtime that zx.java calls, handing the work
// on to protobuf-javanano's CodedOutputByteBufferNano over a byte array.
package com.google.android.gms.b;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class jf {
    /** Thrown when the array is full or a write fails. */
    public static class a extends IOException {
        a(Throwable cause) {
            super(cause);
        }
    }

    private final CodedOutputByteBufferNano out;

    public jf(byte[] buffer) {
        out = CodedOutputByteBufferNano.newInstance(buffer);
    }

    public static int e(int field, long value) {
        return CodedOutputByteBufferNano.computeInt64Size(field, value);
    }

    public static int b(int field, String value) {
        return CodedOutputByteBufferNano.computeStringSize(field, value);
    }

    public static int b(int field, int value) {
        return CodedOutputByteBufferNano.computeInt32Size(field, value);
    }

    public static int b(int field, boolean value) {
        return CodedOutputByteBufferNano.computeBoolSize(field, value);
    }

    /** Size of a nested message: tag, length and body. */
    public static int c(int field, jm message) {
        message.ah = message.a();
        return CodedOutputByteBufferNano.computeTagSize(field)
                + CodedOutputByteBufferNano.computeRawVarint32Size(message.ah) + message.ah;
    }

    private interface Write {
        void to(CodedOutputByteBufferNano out) throws IOException;
    }

    private void write(Write write) throws a {
        try {
            write.to(out);
        } catch (IOException e) {
            throw new a(e);
        }
    }

    public void b(int field, long value) throws a {
        write(out -> out.writeInt64(field, value));
    }

    public void a(int field, String value) throws a {
        write(out -> out.writeString(field, value));
    }

    public void a(int field, int value) throws a {
        write(out -> out.writeInt32(field, value));
    }

    public void a(int field, boolean value) throws a {
        write(out -> out.writeBool(field, value));
    }

    /** Writes a nested message as a length-delimited field (wire type 2). */
    public void a(int field, jm message) throws a {
        message.ah = message.a();
        write(out -> {
            out.writeTag(field, 2);
            out.writeRawVarint32(message.ah);
        });
        message.a(this);
    }
}
