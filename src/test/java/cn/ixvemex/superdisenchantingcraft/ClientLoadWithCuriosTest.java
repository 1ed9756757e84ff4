package cn.ixvemex.superdisenchantingcraft;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.client.event.ModClientEvents;
import cn.ixvemex.superdisenchantingcraft.client.event.ModClientForgeEvents;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.menu.ModMenuTypes;
import java.util.List;
import java.util.Set;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A1 on a client with Curios present: the curio parts bind and the client subscribers join. */
class ClientLoadWithCuriosTest {
    @BeforeAll
    static void load() {
        StandInLoader.start(Dist.CLIENT, Set.of("curios"));
    }

    @Test
    void curioItemsAndCubeMenusBindAndClientSubscribersJoin() {
        for (RegistryObject<?> curio : List.of(ModItems.DIMENSIONAL_CURIO_CUBE, ModItems.CRYSTAL_TRANSMUTATION_CUBE,
                ModItems.DEVOURING_LIFE_DEATH, ModItems.ADAPTIVE_CONTAINER, ModItems.CRYSTAL_TURRET,
                ModMenuTypes.DIMENSIONAL_CURIO_CUBE, ModMenuTypes.CRYSTAL_TRANSMUTATION_CUBE)) {
            assertTrue(curio.isPresent(), curio.getId().toString());
        }
        assertTrue(StandInLoader.subscribers().containsAll(List.of(ModClientEvents.class, ModClientForgeEvents.class)));
    }
}
