// Stand-in for Minecraft's NbtIo, written for this mod's calls: the game's binary NBT form
// (type byte, name, payload; compounds end with a 0 byte).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NbtIo {
    /** write: a root compound with an empty name. */
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        writePayload(tag, out);
    }

    /** read: the root compound write wrote. */
    public static CompoundTag m_128928_(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(type, in, 0);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof CompoundTag compound) {
            for (String key : compound.m_128431_()) {
                Tag value = compound.m_128423_(key);
                out.writeByte(value.m_7060_());
                out.writeUTF(key);
                writePayload(value, out);
            }
            out.writeByte(Tag.TAG_END);
        } else if (tag instanceof ListTag list) {
            out.writeByte(list.isEmpty() ? 0 : list.m_7264_());
            out.writeInt(list.size());
            for (Tag element : list) writePayload(element, out);
        } else if (tag instanceof IntArrayTag array) {
            int[] data = array.m_128648_();
            out.writeInt(data.length);
            for (int value : data) out.writeInt(value);
        } else if (tag instanceof StringTag string) {
            out.writeUTF(string.m_7916_());
        } else if (tag instanceof ByteTag number) {
            out.writeByte(number.m_7063_());
        } else if (tag instanceof ShortTag number) {
            out.writeShort(number.m_7053_());
        } else if (tag instanceof IntTag number) {
            out.writeInt(number.m_7047_());
        } else if (tag instanceof LongTag number) {
            out.writeLong(number.m_7046_());
        } else if (tag instanceof FloatTag number) {
            out.writeFloat(number.m_7057_());
        } else if (tag instanceof DoubleTag number) {
            out.writeDouble(number.m_7061_());
        } else {
            // Byte-array and long-array tags, which Minecraft's NbtIo writes, have no branch here
            // and throw.
            throw new IOException("Cannot write tag " + tag);
        }
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case Tag.TAG_BYTE:
                return ByteTag.m_128266_(in.readByte());
            case Tag.TAG_SHORT:
                return ShortTag.m_129258_(in.readShort());
            case Tag.TAG_INT:
                return IntTag.m_128679_(in.readInt());
            case Tag.TAG_LONG:
                return LongTag.m_128882_(in.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.m_128566_(in.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.m_128500_(in.readDouble());
            case Tag.TAG_STRING:
                return StringTag.m_129297_(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(elementType, in, depth + 1));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                byte entryType;
                while ((entryType = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    compound.m_128365_(key, readPayload(entryType, in, depth + 1));
                }
                return compound;
            }
            default:
                // Payloads for byte arrays and long arrays also land here and throw, while
                // Minecraft's NbtIo reads both. A list whose element type is 0 but whose size is
                // above zero throws here with this message. Minecraft reports that case as a
                // missing list type.
                throw new IOException("Unknown tag type " + type);
        }
    }
}
