// Stand-in for Minecraft's SetEnchantmentsFunction, written for this mod's calls: sets enchantment
// levels on the stack; a book becomes an enchanted book holding them.
package net.minecraft.world.level.storage.loot.functions;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class SetEnchantmentsFunction implements LootItemFunction {
    private final Map<Enchantment, NumberProvider> enchantments;
    private final boolean add;

    public SetEnchantmentsFunction(Map<Enchantment, NumberProvider> enchantments, boolean add) {
        this.enchantments = Map.copyOf(enchantments);
        this.add = add;
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        Map<Enchantment, Integer> levels = new LinkedHashMap<>();
        // When add is false, the result holds only the listed enchantments, so any others already
        // on the stack are dropped. Minecraft's function keeps unlisted enchantments and only
        // overrides the listed levels.
        if (add) {
            levels.putAll(EnchantmentHelper.m_44831_(stack));
        }
        enchantments.forEach((enchantment, level) -> levels.merge(enchantment, level.getInt(context),
                (old, extra) -> add ? old + extra : extra));
        levels.values().removeIf(level -> level <= 0);
        ItemStack result = stack;
        if (result.m_150930_(Items.f_42517_)) {
            // The enchanted book keeps the stack's count in this stub, while Minecraft's function
            // makes a single enchanted book.
            result = new ItemStack(Items.f_42690_, stack.m_41613_());
        }
        if (result.m_150930_(Items.f_42690_)) {
            for (Map.Entry<Enchantment, Integer> entry : levels.entrySet()) {
                EnchantedBookItem.m_41153_(result, new EnchantmentInstance(entry.getKey(), entry.getValue()));
            }
        } else {
            EnchantmentHelper.m_44865_(levels, result);
        }
        return result;
    }

    public static class Builder implements LootItemFunction.Builder {
        private final Map<Enchantment, NumberProvider> enchantments = new LinkedHashMap<>();
        private final boolean add;

        public Builder() {
            this(false);
        }

        public Builder(boolean add) {
            this.add = add;
        }

        /** withEnchantment. */
        public Builder m_165374_(Enchantment enchantment, NumberProvider level) {
            enchantments.put(enchantment, level);
            return this;
        }

        @Override
        public LootItemFunction m_7453_() {
            return new SetEnchantmentsFunction(enchantments, add);
        }
    }
}
