// Stand-in for Minecraft's LootTable, written for this mod's calls: its pools roll into a list of
// stacks, stacks above their max size split as in game. After the load event a table is frozen
// and refuses new pools, as Forge's is.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootTable {
    /** EMPTY. */
    public static final LootTable f_79105_ = frozen(new LootTable(List.of(), List.of()));
    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;
    private boolean frozen;

    LootTable(List<LootPool> pools, List<LootItemFunction> functions) {
        this.pools = new ArrayList<>(pools);
        this.functions = List.copyOf(functions);
    }

    private static LootTable frozen(LootTable table) {
        table.freeze();
        return table;
    }

    /** getRandomItems: rolls with the level's random source. */
    public List<ItemStack> m_287195_(LootParams params) {
        List<ItemStack> out = new ArrayList<>();
        LootContext context = new LootContext(params, params.getLevel().m_213780_());
        getRandomItemsRaw(context, stack -> splitInto(stack, out));
        return out;
    }

    /**
     * The game marks this table as visited before rolling it; here only referenced tables are, so
     * a table that references itself runs one extra time.
     */
    void getRandomItemsRaw(LootContext context, Consumer<ItemStack> output) {
        Consumer<ItemStack> decorated = stack -> {
            ItemStack result = stack;
            for (LootItemFunction function : functions) {
                result = function.apply(result, context);
            }
            output.accept(result);
        };
        for (LootPool pool : pools) {
            pool.m_79053_(decorated, context);
        }
    }

    private static void splitInto(ItemStack stack, List<ItemStack> out) {
        if (stack.m_41619_()) {
            return;
        }
        int max = stack.m_41741_();
        int left = stack.m_41613_();
        while (left > 0) {
            ItemStack part = stack.m_41777_();
            part.m_41764_(Math.min(max, left));
            left -= part.m_41613_();
            out.add(part);
        }
    }

    public void addPool(LootPool pool) {
        if (frozen) {
            throw new RuntimeException("Attempted to modify LootTable after being finalized!");
        }
        for (LootPool existing : pools) {
            if (existing == pool || (pool.getName() != null && pool.getName().equals(existing.getName()))) {
                throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.getName());
            }
        }
        pools.add(pool);
    }

    public void freeze() {
        frozen = true;
    }
}
