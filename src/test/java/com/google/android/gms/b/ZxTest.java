package com.google.android.gms.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * zx's message types on the protobuf wire format: size, write, read back, compare and hash.
 */
public class ZxTest {

    private static zx.c entry(String a, String b) {
        zx.c entry = new zx.c();
        entry.a = a;
        entry.b = b;
        return entry;
    }

    private static zx.b message() {
        zx.b message = new zx.b();
        message.a_4 = 1234567890123L;
        message.b = "name";
        message.c_3 = -7;
        message.d = new zx.c[]{entry("k1", "v1"), entry("k2", null)};
        zx.a setting = new zx.a();
        setting.a = "flag";
        setting.b = true;
        setting.c = false;
        message.e = new zx.a[]{setting};
        message.f = new zw.a[]{new zw.a()};
        return message;
    }

    private static byte[] write(jm message) throws jf.a {
        byte[] bytes = new byte[message.a()];
        message.a(new jf(bytes));
        return bytes;
    }

    @Test
    public void roundTripKeepsEveryField() throws jf.a {
        zx.b sent = message();
        byte[] bytes = write(sent);
        zx.b read = new zx.b().a(new je(bytes));
        assertEquals(sent, read);
        assertEquals(sent.hashCode(), read.hashCode());
        assertEquals(2, read.d.length);
        assertEquals("k2", read.d[1].a);
        assertEquals(Boolean.FALSE, read.e[0].c);
        read.d[1].b = "changed";
        assertNotEquals(sent, read);
    }

    @Test(expected = jf.a.class)
    public void writeIntoTooSmallArrayFails() throws jf.a {
        zx.b sent = message();
        sent.a(new jf(new byte[sent.a() - 1]));
    }

    @Test
    public void unknownFieldIsSkipped() throws jf.a {
        zx.b sent = message();
        byte[] known = write(sent);
        // Field 9 as a varint (tag 72, value 300) ahead of the known fields.
        byte[] bytes = new byte[known.length + 3];
        bytes[0] = 72;
        bytes[1] = (byte) 0xAC;
        bytes[2] = 0x02;
        System.arraycopy(known, 0, bytes, 3, known.length);
        assertEquals(sent, new zx.b().a(new je(bytes)));
    }

    @Test
    public void secondRunOfEntriesIsAppended() throws jf.a {
        zx.b first = new zx.b();
        first.d = new zx.c[]{entry("a", "1")};
        zx.b between = new zx.b();
        between.b = "between";
        zx.b second = new zx.b();
        second.d = new zx.c[]{entry("b", "2"), entry("c", "3")};
        byte[] one = write(first);
        byte[] two = write(between);
        byte[] three = write(second);
        byte[] bytes = new byte[one.length + two.length + three.length];
        System.arraycopy(one, 0, bytes, 0, one.length);
        System.arraycopy(two, 0, bytes, one.length, two.length);
        System.arraycopy(three, 0, bytes, one.length + two.length, three.length);

        zx.b read = new zx.b().a(new je(bytes));
        assertEquals("between", read.b);
        assertArrayEquals(new zx.c[]{entry("a", "1"), entry("b", "2"), entry("c", "3")}, read.d);
    }

    @Test
    public void nullAndEmptyFieldsWriteNothing() throws jf.a {
        zx.b message = new zx.b();
        message.d = null;
        message.e = new zx.a[]{null};
        assertEquals(0, write(message).length);
        assertEquals(new zx.b(), message);
        assertEquals(new zx.b().hashCode(), message.hashCode());
    }
}
