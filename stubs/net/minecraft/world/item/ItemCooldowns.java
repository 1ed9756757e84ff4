// Stand-in for Minecraft's ItemCooldowns, written for this mod's calls: per-item cooldowns that
// run out as the owner's tick() advances.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    /** isOnCooldown. */
    public boolean m_41519_(Item item) {
        return m_41521_(item, 0.0F) > 0.0F;
    }

    /** getCooldownPercent: the part of the cooldown still left, 0 when none. */
    public float m_41521_(Item item, float partialTicks) {
        int[] instance = cooldowns.get(item);
        if (instance == null) return 0.0F;
        float total = (float) (instance[1] - instance[0]);
        float left = (float) instance[1] - ((float) tickCount + partialTicks);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    /** tick: one game tick; finished cooldowns end. */
    public void m_41518_() {
        tickCount++;
        cooldowns.values().removeIf(instance -> instance[1] <= tickCount);
    }

    /** addCooldown. */
    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new int[]{tickCount, tickCount + ticks});
    }

}
