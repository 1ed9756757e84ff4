/*
 * Exercises the crystal turret base on a dedicated server without Curios, through shared helpers.
 * place sets the block at a given x on y 64, use right-clicks its top face, and openAndLoad opens
 * the menu and quick-moves the given hotbar stacks into it. Each test uses its own x (0, 80 and
 * 40), so the bases, players, orbs and drops of different tests stay apart in the one level. The
 * tests cover who may open the menu, which items count as energy, and a sword core kill whose loot
 * goes to a barrel below and whose experience goes to the base. They also cover extracting that
 * experience and what drops when the base is broken.
 */
package cn.ixvemex.superdisenchantingcraft.block;

import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.CrystalTurretBaseBlockEntity;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.DisenchantingBarrelBlockEntity;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.menu.custom.CrystalTurretBaseMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.network.StandInNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** E11 without Curios: the owner's menu, energy items, a sword core firing, kill loot and XP, breaking. */
class CrystalTurretBaseTest {
    /**
     * Package-visible because CrystalTurretBaseCuriosTest writes it too; the helpers read this
     * field rather than asking TestGame.
     */
    static ServerLevel level;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
        level = TestGame.level();
    }

    static InteractionResult use(ServerPlayer player, BlockPos pos) {
        // Builds a hit on the block's centre from the UP face and calls the block state's use with
        // the main hand. The returned result is what callers check, for example PASS for a player
        // who is not the owner.
        return level.m_8055_(pos).m_60664_(level, player, InteractionHand.MAIN_HAND, BlockHitResult.m_82426_(Vec3.m_82512_(pos), Direction.UP, pos));
    }

    static BlockPos place(int x) {
        BlockPos pos = new BlockPos(x, 64, 0);
        level.m_46597_(pos, ModBlocks.CRYSTAL_TURRET_BASE.get().m_49966_());
        return pos;
    }

    static CrystalTurretBaseMenu openAndLoad(ServerPlayer owner, BlockPos pos, ItemStack... hotbar) {
        // Hotbar slot i receives stack i, and the quick moves below click menu slot 50 + i. This
        // relies on hotbar slot i sitting at menu slot 50 + i in CrystalTurretBaseMenu.
        for (int i = 0; i < hotbar.length; i++) owner.m_150109_().m_6836_(i, hotbar[i]);
        // m_19077_ must be true on the result before the open container is read. A call with no
        // stacks just reopens the menu, which is how the first test gets back in to extract
        // experience.
        assertTrue(use(owner, pos).m_19077_());
        CrystalTurretBaseMenu menu = assertInstanceOf(CrystalTurretBaseMenu.class, owner.f_36096_);
        for (int i = 0; i < hotbar.length; i++) StandInNetwork.clickSlot(owner, menu.f_38840_, 50 + i, 0, ClickType.QUICK_MOVE);
        return menu;
    }

    @Test
    void ownerLoadsSwordCoreAndEnergyKillLootAndXpGoToTheBaseThenExtract() {
        BlockPos pos = place(0);
        level.m_46597_(pos.m_7495_(), ModBlocks.DISENCHANTING_BARREL.get().m_49966_());
        ServerPlayer owner = TestGame.spawn(new ServerPlayer(level, "owner"), 2.5, 64, 0.5);
        ServerPlayer other = TestGame.spawn(new ServerPlayer(level, "other"), 2.5, 64, 1.5);
        CrystalTurretBaseMenu menu = openAndLoad(owner, pos, new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), 64),
                new ItemStack(ModItems.SWORD_CORE.get()), new ItemStack(Items.f_42398_));
        CrystalTurretBaseBlockEntity base = menu.getBlockEntity();
        assertEquals(64, base.getItemHandler().getStackInSlot(0).m_41613_());
        assertTrue(base.getTurretStack().m_150930_(ModItems.SWORD_CORE.get()));
        // Hotbar slot 2 held Items.f_42398_. It must still be there with count 1 after its quick
        // move, so that item is refused as energy.
        assertEquals(1, owner.m_150109_().m_8020_(2).m_41613_(), "a stick is no energy");
        StandInNetwork.closeMenu(owner, menu.f_38840_);

        // A second player gets PASS and no turret menu opens for them, so the base refuses anyone
        // but the player who loaded it.
        assertEquals(InteractionResult.PASS, use(other, pos));
        assertFalse(other.f_36096_ instanceof CrystalTurretBaseMenu);

        Zombie zombie = TestGame.spawn(new Zombie(level), 0.5, 65, -3.5);
        // Whatever Items.f_42416_ stack the zombie holds must end up in slot 0 of the barrel below
        // once the turret kills it.
        zombie.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42416_));
        zombie.m_21409_(EquipmentSlot.MAINHAND, 2.0F);
        // With 64 crystals the cap is 1000 + 64 * 2 = 1128. The expected 2005 is the 2000 dropped
        // here plus the 5 the zombie kill yields in the next test. The base keeps 1128 of that and
        // 2005 - 1128 = 877 must remain as live orbs within 8 blocks.
        ExperienceOrb.m_147082_(level, new Vec3(0.5, 65, 0.5), 2000);
        TestGame.tick(30);
        assertFalse(zombie.m_6084_());
        DisenchantingBarrelBlockEntity below = (DisenchantingBarrelBlockEntity) level.m_7702_(pos.m_7495_());
        assertTrue(below.getItemHandler().getStackInSlot(0).m_150930_(Items.f_42416_));
        assertEquals(1000 + 64 * 2, base.getStoredExperience(), "capped by the energy items");
        assertEquals(2005 - 1128, level.m_6443_(ExperienceOrb.class, new AABB(pos).m_82400_(8), e -> e.m_6084_()).stream().mapToInt(ExperienceOrb::m_20801_).sum());

        menu = openAndLoad(owner, pos);
        assertEquals(1128, menu.getStoredExperience());
        assertTrue(StandInNetwork.clickMenuButton(owner, menu.f_38840_, CrystalTurretBaseMenu.EXTRACT_EXPERIENCE_BUTTON));
        // After one button press, the owner's f_36079_ must be the full 1128 while both the block
        // entity and the open menu read 0. Extraction therefore empties the base at once, and the
        // menu's copy follows it.
        assertEquals(1128, owner.f_36079_);
        assertEquals(0, base.getStoredExperience());
        assertEquals(0, menu.getStoredExperience());
    }

    @Test
    void aSwordWaveKillOutOfOrbReachStillSendsItsXpToTheBase() {
        BlockPos pos = place(80);
        ServerPlayer owner = TestGame.spawn(new ServerPlayer(level, "far owner"), 82.5, 64, 0.5);
        CrystalTurretBaseBlockEntity base = openAndLoad(owner, pos, new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), 64),
                new ItemStack(ModItems.SWORD_CORE.get())).getBlockEntity();
        // The zombie stands 9.5 blocks from the base centre on z. The last check finds no live orb
        // within 4 blocks of it, so no orbs are left lying there.
        Zombie zombie = TestGame.spawn(new Zombie(level), 80.5, 65, -9.0);
        TestGame.tick(40);
        assertFalse(zombie.m_6084_());
        // Exactly 5 points reach the base, and no orb is left by the body, so this kill's
        // experience goes straight into the base.
        assertEquals(5, base.getStoredExperience());
        assertTrue(level.m_6443_(ExperienceOrb.class, zombie.m_20191_().m_82400_(4), e -> e.m_6084_()).isEmpty());
    }

    @Test
    void breakingDropsContents() {
        BlockPos pos = place(40);
        ServerPlayer owner = TestGame.spawn(new ServerPlayer(level, "breaker"), 42.5, 64, 0.5);
        openAndLoad(owner, pos, new ItemStack(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_(), 3), new ItemStack(ModItems.SWORD_CORE.get()));
        // The base is broken through m_46953_ with false as its second argument. All three block
        // items and the one core must still lie as item entities within 2 blocks.
        level.m_46953_(pos, false, owner);
        int blocks = 0, cores = 0;
        // Counts are summed over every entity found, so contents that drop as several split stacks
        // still add up to the expected totals.
        for (ItemEntity e : level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(2), e -> true)) {
            if (e.m_32055_().m_150930_(ModItems.SWORD_CORE.get())) cores += e.m_32055_().m_41613_();
            if (e.m_32055_().m_150930_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())) blocks += e.m_32055_().m_41613_();
        }
        assertEquals(3, blocks);
        assertEquals(1, cores);
    }
}
