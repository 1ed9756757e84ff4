// Stand-in for Minecraft's RecipeProvider, written for this mod's calls: writes every recipe the
// subclass builds to data/<namespace>/recipes/<path>.json. Recipe advancements are not written.
package net.minecraft.data.recipes;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

public abstract class RecipeProvider implements DataProvider {
    private final Path dataFolder;

    public RecipeProvider(PackOutput output) {
        this.dataFolder = output.getOutputFolder(PackOutput.Target.DATA_PACK);
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        Set<ResourceLocation> ids = new HashSet<>();
        m_245200_(recipe -> {
            ResourceLocation id = recipe.getId();
            if (!ids.add(id)) {
                throw new IllegalStateException("Duplicate recipe " + id);
            }
            Path path = dataFolder.resolve(id.m_135827_()).resolve("recipes").resolve(id.m_135815_() + ".json");
            DataProvider.saveStable(output, recipe.serializeRecipe(), path);
        });
        // Saves finish synchronously before this completed future returns; the game's provider
        // gathers its save futures into CompletableFuture.allOf.
        return CompletableFuture.completedFuture(null);
    }

    /** buildRecipes. */
    protected abstract void m_245200_(Consumer<FinishedRecipe> writer);

    @Override
    public String getName() {
        return "Recipes";
    }
}
