// Stand-in for Minecraft's ArmorItem, written for this mod's calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    protected final Type f_265916_;

    public ArmorItem(Type type, Properties properties) {
        super(properties);
        this.f_265916_ = type;
    }

    /** getEquipmentSlot. */
    public EquipmentSlot m_40402_() {
        return f_265916_.m_266308_();
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        /** getSlot. */
        public EquipmentSlot m_266308_() {
            return slot;
        }
    }
}
