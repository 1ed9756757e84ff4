// Stand-in for Minecraft's LootPool, written for this mod's calls: rolls its number of times; each
// roll picks one entry by weight among those whose conditions hold.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final String name;
    private final List<LootPoolEntryContainer> entries;
    private final List<Predicate<LootContext>> conditions;
    private final List<LootItemFunction> functions;
    private final NumberProvider rolls;
    private final NumberProvider bonusRolls;

    LootPool(String name, List<LootPoolEntryContainer> entries, List<Predicate<LootContext>> conditions,
            List<LootItemFunction> functions, NumberProvider rolls, NumberProvider bonusRolls) {
        this.name = name;
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.functions = List.copyOf(functions);
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
    }

    /** lootPool. */
    public static Builder m_79043_() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    /** addRandomItems. */
    public void m_79053_(Consumer<ItemStack> output, LootContext context) {
        if (!conditions.stream().allMatch(c -> c.test(context))) {
            return;
        }
        Consumer<ItemStack> decorated = stack -> {
            ItemStack result = stack;
            for (LootItemFunction function : functions) {
                result = function.apply(result, context);
            }
            output.accept(result);
        };
        int count = rolls.getInt(context) + (int) Math.floor(bonusRolls.getFloat(context) * context.m_78945_());
        for (int i = 0; i < count; i++) {
            addRandomItem(decorated, context);
        }
    }

    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        RandomSource random = context.m_230907_();
        List<LootPoolEntryContainer> usable = new ArrayList<>();
        int total = 0;
        for (LootPoolEntryContainer entry : entries) {
            if (entry.canRun(context) && entry.getWeight(context.m_78945_()) > 0) {
                usable.add(entry);
                total += entry.getWeight(context.m_78945_());
            }
        }
        if (usable.isEmpty() || total == 0) {
            return;
        }
        // With a single usable entry the game gives that entry without drawing a number; here a
        // draw is always made, so each such roll uses one more value from the random source than
        // in game.
        int pick = random.m_188503_(total);
        for (LootPoolEntryContainer entry : usable) {
            pick -= entry.getWeight(context.m_78945_());
            if (pick < 0) {
                entry.createItemStack(output, context);
                return;
            }
        }
    }

    public static class Builder {
        private String name;
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<Predicate<LootContext>> conditions = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);
        private NumberProvider bonusRolls = ConstantValue.m_165692_(0.0F);

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** setRolls. */
        public Builder m_165133_(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        /** setBonusRolls. */
        public Builder m_165135_(NumberProvider bonusRolls) {
            this.bonusRolls = bonusRolls;
            return this;
        }

        /** add. */
        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.m_7512_());
            return this;
        }

        /** apply. */
        public Builder m_79078_(LootItemFunction.Builder function) {
            functions.add(function.m_7453_());
            return this;
        }

        Builder add(LootPoolEntryContainer entry) {
            entries.add(entry);
            return this;
        }

        Builder when(Predicate<LootContext> condition) {
            conditions.add(condition);
            return this;
        }

        Builder apply(LootItemFunction function) {
            functions.add(function);
            return this;
        }

        /** build. */
        public LootPool m_79082_() {
            if (rolls == null) {
                throw new IllegalArgumentException("Rolls missing");
            }
            return new LootPool(name, entries, conditions, functions, rolls, bonusRolls);
        }
    }
}
