// Stand-in for Forge's GatherDataEvent, written for this mod's calls: posted on the MOD bus in a
// data run. Subscribers add their providers to the generator; the loader then calls
// runProviders(), which writes every added provider's files under the output folder.
package net.minecraftforge.data.event;

import java.nio.file.Path;
import net.minecraft.data.DataGenerator;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.eventbus.api.Event;

public class GatherDataEvent extends Event {
    private final DataGenerator generator;
    private final ExistingFileHelper existingFileHelper;
    private final boolean server;
    private final boolean client;

    /**
     * A data run writing under output; server and client say which providers to include,
     * validate whether model providers check that textures and parent models exist.
     */
    public GatherDataEvent(Path output, boolean server, boolean client, boolean validate) {
        this.generator = new DataGenerator(output);
        this.existingFileHelper = new ExistingFileHelper(validate);
        this.server = server;
        this.client = client;
    }

    public DataGenerator getGenerator() {
        return generator;
    }

    public ExistingFileHelper getExistingFileHelper() {
        return existingFileHelper;
    }

    public boolean includeServer() {
        return server;
    }

    public boolean includeClient() {
        return client;
    }

    /** Runs every provider the subscribers added. */
    public void runProviders() {
        generator.run();
    }
}
