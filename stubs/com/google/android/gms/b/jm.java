// Stand-in for the message base of the outside protobuf nano runtime that zx.java extends; only the
// members that zx calls. The message types in zx size, write and read their own fields.
package com.google.android.gms.b;

public abstract class jm {
    /** The serialized size that jf last computed, -1 until then. */
    protected int ah = -1;

    /** The serialized size; the base has no fields of its own. */
    protected int a() {
        return 0;
    }

    /** Writes the fields; the base has none. */
    public void a(jf out) throws jf.a {
    }

    /** Reads fields from the input until its end. */
    public abstract jm b(je in);
}
