// Stand-in for Minecraft's LootPoolEntryContainer, written for this mod's calls: one weighted
// entry of a loot pool, with its conditions and item functions.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public abstract class LootPoolEntryContainer {
    private final int weight;
    private final int quality;
    private final List<Predicate<LootContext>> conditions;
    private final List<LootItemFunction> functions;

    protected LootPoolEntryContainer(int weight, int quality, List<Predicate<LootContext>> conditions,
            List<LootItemFunction> functions) {
        this.weight = weight;
        this.quality = quality;
        this.conditions = List.copyOf(conditions);
        this.functions = List.copyOf(functions);
    }

    /** Whether every condition of the entry holds. */
    public boolean canRun(LootContext context) {
        return conditions.stream().allMatch(c -> c.test(context));
    }

    /** getWeight: the weight after luck. */
    public int getWeight(float luck) {
        return Math.max((int) Math.floor(weight + quality * luck), 0);
    }

    /** Rolls the entry's stacks, each passed through the entry's functions. */
    public void createItemStack(Consumer<ItemStack> output, LootContext context) {
        createRawStacks(stack -> {
            ItemStack result = stack;
            for (LootItemFunction function : functions) {
                result = function.apply(result, context);
            }
            output.accept(result);
        }, context);
    }

    protected abstract void createRawStacks(Consumer<ItemStack> output, LootContext context);

    public abstract static class Builder<T extends Builder<T>> {
        protected int weight = 1;
        protected int quality;
        protected final List<Predicate<LootContext>> conditions = new ArrayList<>();
        protected final List<LootItemFunction> functions = new ArrayList<>();

        protected abstract T getThis();

        /** setWeight. */
        public T m_79707_(int weight) {
            this.weight = weight;
            return getThis();
        }

        /** apply. */
        public T m_79078_(LootItemFunction.Builder function) {
            functions.add(function.m_7453_());
            return getThis();
        }

        /** build. */
        public abstract LootPoolEntryContainer m_7512_();
    }
}
