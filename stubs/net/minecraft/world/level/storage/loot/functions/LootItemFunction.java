// Stand-in for Minecraft's LootItemFunction, written for this mod's calls: changes a rolled stack.
package net.minecraft.world.level.storage.loot.functions;

import java.util.function.BiFunction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    interface Builder {
        /** build. */
        LootItemFunction m_7453_();
    }
}
