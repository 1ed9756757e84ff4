// Stand-in for the Forge mod loader, written for this mod: finds the @Mod class and the
// @Mod.EventBusSubscriber classes among the classes on the class path, sets up the vanilla and
// Forge content (and the Apotheosis stand-in's salvaging table when apotheosis is loaded), puts
// the subscribers on their buses, constructs the mod, then fires the registry phase and the setup
// events.
package net.minecraftforge.fml.loading;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import dev.shadowsoffire.apotheosis.adventure.affix.salvaging.SalvagingTableBlock;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class StandInLoader {
    /** Classes of the host itself; they are never mod classes. */
    private static final List<String> HOST_PACKAGES = List.of("net.minecraft.", "net.minecraftforge.", "com.mojang.", "top.theillusivec4.",
            "dev.shadowsoffire.");
    /** Vanilla content and Forge's item tags, which the game sets up before any mod loads. */
    private static final List<String> BOOTSTRAP = List.of(
            "net.minecraftforge.registries.ForgeRegistries",
            "net.minecraft.core.registries.BuiltInRegistries",
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items",
            "net.minecraftforge.common.Tags$Items",
            "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.item.enchantment.Enchantments",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.item.crafting.RecipeSerializer");

    private static Dist dist;
    private static String modId;
    private static Object modInstance;
    private static final List<Class<?>> subscribers = new ArrayList<>();

    private StandInLoader() {
    }

    /** A data run: fires GatherDataEvent on the MOD bus and runs the providers, writing under output. */
    public static void runData(Path output) {
        GatherDataEvent event = new GatherDataEvent(output, true, true, false);
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
        event.runProviders();
    }

    /** Loads the mod once per JVM; otherMods names the other mods present (curios, apotheosis). */
    public static synchronized Object start(Dist side, Set<String> otherMods) {
        if (dist != null) {
            if (dist != side) throw new IllegalStateException("Already started as " + dist);
            return modInstance;
        }
        dist = side;
        FMLEnvironment.dist = side;
        try {
            List<Class<?>> classes = scan();
            Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No @Mod class on the class path"));
            modId = modClass.getAnnotation(Mod.class).value();
            Set<String> present = new HashSet<>(otherMods);
            present.addAll(List.of("minecraft", "forge", modId));
            ModList.setLoaded(present);
            for (String vanilla : BOOTSTRAP) {
                Class.forName(vanilla, true, StandInLoader.class.getClassLoader());
            }
            if (present.contains("apotheosis")) {
                SalvagingTableBlock.register();
            }
            modInstance = modClass.getConstructor().newInstance();
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber == null || !Arrays.asList(subscriber.value()).contains(side)
                        || !(subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                    continue;
                }
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                subscribers.add(type);
            }
            for (MappedRegistry<?> registry : List.copyOf(MappedRegistry.all())) {
                modBus.post(new RegisterEvent(registry));
            }
            // The common-setup listeners run right here on the thread that called start, one after
            // another. Forge dispatches this event from a parallel worker pool, and that is why
            // its listeners use enqueueWork.
            modBus.post(new FMLCommonSetupEvent());
            if (side == Dist.CLIENT) {
                modBus.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().f_91066_));
                modBus.post(new EntityRenderersEvent.RegisterRenderers());
                // Model baking and ModifyBakingResult happen only once here, at start. Forge fires
                // this event each time models are baked, including on every resource reload.
                modBus.post(new ModelEvent.ModifyBakingResult(Minecraft.getInstance().getModelManager().bake()));
                modBus.post(new RegisterColorHandlersEvent.Item(Minecraft.getInstance().getItemColors()));
                modBus.post(new FMLClientSetupEvent());
            }
            return modInstance;
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("The mod failed to load", e);
        }
    }

    public static String modId() {
        return modId;
    }

    /** The @Mod.EventBusSubscriber classes that were put on a bus. */
    public static List<Class<?>> subscribers() {
        return Collections.unmodifiableList(subscribers);
    }

    private static List<Class<?>> scan() throws IOException, URISyntaxException, ClassNotFoundException {
        ClassLoader loader = StandInLoader.class.getClassLoader();
        List<Class<?>> found = new ArrayList<>();
        for (URL root : Collections.list(loader.getResources(""))) {
            // Only class-path roots that are plain directories are scanned, so classes inside jar
            // files are skipped; Forge also finds mods packaged as jars.
            if (!"file".equals(root.getProtocol())) continue;
            Path base = new File(root.toURI()).toPath();
            List<Path> files;
            try (Stream<Path> walk = Files.walk(base)) {
                files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
            }
            for (Path file : files) {
                String name = base.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                if (HOST_PACKAGES.stream().noneMatch(name::startsWith) && !name.endsWith("module-info")
                        && mentions(Files.readAllBytes(file), "Lnet/minecraftforge/fml/common/Mod")) {
                    found.add(Class.forName(name, false, loader));
                }
            }
        }
        return found;
    }

    /** Whether the class file names the annotation, so that no other class is loaded by the scan. */
    private static boolean mentions(byte[] classFile, String descriptor) {
        return new String(classFile, StandardCharsets.ISO_8859_1).contains(descriptor);
    }

    /** The start command: loads the mod and prints, per registry, what the mod registered. */
    public static void main(String[] args) {
        Dist side = Dist.DEDICATED_SERVER;
        Set<String> mods = new HashSet<>();
        Path dataOutput = null;
        for (String arg : args) {
            if (arg.equals("--dist=client")) side = Dist.CLIENT;
            if (arg.startsWith("--data=") && arg.length() > 7) dataOutput = Path.of(arg.substring(7));
            if (arg.startsWith("--mods=")) {
                Arrays.stream(arg.substring(7).split(",")).filter(s -> !s.isBlank()).forEach(mods::add);
            }
        }
        start(side, mods);
        System.out.println("Loaded " + modId + " on " + side + " with " + (mods.isEmpty() ? "no other mods" : mods));
        for (MappedRegistry<?> registry : MappedRegistry.all()) {
            List<String> own = registry.getValues().stream().map(v -> keyOf(registry, v))
                    .filter(id -> id.m_135827_().equals(modId)).map(ResourceLocation::m_135815_).toList();
            System.out.println(registry.getRegistryKey().m_135782_() + " (" + own.size() + "): " + String.join(", ", own));
        }
        System.out.println("Subscribers: " + subscribers.stream().map(Class::getSimpleName).toList());
        if (dataOutput != null) {
            runData(dataOutput);
            System.out.println("Data run wrote to " + dataOutput.toAbsolutePath());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceLocation keyOf(MappedRegistry<T> registry, Object value) {
        return registry.getKey((T) value);
    }
}
