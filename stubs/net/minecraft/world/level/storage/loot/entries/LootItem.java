// Stand-in for Minecraft's LootItem, written for this mod's calls: an entry giving one stack of an
// item.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootItem extends LootPoolEntryContainer {
    private final Item item;

    public LootItem(Item item, int weight, int quality, List<Predicate<LootContext>> conditions, List<LootItemFunction> functions) {
        super(weight, quality, conditions, functions);
        this.item = item;
    }

    /** lootTableItem. */
    public static Builder m_79579_(ItemLike item) {
        return new Builder(item.m_5456_());
    }

    @Override
    protected void createRawStacks(Consumer<ItemStack> output, LootContext context) {
        output.accept(new ItemStack(item));
    }

    public static class Builder extends LootPoolEntryContainer.Builder<Builder> {
        private final Item item;

        Builder(Item item) {
            this.item = item;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LootPoolEntryContainer m_7512_() {
            return new LootItem(item, weight, quality, conditions, functions);
        }
    }
}
