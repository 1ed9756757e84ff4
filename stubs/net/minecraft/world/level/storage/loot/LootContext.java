// Stand-in for Minecraft's LootContext, written for this mod's calls: one loot roll in progress,
// with its parameters, random source and luck.
package net.minecraft.world.level.storage.loot;

import java.util.HashSet;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private final Set<ResourceLocation> visitedTables = new HashSet<>();

    LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    /** getRandom. */
    public RandomSource m_230907_() {
        return random;
    }

    /** getLuck. */
    public float m_78945_() {
        return params.getLuck();
    }

    /** getLevel. */
    public ServerLevel m_78952_() {
        return params.getLevel();
    }

    /** getParamOrNull. */
    @Nullable
    public <T> T m_78953_(LootContextParam<T> param) {
        return params.getParamOrNull(param);
    }

    /** Marks a table as being rolled; false when it already is (a reference loop). */
    boolean enterTable(ResourceLocation id) {
        return visitedTables.add(id);
    }

    void leaveTable(ResourceLocation id) {
        visitedTables.remove(id);
    }
}
