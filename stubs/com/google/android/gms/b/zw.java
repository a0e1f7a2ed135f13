// Stand-in for the outside message type zw.a that zx.b holds as field 6. The code names none of its
// fields, so it has none: it sizes and writes nothing and reads past the fields it is given.
package com.google.android.gms.b;

public interface zw {
    final class a extends jm {
        private static volatile a[] d;

        public a() {
            ah = -1;
        }

        public static a[] b() {
            if (d == null) synchronized (jk.c) {
                if (d == null) {
                    d = new a[0];
                }
            }
            return d;
        }

        @Override
        public a b(je in) {
            int tag;
            do {
                tag = in.a();
            } while (tag != 0 && jp_2.a(in, tag));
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
