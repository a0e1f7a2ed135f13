/*
 * Defines three protobuf nano messages nested in interface zx, and each has the same set of
 * methods. clear resets the fields, computeSerializedSize and writeTo size and emit the fields in
 * number order, mergeFrom reads tagged fields back, and equals and hashCode compare field by
 * field. Message b holds an int64 (field 1), a string (2), an int32 (3) and repeated messages of
 * types c (4), a (5) and zw.a (6); c holds two strings, and a holds a string and two booleans.
 * Boxed scalars use null for an absent field, which is neither counted nor written. The repeated
 * fields in b start as shared empty arrays from the emptyArray() methods and change only when
 * mergeFrom assigns a larger array.
 */
package com.google.android.gms.b;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves only as a holder for the nested message classes; it declares no methods or constants of
 * its own.
 */
public interface zx
{
    /**
     * Fields map to wire numbers as a_4 = 1, b = 2, c_3 = 3, d = 4, e = 5, f = 6, and that
     * numbering, not the declaration order here, fixes the output order.
     */
    public static final class b extends MessageNano
    {
        /**
         * Repeated field 4, which clear sets to a zero-length array; size, write and merge all
         * check it for null before reading it.
         */
        public c[] d;
        public zw.a[] f;
        public Integer c_3;
        public a[] e;
        public Long a_4;
        public String b;

        /**
         * Calls clear so a new instance starts with every field absent and no cached size.
         */
        public b()
        {
            clear();
        }

        /**
         * The sum must match exactly what writeTo writes: the same null and empty checks, and the
         * same skipping of null array elements. Changing one method without the other makes size
         * and output disagree.
         */
        @Override
        protected int computeSerializedSize()
        {
            // Starts from the base class's count; each present field then adds its tag plus its
            // encoded value.
            int i = super.computeSerializedSize();
            int i2;
            if (a_4 != null)
            {
                // Counts one tag byte for field 1 plus the varint length of the value: 300 needs
                // two varint bytes, so 3 in all, while any negative value takes 10 varint bytes.
                i += CodedOutputByteBufferNano.computeInt64Size(1, a_4.longValue());
            }
            if (b != null)
            {
                i += CodedOutputByteBufferNano.computeStringSize(2, b);
            }
            if (c_3 != null)
            {
                // An int32 is written as a sign-extended varint, so a negative c_3 also costs 10
                // value bytes; a value of 5 costs 1, giving 2 with the tag.
                i += CodedOutputByteBufferNano.computeInt32Size(3, c_3.intValue());
            }
            // An empty array adds nothing, and null elements are skipped rather than counted, so a
            // partly filled array is sized without error.
            if ((d != null) && (d.length > 0))
            {
                for (i2 = 0; i2 < d.length; i2++)
                {
                    c entry = d[i2];
                    if (entry != null)
                    {
                        // Each element adds its tag, a varint length prefix and the element's own
                        // serialized size, which computeMessageSize obtains from that element.
                        i = CodedOutputByteBufferNano.computeMessageSize(4, entry) + i;
                    }
                }

            }
            if ((e != null) && (e.length > 0))
            {
                for (i2 = 0; i2 < e.length; i2++)
                {
                    a setting = e[i2];
                    if (setting != null)
                    {
                        i = CodedOutputByteBufferNano.computeMessageSize(5, setting) + i;
                    }
                }
            }
            if ((f != null) && (f.length > 0))
            {
                for (i2 = 0; i2 < f.length; i2++)
                {
                    zw.a extra = f[i2];
                    if (extra != null)
                    {
                        i = CodedOutputByteBufferNano.computeMessageSize(6, extra) + i;
                    }
                }

            }

            return i;
        }

        /**
         * Returns this so the call can be chained. Setting cachedSize to -1 marks the size as not
         * yet computed, so an old value is not reused after fields change.
         */
        public b clear()
        {
            a_4 = null;
            b = null;
            c_3 = null;
            // The shared empty arrays are never written into: mergeFrom always builds a new array
            // and assigns it, so appends to one instance cannot show up in another.
            d = c.emptyArray();
            e = a.emptyArray();
            f = zw.a.emptyArray();
            cachedSize = -1;

            return this;
        }

