// Stand-in for Forge's ModelProvider, written for this mod's calls: collects model builders and
// writes each to assets/<namespace>/models/<path>.json.
package net.minecraftforge.client.model.generators;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class ModelProvider<T extends ModelBuilder<T>> implements DataProvider {
    public static final ExistingFileHelper.ResourceType TEXTURE = new ExistingFileHelper.ResourceType(".png", "textures");
    public static final ExistingFileHelper.ResourceType MODEL = new ExistingFileHelper.ResourceType(".json", "models");

    protected final String modid;
    protected final String folder;
    protected final ExistingFileHelper existingFileHelper;
    private final Path assetsFolder;
    private final BiFunction<ResourceLocation, ExistingFileHelper, T> factory;
    protected final Map<ResourceLocation, T> generatedModels = new LinkedHashMap<>();

    protected ModelProvider(PackOutput output, String modid, String folder, BiFunction<ResourceLocation, ExistingFileHelper, T> factory,
            ExistingFileHelper existingFileHelper) {
        this.assetsFolder = output.getOutputFolder(PackOutput.Target.RESOURCE_PACK);
        this.modid = modid;
        this.folder = folder;
        this.factory = factory;
        this.existingFileHelper = existingFileHelper;
    }

    protected abstract void registerModels();

    /** The builder for the model at path (in this provider's folder unless the path has one). */
    public T getBuilder(String path) {
        ResourceLocation loc = path.contains(":") ? new ResourceLocation(path) : new ResourceLocation(modid, path);
        if (!loc.m_135815_().contains("/")) loc = new ResourceLocation(loc.m_135827_(), folder + "/" + loc.m_135815_());
        existingFileHelper.trackGenerated(loc, MODEL);
        return generatedModels.computeIfAbsent(loc, l -> factory.apply(l, existingFileHelper));
    }

    public ResourceLocation modLoc(String name) {
        return new ResourceLocation(modid, name);
    }

    public ResourceLocation mcLoc(String name) {
        return new ResourceLocation(name);
    }

    public T withExistingParent(String name, ResourceLocation parent) {
        return getBuilder(name).parent(new ModelFile.ExistingModelFile(parent, existingFileHelper));
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        generatedModels.clear();
        registerModels();
        return generateAll(output);
    }

    /** Writes every model built so far. */
    CompletableFuture<?> generateAll(CachedOutput output) {
        for (T model : generatedModels.values()) {
            ResourceLocation loc = model.getLocation();
            Path path = assetsFolder.resolve(loc.m_135827_()).resolve("models").resolve(loc.m_135815_() + ".json");
            DataProvider.saveStable(output, model.toJson(), path);
        }
        // The futures that saveStable returns are dropped, and an already completed future is
        // returned. Forge's generateAll returns CompletableFuture.allOf over every model's save.
        return CompletableFuture.completedFuture(null);
    }
}
