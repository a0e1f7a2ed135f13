// Stand-in for the internal helpers of the outside protobuf nano runtime that zx.java calls,
// handing the work on to protobuf-javanano's InternalNano.
package com.google.android.gms.b;

import com.google.protobuf.nano.InternalNano;

public final class jk {
    /** The lock that the messages' shared empty arrays are made under. */
    public static final Object c = InternalNano.LAZY_INIT_LOCK;

    /** Array equality; a null array equals an empty one. */
    public static boolean a(Object[] first, Object[] second) {
        return InternalNano.equals(first, second);
    }

    /** Array hash; a null array hashes as an empty one. */
    public static int a(Object[] array) {
        return InternalNano.hashCode(array);
    }
}
