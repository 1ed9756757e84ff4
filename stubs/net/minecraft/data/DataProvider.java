// Stand-in for Minecraft's DataProvider, written for this mod's calls: one generator of files
// in a data run.
package net.minecraft.data;

import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    CompletableFuture<?> run(CachedOutput output);

    String getName();

    /** Writes the JSON, pretty printed, to path. */
    @SuppressWarnings("deprecation")
    static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
        byte[] data = (new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json) + "\n")
                .getBytes(StandardCharsets.UTF_8);
        try {
            output.writeIfNeeded(path, data, Hashing.sha1().hashBytes(data));
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to save file to " + path, e);
        }
        return CompletableFuture.completedFuture(null);
    }
}
