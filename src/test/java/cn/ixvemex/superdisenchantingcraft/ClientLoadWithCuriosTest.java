/*
 * Starts the mod once as a client with "curios" in its set of other mods. It then checks that the
 * Curios-only registry objects are bound and that the two client event classes are among the
 * loader's subscribers. It also checks that client setup has put in place the turret base screen
 * and renderer, the fallen edge baked model and its item colour. Both tests read state left by the
 * single load in load(), so neither depends on the other running first.
 */
package cn.ixvemex.superdisenchantingcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.blockentity.ModBlockEntities;
import cn.ixvemex.superdisenchantingcraft.client.event.ModClientEvents;
import cn.ixvemex.superdisenchantingcraft.client.event.ModClientForgeEvents;
import cn.ixvemex.superdisenchantingcraft.client.renderer.CrystalTurretBaseRenderer;
import cn.ixvemex.superdisenchantingcraft.client.renderer.FallenEdgeBakedModel;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.menu.ModMenuTypes;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A1 on a client with Curios present: the curio parts bind and the client subscribers join. */
class ClientLoadWithCuriosTest {
    @BeforeAll
    static void load() {
        // Runs once before both tests. Naming "curios" is the only difference from ModLoadTest's
        // server load, where the empty set leaves the same entries unbound.
        StandInLoader.start(Dist.CLIENT, Set.of("curios"));
    }

    @Test
    void curioItemsAndCubeMenusBindAndClientSubscribersJoin() {
        // These are the same seven registry objects that ModLoadTest expects to stay unbound. The
        // id string is the failure message, so a failing run names the entry.
        for (RegistryObject<?> curio : List.of(ModItems.DIMENSIONAL_CURIO_CUBE, ModItems.CRYSTAL_TRANSMUTATION_CUBE,
                ModItems.DEVOURING_LIFE_DEATH, ModItems.ADAPTIVE_CONTAINER, ModItems.CRYSTAL_TURRET,
                ModMenuTypes.DIMENSIONAL_CURIO_CUBE, ModMenuTypes.CRYSTAL_TRANSMUTATION_CUBE)) {
            assertTrue(curio.isPresent(), curio.getId().toString());
        }
        assertTrue(StandInLoader.subscribers().containsAll(List.of(ModClientEvents.class, ModClientForgeEvents.class)));
        // Reuses ModLoadTest.tabContents. With Curios loaded, the tab must now hold the
        // dimensional curio cube item, which the server load leaves out.
        assertTrue(ModLoadTest.tabContents().stream().anyMatch(s -> s.m_150930_(ModItems.DIMENSIONAL_CURIO_CUBE.get())));
    }

    @Test
    void clientSetupRegistersTheTurretBaseScreenAndRendererAndTheFallenEdgeModelAndColour() {
        // The factory is looked up with window id 0 and a null menu, so this only checks that some
        // factory is registered for the turret base menu type.
        assertTrue(MenuScreens.getScreenFactory(ModMenuTypes.CRYSTAL_TURRET_BASE.get(), Minecraft.getInstance(), 0, null).isPresent());
        assertInstanceOf(CrystalTurretBaseRenderer.class, BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context())
                .get(ModBlockEntities.CRYSTAL_TURRET_BASE.get()));
        Minecraft minecraft = Minecraft.getInstance();
        assertInstanceOf(FallenEdgeBakedModel.class, minecraft.getModelManager()
                .m_119422_(new ModelResourceLocation(ModItems.FALLEN_EDGE.getId(), "inventory")));
        // The expected 0xA0B0C0 differs from the passed 0x01A0B0C0 only in its top byte, so the
        // colour handler must not hand the argument back unchanged.
        assertEquals(0xA0B0C0, minecraft.getItemColors().m_92676_(new ItemStack(ModItems.FALLEN_EDGE.get()), 0x01A0B0C0));
    }
}
