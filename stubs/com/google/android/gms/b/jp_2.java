// Stand-in for the wire-format helpers of the outside protobuf nano runtime that zx.java calls,
// handing the work on to protobuf-javanano's WireFormatNano.
package com.google.android.gms.b;

import com.google.protobuf.nano.WireFormatNano;

public final class jp_2 {
    /** Skips an unknown field; false where reading must stop (an end-group tag). */
    public static boolean a(je input, int tag) {
        return input.read(in -> WireFormatNano.parseUnknownField(in, tag));
    }

    /** How many fields with this tag follow in a row, counting the one just read; the input stays. */
    public static int b(je input, int tag) {
        return input.read(in -> WireFormatNano.getRepeatedFieldArrayLength(in, tag));
    }
}
