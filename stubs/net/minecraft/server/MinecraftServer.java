// Stand-in for Minecraft's MinecraftServer, written for this mod's calls: holds the server levels
// (new MinecraftServer() makes the overworld), the loot tables, recipes and scoreboard. Each
// server tick posts ServerTickEvent START, ticks every level, then posts ServerTickEvent END.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final LootDataManager lootData = new LootDataManager();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Scoreboard scoreboard = new Scoreboard();

    public MinecraftServer() {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
    }

    /** overworld. */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** Adds a level for another dimension (for tests and runs that need one); returns the existing one if there is. */
    public ServerLevel addLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    /** getAllLevels. */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** getLootData. */
    public LootDataManager m_278653_() {
        return lootData;
    }

    /** getRecipeManager. */
    public RecipeManager m_129894_() {
        return recipeManager;
    }

    /** getScoreboard. */
    public Scoreboard m_129896_() {
        return scoreboard;
    }

    /** tickServer. */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, hasTimeLeft, this));
        for (ServerLevel level : levels.values()) {
            level.m_8793_(hasTimeLeft);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, hasTimeLeft, this));
    }

    /** One server tick, with time to spare (for tests and runs). */
    public void tick() {
        m_5705_(() -> true);
    }
}
