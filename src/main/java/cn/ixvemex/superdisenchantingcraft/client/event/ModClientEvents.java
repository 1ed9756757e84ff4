/*
 * Wires client-only hooks into the mod event bus. These cover the jetpack toggle key, renderers
 * for the sword wave entity and the crystal turret base block entity, and the Fallen Edge item's
 * model and tint. They also bind menu types to screens. The baking hook and the color handler both
 * go through FallenEdgeBakedModel, so the wrapped inventory model and its item color come from one
 * class. Screen bindings happen during client setup inside enqueueWork, and the two curio cube
 * screens depend on CuriosCompat.
 */
package cn.ixvemex.superdisenchantingcraft.client.event;

import cn.ixvemex.superdisenchantingcraft.client.jetpack.MagicJetpackClientEvents;
import cn.ixvemex.superdisenchantingcraft.blockentity.ModBlockEntities;
import cn.ixvemex.superdisenchantingcraft.client.renderer.CrystalTurretBaseRenderer;
import cn.ixvemex.superdisenchantingcraft.client.renderer.FallenEdgeBakedModel;
import cn.ixvemex.superdisenchantingcraft.client.renderer.SwordWaveRenderer;
import cn.ixvemex.superdisenchantingcraft.client.screen.CrystalTurretBaseScreen;
import cn.ixvemex.superdisenchantingcraft.client.screen.CrystalTransmutationCubeScreen;
import cn.ixvemex.superdisenchantingcraft.client.screen.DimensionalCurioCubeScreen;
import cn.ixvemex.superdisenchantingcraft.client.screen.DisenchantingBarrelScreen;
import cn.ixvemex.superdisenchantingcraft.client.screen.PortableDisenchantingBarrelScreen;
import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.entity.ModEntityTypes;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.menu.ModMenuTypes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Bus.MOD delivers registration and lifecycle events rather than in-game events. Dist.CLIENT keeps
 * these handlers off a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "super_disenchanting_craft", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModClientEvents {

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // This is the same KeyMapping instance that MagicJetpackClientEvents polls, so the binding
        // chosen in the controls menu is the one checked there.
        event.register(MagicJetpackClientEvents.TOGGLE_MODE);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntityTypes.SWORD_WAVE.get(), SwordWaveRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CRYSTAL_TURRET_BASE.get(), CrystalTurretBaseRenderer::new);
    }

    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // computeIfPresent replaces the model only if an inventory variant for the FALLEN_EDGE id
        // was baked. If it is absent, nothing is inserted and the map stays as it was.
        event.getModels().computeIfPresent(new ModelResourceLocation(ModItems.FALLEN_EDGE.getId(), "inventory"),
                (id, model) -> FallenEdgeBakedModel.wrap(model));
    }

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        event.register(FallenEdgeBakedModel::getItemColor, ModItems.FALLEN_EDGE.get());
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the bindings on the main thread after setup, since client setup
        // handlers may run in parallel with those of other mods.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenuTypes.DISENCHANTING_BARREL.get(), DisenchantingBarrelScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.PORTABLE_DISENCHANTING_BARREL.get(), PortableDisenchantingBarrelScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.CRYSTAL_TURRET_BASE.get(), CrystalTurretBaseScreen::new);
            // Curio cube screens only exist when Curios is installed
            if (CuriosCompat.isAvailable()) {
                MenuScreens.m_96206_(ModMenuTypes.DIMENSIONAL_CURIO_CUBE.get(), DimensionalCurioCubeScreen::new);
                MenuScreens.m_96206_(ModMenuTypes.CRYSTAL_TRANSMUTATION_CUBE.get(), CrystalTransmutationCubeScreen::new);
            }
            // The overdrive anvil menu uses the vanilla AnvilScreen constructor as its screen
            // factory instead of a custom screen class.
            MenuScreens.m_96206_(ModMenuTypes.OVERDRIVE_ANVIL.get(), AnvilScreen::new);
        });
    }
}