        /**
         * Scalar fields match only when both are null or both are equal. Arrays are compared with
         * InternalNano.equals in field order 4, 5, 6, and the first mismatch returns false.
         */
        public boolean equals(Object obj)
        {
            // flag stays false on every path except the identity check, so each early return means
            // the two messages differ.
            boolean flag = false;
            if (obj == this)
            {
                flag = true;
            }
            else if (!(obj instanceof b))
            {
                flag = false;
            }
            else
            {
                b other = (b)obj;
                if (a_4 == null)
                {
                    if (other.a_4 != null)
                    {
                        return flag;
                    }
                }
                else if (!a_4.equals(other.a_4))
                {
                    return flag;
                }
                if (b == null)
                {
                    if (other.b != null)
                    {
                        return flag;
                    }
                }
                else if (!b.equals(other.b))
                {
                    return flag;
                }
                if (c_3 == null)
                {
                    if (other.c_3 != null)
                    {
                        return flag;
                    }
                }
                else if (!c_3.equals(other.c_3))
                {
                    return flag;
                }
                if (!InternalNano.equals(d, other.d))
                {
                    return flag;
                }
                if (!InternalNano.equals(e, other.e))
                {
                    return flag;
                }
                if (!InternalNano.equals(f, other.f))
                {
                    return flag;
                }

                return true;
            }
            return flag;
        }

        /**
         * Seeds the hash from the class name, then folds each field in as hash * 31 + fieldHash,
         * with null counting as 0. Fields go in the same order that equals checks them, so equal
         * messages get equal hashes. For example, with all scalars null and s = (nameHash + 527) *
         * 31, j holds s * 31 * 31 after c_3, in wrapping int arithmetic.
         */
        public int hashCode()
        {
            int i = (getClass().getName().hashCode() + 527) * 31;
            int j;
            int m;
            if (a_4 == null)
            {
                j = 0;
            }
            else
            {
                j = a_4.hashCode();
            }
            j += i;
            i = j * 31;
            if (b == null)
            {
                j = 0;
            }
            else
            {
                j = b.hashCode();
            }
            j += i;
            i = j * 31;
            if (c_3 == null)
            {
                j = 0;
            }
            else
            {
                j = c_3.hashCode();
            }
            j += i;
            // Continues the same multiply-by-31 chain, folding d and e in one expression and f in
            // the return.
            i = (j * 31 + InternalNano.hashCode(d)) * 31 + InternalNano.hashCode(e);
            m = InternalNano.hashCode(f);

            return m + i * 31;
        }

