/*
 * Starts the mod. The constructor hooks each deferred register onto the mod event bus and then
 * subscribes the instance itself. Common setup then registers the network channel and a brewing
 * recipe, and a data run adds a recipe provider for server data plus block-state and item-model
 * providers for client data.
 */
package cn.ixvemex.superdisenchantingcraft;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.blockentity.ModBlockEntities;
import cn.ixvemex.superdisenchantingcraft.datagen.ModBlockStateProvider;
import cn.ixvemex.superdisenchantingcraft.datagen.ModItemModelProvider;
import cn.ixvemex.superdisenchantingcraft.datagen.ModRecipeProvider;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.entity.ModEntityTypes;
import cn.ixvemex.superdisenchantingcraft.item.ModCreativeModeTabs;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.menu.ModMenuTypes;
import cn.ixvemex.superdisenchantingcraft.network.ModNetwork;
import cn.ixvemex.superdisenchantingcraft.recipe.CrystalBrewingRecipe;
import cn.ixvemex.superdisenchantingcraft.recipe.ModRecipes;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's entry point: the loader constructs it once and it attaches every register of the mod
 * to the mod event bus.
 */
@Mod("super_disenchanting_craft")
public class SuperDisenchantingCraft {
    public SuperDisenchantingCraft() {
        // Every register below and the instance's own handlers attach to this one bus, the mod
        // bus, not the game event bus.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // ModBlocks loads first: while it loads it queues the block items on ModItems.ITEMS.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        ModRecipes.RECIPE_SERIALIZERS.register(modEventBus);
        ModEnchantments.ENCHANTMENTS.register(modEventBus);
        ModEffects.EFFECTS.register(modEventBus);
        ModEntityTypes.ENTITY_TYPES.register(modEventBus);
        ModCreativeModeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        // Registering the instance rather than the class is what lets the two non-static
        // @SubscribeEvent methods below receive their events; without this line neither setup nor
        // data generation runs.
        modEventBus.register(this);
    }

    @SubscribeEvent
    public void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the lambda later on the main thread instead of on the parallel setup
        // worker, so the channel and the brewing registry are filled one after the other.
        event.enqueueWork(() -> {
            ModNetwork.register();
            BrewingRecipeRegistry.addRecipe(new CrystalBrewingRecipe());
        });
    }

    @SubscribeEvent
    public void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        PackOutput output = generator.getPackOutput();
        ExistingFileHelper helper = event.getExistingFileHelper();
        // The first argument decides whether each provider runs: recipes only when server data is
        // requested, models only for client data. The helper lets the model providers check that
        // the files they point to exist.
        generator.addProvider(event.includeServer(), new ModRecipeProvider(output));
        generator.addProvider(event.includeClient(), new ModBlockStateProvider(output, helper));
        generator.addProvider(event.includeClient(), new ModItemModelProvider(output, helper));
    }
}
