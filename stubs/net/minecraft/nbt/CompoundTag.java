// Stand-in for Minecraft's CompoundTag, written for this mod's calls: named tags with the game's
// get/put semantics (a missing or mistyped key reads as 0, "", false or a new empty tag).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;

/**
 * Entries keep insertion order, where the game's CompoundTag uses a HashMap, so key order from
 * m_128431_ and from iteration can differ.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new LinkedHashMap<>());
    }

    private CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override
    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    /** getAllKeys. */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** isEmpty. */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** put: returns the tag it replaced. */
    @Nullable
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    @Nullable
    public Tag put(String key, Tag tag) {
        return m_128365_(key, tag);
    }

    /** putByte. */
    public void m_128344_(String key, byte value) {
        tags.put(key, ByteTag.m_128266_(value));
    }

    /** putShort. */
    public void m_128376_(String key, short value) {
        tags.put(key, ShortTag.m_129258_(value));
    }

    /** putInt. */
    public void m_128405_(String key, int value) {
        tags.put(key, IntTag.m_128679_(value));
    }

    /** putLong. */
    public void m_128356_(String key, long value) {
        tags.put(key, LongTag.m_128882_(value));
    }

    /** putUUID: four ints. */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** getUUID. */
    public UUID m_128342_(String key) {
        Tag tag = tags.get(key);
        if (!(tag instanceof IntArrayTag array) || array.m_128648_().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + tag);
        }
        int[] ints = array.m_128648_();
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    /** hasUUID. */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.m_128648_().length == 4;
    }

    /** putFloat. */
    public void m_128350_(String key, float value) {
        tags.put(key, FloatTag.m_128566_(value));
    }

    /** putDouble. */
    public void m_128347_(String key, double value) {
        tags.put(key, DoubleTag.m_128500_(value));
    }

    /** putString. */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putBoolean: a byte 1 or 0. */
    public void m_128379_(String key, boolean value) {
        tags.put(key, ByteTag.m_128266_((byte) (value ? 1 : 0)));
    }

    /** get. */
    @Nullable
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    /** getTagType: 0 when absent. */
    public byte m_128435_(String key) {
        Tag tag = tags.get(key);
        return tag == null ? 0 : tag.m_7060_();
    }

    /** contains. */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type): type 99 takes any number. */
    public boolean m_128425_(String key, int type) {
        int actual = m_128435_(key);
        if (actual == type) return true;
        return type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
    }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag number ? number : null;
    }

    /** getByte. */
    public byte m_128445_(String key) {
        NumericTag tag = number(key);
        return tag == null ? 0 : tag.m_7063_();
    }

    /** getShort. */
    public short m_128448_(String key) {
        NumericTag tag = number(key);
        return tag == null ? 0 : tag.m_7053_();
    }

    /** getInt. */
    public int m_128451_(String key) {
        NumericTag tag = number(key);
        return tag == null ? 0 : tag.m_7047_();
    }

    /** getLong. */
    public long m_128454_(String key) {
        NumericTag tag = number(key);
        return tag == null ? 0L : tag.m_7046_();
    }

    /** getFloat. */
    public float m_128457_(String key) {
        NumericTag tag = number(key);
        return tag == null ? 0.0F : tag.m_7057_();
    }

    public float getFloat(String key) {
        return m_128457_(key);
    }

    /** getDouble. */
    public double m_128459_(String key) {
        NumericTag tag = number(key);
        return tag == null ? 0.0D : tag.m_7061_();
    }

    /** getString. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.m_7916_() : "";
    }

    /** getCompound: the stored compound, or a new empty one that is not attached. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public CompoundTag getCompound(String key) {
        return m_128469_(key);
    }

    /** getList: the stored list if its elements have that type (or it is empty), else a new one. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == type)) {
            return list;
        }
        return new ListTag();
    }

    /** getBoolean. */
    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    /** remove. */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** merge: other's keys into this, compounds merged deeply. */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> entry : other.tags.entrySet()) {
            Tag value = entry.getValue();
            if (value instanceof CompoundTag compound && tags.get(entry.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(compound);
            } else {
                tags.put(entry.getKey(), value.m_6426_());
            }
        }
        return this;
    }

    @Override
    public CompoundTag m_6426_() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((key, value) -> copy.put(key, value.m_6426_()));
        return new CompoundTag(copy);
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Keys print in insertion order; the game's string form sorts the keys first, so the same
        // tags can give different text here.
        StringBuilder builder = new StringBuilder("{");
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            if (builder.length() > 1) builder.append(',');
            String key = entry.getKey();
            builder.append(key.matches("[A-Za-z0-9._+-]+") ? key : StringTag.m_129297_(key).toString());
            builder.append(':').append(entry.getValue());
        }
        return builder.append('}').toString();
    }
}