        /**
         * Fields go out in number order 1 to 6, and the inherited super.writeTo runs last, after
         * all own fields.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (a_4 != null)
            {
                // Emits tag 8 (field 1 shifted left by 3, wire type 0 for varint) and then the
                // value.
                output.writeInt64(1, a_4.longValue());
            }
            if (b != null)
            {
                output.writeString(2, b);
            }
            if (c_3 != null)
            {
                output.writeInt32(3, c_3.intValue());
            }
            // Uses the same emptiness and null-element rules as computeSerializedSize, so the
            // bytes written match the size counted there.
            if ((d != null) && (d.length > 0))
            {
                for (int i = 0; i < d.length; i++)
                {
                    c entry = d[i];
                    if (entry != null)
                    {
                        // writeMessage writes the tag, the element's length prefix and then the
                        // element's fields.
                        output.writeMessage(4, entry);
                    }
                }

            }
            if ((e != null) && (e.length > 0))
            {
                for (int i = 0; i < e.length; i++)
                {
                    a setting = e[i];
                    if (setting != null)
                    {
                        output.writeMessage(5, setting);
                    }
                }
            }
            if ((f != null) && (f.length > 0))
            {
                for (int i = 0; i < f.length; i++)
                {
                    zw.a extra = f[i];
                    if (extra != null)
                    {
                        output.writeMessage(6, extra);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Merges into the current contents rather than replacing them: a scalar read again
         * overwrites the earlier value, and repeated entries are appended after existing ones.
         * Each tag is fieldNumber << 3 | wireType, so 8, 18 and 24 are fields 1 to 3, and 34, 42
         * and 50 are fields 4 to 6 with wire type 2 (length-delimited).
         */
        public b mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            int j;
            do
            {
                int i = input.readTag();
                switch (i)
                {
                    // Unknown tag: reading continues only when WireFormatNano.parseUnknownField
                    // returns true; otherwise the method stops and keeps what it has read.
                    default:
                        if (WireFormatNano.parseUnknownField(input, i))
                        {
                            continue;
                        }

                        return this;

                    // readTag returns 0 at the end of the input, which ends the merge normally.
                    case 0:
                        return this;

                    case 8:
                        a_4 = Long.valueOf(input.readInt64());
                        break;

                    case 18:
                        b = input.readString();
                        break;

                    case 24:
                        c_3 = Integer.valueOf(input.readInt32());
                        break;

                    case 34:
                        // Counts how many field-4 entries follow back to back, starting at the
                        // current one, and leaves the position just after this first tag, so the
                        // array grows only once. For example, with d holding 2 entries and 3
                        // consecutive tags of 34 in the input, readEntries gets length 5, the old
                        // 2 are copied in and 3 new ones are read.
                        i = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        if (d == null)
                        {
                            j = 0;
                        }
                        else
                        {
                            j = d.length;
                        }
                        c[] readEntries = new c[i + j];
                        if (j != 0)
                        {
                            System.arraycopy(d, 0, readEntries, 0, j);
                        }
                        // Every element except the last is followed by input.readTag(). After the
                        // last one, the input.readTag() at the top of the outer loop comes next
                        // instead.
                        for (; j < readEntries.length - 1; j++)
                        {
                            readEntries[j] = new c();
                            input.readMessage(readEntries[j]);
                            input.readTag();
                        }
                        readEntries[j] = new c();
                        input.readMessage(readEntries[j]);
                        // The new array is assigned only after every element is read, so if a read
                        // throws, d keeps its old contents.
                        d = readEntries;
                        break;

                    case 42:
                        // Same look-ahead and append steps as field 4, for entries of type a under
                        // tag 42.
                        i = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        if (e == null)
                        {
                            j = 0;
                        }
                        else
                        {
                            j = e.length;
                        }
                        a[] readSettings = new a[i + j];
                        if (j != 0)
                        {
                            System.arraycopy(e, 0, readSettings, 0, j);
                        }
                        for (; j < readSettings.length - 1; j++)
                        {
                            readSettings[j] = new a();
                            input.readMessage(readSettings[j]);
                            input.readTag();
                        }
                        readSettings[j] = new a();
                        input.readMessage(readSettings[j]);
                        e = readSettings;
                        break;

                    case 50:
                        // Same steps again for field 6 under tag 50, with elements of type zw.a.
                        i = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        if (f == null)
                        {
                            j = 0;
                        }
                        else
                        {
                            j = f.length;
                        }
                        zw.a[] readExtras = new zw.a[i + j];
                        if (j != 0)
                        {
                            System.arraycopy(f, 0, readExtras, 0, j);
                        }
                        for (; j < readExtras.length - 1; j++)
                        {
                            readExtras[j] = new zw.a();
                            input.readMessage(readExtras[j]);
                            input.readTag();
                        }
                        readExtras[j] = new zw.a();
                        input.readMessage(readExtras[j]);
                        f = readExtras;
                        break;
                }
            }
            while (true);
        }
    }

    /**
     * Message with two optional strings: a is field 1 (tag 10) and b is field 2 (tag 18).
     */
    public static final class c extends MessageNano
    {
        /**
         * One zero-length array shared by every caller of emptyArray(). It holds no elements, so
         * sharing it changes nothing.
         */
        private static volatile c[] c;
        public String a;
        public String b;

        public c()
        {
            clear();
        }

        public static c[] emptyArray()
        {
            // Double-checked creation under InternalNano.LAZY_INIT_LOCK. The volatile field lets
            // threads that skip the lock see the assigned array.
            if (c == null) synchronized (InternalNano.LAZY_INIT_LOCK)
            {
                if (c == null)
                {
                    c = new c[0];
                }
            }

            return c;
        }

        /**
         * Must stay in step with writeTo: same fields, same null checks.
         */
        @Override
        protected int computeSerializedSize()
        {
            int i = super.computeSerializedSize();
            if (a != null)
            {
                // computeStringSize counts the tag, a varint length and the UTF-8 bytes, so a =
                // "ab" adds 1 + 1 + 2 = 4.
                i += CodedOutputByteBufferNano.computeStringSize(1, a);
            }
            if (b != null)
            {
                i += CodedOutputByteBufferNano.computeStringSize(2, b);
            }

            return i;
        }

        /**
         * Resets both strings to absent and drops the cached size, then returns this for chaining.
         */
        public c clear()
        {
            a = null;
            b = null;
            cachedSize = -1;

            return this;
        }

        /**
         * Two instances are equal only when each string is null in both or equal in both; an empty
         * string and null differ.
         */
        public boolean equals(Object obj)
        {
            boolean flag = false;
            if (obj == this)
            {
                flag = true;
            }
            else if (!(obj instanceof c))
            {
                flag = false;
            }
            else
            {
                c other = (c)obj;
                if (a == null)
                {
                    if (other.a != null)
                    {
                        return flag;
                    }
                }
                else if (!a.equals(other.a))
                {
                    return flag;
                }
                if (b == null)
                {
                    if (other.b != null)
                    {
                        return flag;
                    }
                }
                else if (!b.equals(other.b))
                {
                    return flag;
                }

                return true;
            }
            return flag;
        }

        /**
         * Uses the same scheme as b.hashCode: with s = (nameHash + 527) * 31, the result is (s +
         * hash(a)) * 31 + hash(b), with nulls counting as 0.
         */
        public int hashCode()
        {
            int i = (getClass().getName().hashCode() + 527) * 31;
            int j;
            int k;
            if (a == null)
            {
                j = 0;
            }
            else
            {
                j = a.hashCode();
            }
            j += i;
            i = j * 31;
            if (b == null)
            {
                k = 0;
            }
            else
            {
                k = b.hashCode();
            }

            return k + i;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // Writes only the non-null fields, in field order, matching computeSerializedSize.
            if (a != null)
            {
                output.writeString(1, a);
            }
            if (b != null)
            {

                output.writeString(2, b);
            }
            super.writeTo(output);
        }

        /**
         * Tags 10 and 18 are fields 1 and 2 with wire type 2; if a field appears twice, the later
         * value wins.
         */
        public c mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            do
            {


                int i = input.readTag();
                switch (i)
                {
                    default:
                        if (WireFormatNano.parseUnknownField(input, i))
                        {
                            continue;
                        }

                        return this;

                    case 0:
                        return this;

                    case 10:
                        a = input.readString();
                        break;

                    case 18:
                        b = input.readString();
                        break;
                }
            }
            while (true);
        }
    }

    /**
     * Message with a string a (field 1) and booleans b (field 2) and c (field 3). Boxed Boolean
     * lets null stand for absent, which is distinct from false.
     */
    public static final class a extends MessageNano
    {
        /**
         * Shared zero-length array, created once as in c.emptyArray().
         */
        private static volatile a[] d;
        public Boolean b;
        public String a;
        public Boolean c;

        public a()
        {
            clear();
        }

        public static a[] emptyArray()
        {
            if (d == null) synchronized (InternalNano.LAZY_INIT_LOCK)
            {
                if (d == null)
                {
                    d = new a[0];
                }
            }

            return d;
        }

        @Override
        protected int computeSerializedSize()
        {
            int i = super.computeSerializedSize();
            if (a != null)
            {
                i += CodedOutputByteBufferNano.computeStringSize(1, a);
            }
            if (b != null)
            {
                // A bool takes one tag byte and one value byte, so each present flag adds 2.
                i += CodedOutputByteBufferNano.computeBoolSize(2, b.booleanValue());
            }
            if (c != null)
            {
                i += CodedOutputByteBufferNano.computeBoolSize(3, c.booleanValue());
            }

            return i;
        }

        public a clear()
        {
            a = null;
            b = null;
            c = null;
            cachedSize = -1;

            return this;
        }

        /**
         * Compares a, b and c in turn with the same null-or-equal rule as the other messages, so
         * Boolean.FALSE and null are not equal.
         */
        public boolean equals(Object obj)
        {
            boolean flag = false;
            if (obj == this)
            {
                flag = true;
            }
            else if (!(obj instanceof a))
            {
                flag = false;
            }
            else
            {
                a other = (a)obj;
                if (a == null)
                {
                    if (other.a != null)
                    {
                        return flag;
                    }
                }
                else if (!a.equals(other.a))
                {
                    return flag;
                }
                if (b == null)
                {
                    if (other.b != null)
                    {
                        return flag;
                    }
                }
                else if (!b.equals(other.b))
                {
                    return flag;
                }
                if (c == null)
                {
                    if (other.c != null)
                    {
                        return flag;
                    }
                }
                else if (!c.equals(other.c))
                {
                    return flag;
                }

                return true;
            }
            return flag;
        }

        /**
         * Uses the same chain: ((s + hash(a)) * 31 + hash(b)) * 31 + hash(c), with s = (nameHash +
         * 527) * 31 and nulls counting as 0.
         */
        public int hashCode()
        {
            int i = (getClass().getName().hashCode() + 527) * 31;
            int j;
            int k;
            int m;
            if (a == null)
            {
                j = 0;
            }
            else
            {
                j = a.hashCode();
            }
            j += i;
            i = j * 31;
            if (b == null)
            {
                k = 0;
            }
            else
            {
                k = b.hashCode();
            }
            k += i;
            i = k * 31;
            if (c == null)
            {
                m = 0;
            }
            else
            {
                m = c.hashCode();
            }

            return m + i;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            if (a != null)
            {

                output.writeString(1, a);
            }
            if (b != null)
            {

                output.writeBool(2, b.booleanValue());
            }
            if (c != null)
            {

                output.writeBool(3, c.booleanValue());
            }
            super.writeTo(output);
        }

        /**
         * Tags 16 and 24 are fields 2 and 3 as varints (2 << 3 | 0 and 3 << 3 | 0); tag 10 is
         * field 1 as length-delimited.
         */
        public a mergeFrom(CodedInputByteBufferNano input)
                throws IOException
        {
            do
            {


                int i = input.readTag();
                switch (i)
                {
                    default:
                        if (WireFormatNano.parseUnknownField(input, i))
                        {
                            continue;
                        }

                        return this;

                    case 0:
                        return this;

                    case 10:
                        a = input.readString();
                        break;

                    case 16:
                        // readBool treats any nonzero varint as true.
                        b = Boolean.valueOf(input.readBool());
                        break;

                    case 24:
                        c = Boolean.valueOf(input.readBool());
                        break;
                }
            }
            while (true);
        }
    }
}
