// Stand-in for the outside message type zw.a that zx.b holds as field 6. The code names none of its
// fields, so it has none: it sizes and writes nothing and reads past the fields it is given.
package com.google.android.gms.b;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface zw {
    final class a extends MessageNano {
        private static volatile a[] d;

        public static a[] emptyArray() {
            if (d == null) synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (d == null) {
                    d = new a[0];
                }
            }
            return d;
        }

        @Override
        public a mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
            } while (tag != 0 && WireFormatNano.parseUnknownField(input, tag));
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof a;
        }

        @Override
        public int hashCode() {
            return getClass().getName().hashCode() + 527;
        }
    }
}
