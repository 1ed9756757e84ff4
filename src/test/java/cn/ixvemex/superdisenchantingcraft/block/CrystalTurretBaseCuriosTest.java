/*
 * Loads the mod with Curios and fills a crystal turret base through its menu with four crystals
 * and a crystal turret item. It then puts one zombie 10 blocks east of the base and another 80
 * blocks east, and runs a single tick. The near zombie must lose health and carry the
 * crystallization effect, the far one must be untouched, and a CrystalTurretLaserPacket must be
 * among the messages sent to clients.
 */
package cn.ixvemex.superdisenchantingcraft.block;

import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.menu.custom.CrystalTurretBaseMenu;
import cn.ixvemex.superdisenchantingcraft.network.CrystalTurretLaserPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.network.StandInNetwork;
import org.junit.jupiter.api.Test;

/** E11 with Curios: a crystal turret in the base shoots lasers at the mobs around it. */
class CrystalTurretBaseCuriosTest {
    @Test
    void turretInTheBaseLasersNearbyMobs() {
        TestGame.start(Dist.DEDICATED_SERVER, "curios");
        ServerLevel level = TestGame.level();
        BlockPos pos = new BlockPos(0, 64, 0);
        level.m_46597_(pos, ModBlocks.CRYSTAL_TURRET_BASE.get().m_49966_());
        ServerPlayer owner = TestGame.spawn(new ServerPlayer(level, "owner"), 2.5, 64, 0.5);
        // openAndLoad and use read CrystalTurretBaseTest's static level, which that class normally
        // sets in its own @BeforeAll. That setup does not run here, so the field is set by hand
        // before the helper is called.
        CrystalTurretBaseTest.level = level;
        CrystalTurretBaseMenu menu = CrystalTurretBaseTest.openAndLoad(owner, pos,
                new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), 4), new ItemStack(ModItems.CRYSTAL_TURRET.get()));
        assertTrue(menu.getBlockEntity().getTurretStack().m_150930_(ModItems.CRYSTAL_TURRET.get()));
        // The menu is closed before any mob spawns, so the firing checked below happens with
        // nobody viewing the base.
        StandInNetwork.closeMenu(owner, menu.f_38840_);
        Zombie near = TestGame.spawn(new Zombie(level), 10.5, 64, 0.5);
        Zombie far = TestGame.spawn(new Zombie(level), 80.5, 64, 0.5);
        // One tick must be enough for the near zombie to be hurt and crystallized.
        TestGame.tick(1);
        assertTrue(near.m_21223_() < near.m_21233_());
        assertNotNull(near.m_21124_(ModEffects.CRYSTALLIZATION.get()));
        assertEquals(far.m_21233_(), far.m_21223_());
        assertTrue(StandInNetwork.sentToClients().stream().anyMatch(s -> s.message() instanceof CrystalTurretLaserPacket));
    }
}
