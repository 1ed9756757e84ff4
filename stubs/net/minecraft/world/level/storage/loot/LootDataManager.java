// Stand-in for Minecraft's LootDataManager, written for this mod's calls: a server's loot tables,
// each read on first use from data/<namespace>/loot_tables/<path>.json on the class path. A table
// that is missing (or fails to parse) is the empty table, as in game. Each table read posts Forge's
// LootTableLoadEvent, after which it is frozen.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    /** getLootTable. */
    public LootTable m_278676_(ResourceLocation id) {
        LootTable table = tables.get(id);
        if (table == null) {
            table = load(id);
            tables.put(id, table);
        }
        return table;
    }

    private static LootTable load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/loot_tables/" + id.m_135815_() + ".json";
        ClassLoader loader = LootDataManager.class.getClassLoader();
        LootTable table;
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                return LootTable.f_79105_;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                table = LootTableJson.table(json);
            }
        } catch (IOException | JsonParseException | IllegalStateException | IllegalArgumentException e) {
            System.err.println("Couldn't parse loot table " + id + ": " + e.getMessage());
            return LootTable.f_79105_;
        }
        LootTableLoadEvent event = new LootTableLoadEvent(id, table);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return LootTable.f_79105_;
        }
        LootTable result = event.getTable() == null ? LootTable.f_79105_ : event.getTable();
        result.freeze();
        return result;
    }
}
