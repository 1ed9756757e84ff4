// Stand-in for Minecraft's ItemEntity, written for this mod's calls.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.ItemStack;

/** A dropped stack in the level, with pick-up delay, age and thrower. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;
    private int age;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        this.m_6034_(x, y, z);
        this.m_32045_(stack);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(level, x, y, z, stack);
        this.m_20334_(dx, dy, dz);
    }

    @Override
    protected void m_8097_() {
    }

    /**
     * Only the delay and age are saved here, while Minecraft also saves the stack, thrower and
     * owner.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        pickupDelay = tag.m_128448_("PickupDelay");
        age = tag.m_128448_("Age");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        tag.m_128376_("Age", (short) age);
    }

    /** tick: ages the item; an emptied or 6000-tick-old item goes away. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) {
            --pickupDelay;
        }
        if (age != -32768) {
            ++age;
        }
        // Expiry is a fixed 6000 ticks with no event here, where Forge uses the entity's lifespan
        // and posts an expire event.
        if (!m_9236_().f_46443_ && (item.m_41619_() || age >= 6000)) {
            m_146870_();
        }
    }

    /** getItem. */
    public ItemStack m_32055_() {
        return item;
    }

    /** setItem. */
    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    /** setDefaultPickUpDelay. */
    public void m_32060_() {
        this.pickupDelay = 10;
    }

    /** setNoPickUpDelay. */
    public void m_32061_() {
        this.pickupDelay = 0;
    }

    /** setPickUpDelay. */
    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    /** setThrower. */
    public void m_32052_(UUID thrower) {
        this.thrower = thrower;
    }

}
