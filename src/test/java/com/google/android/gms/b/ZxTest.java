/*
 * Builds messages of zx's types, writes them with MessageNano.toByteArray and reads them back with
 * mergeFrom, checking equals and hashCode after each trip. message() gives a filled instance for
 * two tests: a value past 32 bits, a negative value, a string, two entries of which one has a null
 * second field, one setting and one zw.a. The other tests splice extra bytes or whole encodings
 * together to check how reading skips and merges.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

/**
 * zx's message types on the protobuf wire format: size, write, read back, compare and hash.
 * toByteArray fails where the computed size and the written bytes differ.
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

    @Test
    public void roundTripKeepsEveryField() throws InvalidProtocolBufferNanoException {
        zx.b sent = message();
        byte[] bytes = MessageNano.toByteArray(sent);
        zx.b read = MessageNano.mergeFrom(new zx.b(), bytes);
        assertEquals(sent, read);
        // Equal messages must also hash alike.
        assertEquals(sent.hashCode(), read.hashCode());
        assertEquals(2, read.d.length);
        assertEquals("k2", read.d[1].a);
        assertEquals(Boolean.FALSE, read.e[0].c);
        // Changing one nested string after the trip must break equality, so the test requires
        // equals to compare the entries' contents.
        read.d[1].b = "changed";
        assertNotEquals(sent, read);
    }

    @Test
    public void unknownFieldIsSkipped() throws InvalidProtocolBufferNanoException {
        zx.b sent = message();
        byte[] known = MessageNano.toByteArray(sent);
        // Field 9 as a varint (tag 72, value 300) ahead of the known fields.
        byte[] bytes = new byte[known.length + 3];
        // Tag 72 is field number 9 shifted left three bits with wire type 0; 300 is 100101100 in
        // binary, sent low seven bits first with the high bit set on the first byte, so three
        // bytes go in front.
        bytes[0] = 72;
        bytes[1] = (byte) 0xAC;
        bytes[2] = 0x02;
        System.arraycopy(known, 0, bytes, 3, known.length);
        assertEquals(sent, MessageNano.mergeFrom(new zx.b(), bytes));
    }

    @Test
    public void secondRunOfEntriesIsAppended() throws InvalidProtocolBufferNanoException {
        zx.b first = new zx.b();
        first.d = new zx.c[]{entry("a", "1")};
        zx.b between = new zx.b();
        between.b = "between";
        zx.b second = new zx.b();
        second.d = new zx.c[]{entry("b", "2"), entry("c", "3")};
        byte[] one = MessageNano.toByteArray(first);
        byte[] two = MessageNano.toByteArray(between);
        byte[] three = MessageNano.toByteArray(second);
        // Concatenated encodings read as one message: the repeated entries of both runs are joined
        // in order, and the message in between sets only b.
        byte[] bytes = new byte[one.length + two.length + three.length];
        System.arraycopy(one, 0, bytes, 0, one.length);
        System.arraycopy(two, 0, bytes, one.length, two.length);
        System.arraycopy(three, 0, bytes, one.length + two.length, three.length);

        zx.b read = MessageNano.mergeFrom(new zx.b(), bytes);
        assertEquals("between", read.b);
        assertArrayEquals(new zx.c[]{entry("a", "1"), entry("b", "2"), entry("c", "3")}, read.d);
    }

    @Test
    public void nullAndEmptyFieldsWriteNothing() {
        zx.b message = new zx.b();
        message.d = null;
        // A null array and an array holding only null are both expected to write zero bytes and to
        // equal and hash as a fresh message.
        message.e = new zx.a[]{null};
        assertEquals(0, MessageNano.toByteArray(message).length);
        assertEquals(new zx.b(), message);
        assertEquals(new zx.b().hashCode(), message.hashCode());
    }
}
