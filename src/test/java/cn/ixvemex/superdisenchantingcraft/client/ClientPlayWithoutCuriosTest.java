/*
 * Checks client-side drawing and particle effects when Curios is not loaded: a carried amulet
 * drawn after the player, armour models built through each item's client extension, the legion
 * set's particles, and the turret base's floating item. Each test joins a fresh client level
 * through the join hook. The test then reads what the game's item renderer recorded: the stacks it
 * drew and the pose matrix for each stack. Tests that need time to pass call the client tick
 * directly, and the legion and turret assertions depend on how many ticks have run.
 */
package cn.ixvemex.superdisenchantingcraft.client;

import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.CrystalTurretBaseBlockEntity;
import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.client.renderer.armor.CrystalLegionChestplateModel;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** H4, H5 without Curios: player, armour and block entity rendering and the legion armour's particles. */
class ClientPlayWithoutCuriosTest {
    /**
     * Counts joined players so each test's local player gets a new name, such as Sam1 and then
     * Sam2.
     */
    static int players;
    static LocalPlayer local;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.CLIENT);
    }

    /**
     * Runs before every test. It replaces the level and local player, then empties the renderer's
     * record so each test sees only what it drew itself.
     */
    @BeforeEach
    void join() {
        ClientLevel level = new ClientLevel();
        local = new LocalPlayer(level, "Sam" + ++players);
        Minecraft.getInstance().joinWorld(level, local, TestGame.player(local.m_7755_().getString()));
        Minecraft.getInstance().m_91291_().clearRendered();
    }

    /**
     * Returns the stacks in the order the item renderer drew them since the last clear, dropping
     * their poses.
     */
    static List<ItemStack> rendered() {
        return Minecraft.getInstance().m_91291_().rendered().stream().map(r -> r.stack()).toList();
    }

    /**
     * Collects the client extensions the item registers and hands the first one a plain humanoid
     * model with a 64 by 32 texture to adapt. get(0) throws if the item registers none.
     */
    static HumanoidModel<?> armourModel(EquipmentSlot slot, ItemStack stack) {
        List<IClientItemExtensions> extensions = new ArrayList<>();
        stack.m_41720_().initializeClient(extensions::add);
        HumanoidModel<?> vanilla = new HumanoidModel<>(LayerDefinition.m_171565_(
                HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0f), 64, 32).m_171564_());
        // One vanilla part is hidden up front so the legion test can check that the custom model
        // copies that visibility.
        vanilla.f_102808_.f_104207_ = false;
        return extensions.get(0).getHumanoidArmorModel(local, stack, slot, vanilla);
    }

    @Test
    void carriedMirrorAmuletOrbitsThePlayerWithoutCurios() {
        // Inventory slot 20 is outside the armour and hand slots; without Curios, carrying the
        // amulet there is enough to get it drawn.
        local.m_150109_().m_6836_(20, new ItemStack(ModItems.MIRROR_AMULET.get()));
        // A render-player Post event with a pose stack and a buffer source whose consumers do
        // nothing. Only the renderer's record is checked afterwards.
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(local, 0f, new PoseStack(), type -> new VertexConsumer() {}, 0));
        assertEquals(List.of(ModItems.MIRROR_AMULET.get()), rendered().stream().map(ItemStack::m_41720_).toList());
    }

    @Test
    void coatedArmourIsDrawnWithEveryPartHiddenAndLegionArmourWithItsOwnModelFollowingTheVanillaParts() {
        HumanoidModel<?> coated = armourModel(EquipmentSlot.CHEST, new ItemStack(ModItems.ENCHANTMENT_COATED_CHESTPLATE.get()));
        // All three checked parts of the coated chestplate's model must be hidden, so it draws
        // nothing of its own over the player.
        assertFalse(coated.f_102810_.f_104207_ || coated.f_102811_.f_104207_ || coated.f_102814_.f_104207_);
        HumanoidModel<?> legion = armourModel(EquipmentSlot.CHEST, new ItemStack(ModItems.CRYSTAL_LEGION_CHESTPLATE.get()));
        assertInstanceOf(CrystalLegionChestplateModel.class, legion);
        // The head part stays hidden because the vanilla model passed in had it hidden, while the
        // body part is visible for the chest slot.
        assertFalse(legion.f_102808_.f_104207_);
        assertTrue(legion.f_102810_.f_104207_);
    }

    @Test
    void fullLegionSetShedsItsParticleCycleAsTheClientLevelTimeRuns() {
        // With only three legion pieces on, one tick must leave the particle list empty, so an
        // incomplete set gives no effect.
        local.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.CRYSTAL_LEGION_HELMET.get()));
        local.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.CRYSTAL_LEGION_CHESTPLATE.get()));
        local.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.CRYSTAL_LEGION_LEGGINGS.get()));
        Minecraft.getInstance().f_91061_.m_107391_();
        Minecraft.getInstance().m_91398_();
        assertTrue(Minecraft.getInstance().f_91061_.particles().isEmpty());
        local.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.CRYSTAL_LEGION_BOOTS.get()));
        // Twenty ticks make up one full particle cycle once the boots complete the set.
        for (int i = 0; i < 20; i++) {
            Minecraft.getInstance().m_91398_();
        }
        // One 20-tick cycle: two gold sparks at its start, one ember, five purple motes.
        assertEquals(8, Minecraft.getInstance().f_91061_.particles().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void turretBaseDrawsItsStoredItemAboveTheBlock() {
        // The block is placed straight into the client level, which creates the block entity that
        // the cast below needs.
        BlockPos pos = new BlockPos(3, 64, 3);
        ClientLevel level = Minecraft.getInstance().f_91073_;
        level.m_46597_(pos, ModBlocks.CRYSTAL_TURRET_BASE.get().m_49966_());
        CrystalTurretBaseBlockEntity base = (CrystalTurretBaseBlockEntity) level.m_7702_(pos);
        base.getItemHandler().setStackInSlot(CrystalTurretBaseBlockEntity.TURRET_SLOT, new ItemStack(ModItems.SWORD_CORE.get()));
        // Looks up the registered renderer for this block entity type from a fresh provider
        // context.
        BlockEntityRenderer<CrystalTurretBaseBlockEntity> renderer = (BlockEntityRenderer<CrystalTurretBaseBlockEntity>)
                BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context()).get(base.m_58903_());
        renderer.m_6922_(base, 0f, new PoseStack(), type -> new VertexConsumer() {}, 0, 0);
        assertEquals(List.of(ModItems.SWORD_CORE.get()), rendered().stream().map(ItemStack::m_41720_).toList());
        // m31 is the translation component of the recorded pose, so the item sits 1.5 blocks above
        // the block. m00 of 0.72 is its scale while it has not yet turned.
        assertEquals(1.5f, Minecraft.getInstance().m_91291_().rendered().get(0).pose().m31(), 1e-6f);
        assertEquals(0.72f, Minecraft.getInstance().m_91291_().rendered().get(0).pose().m00(), 1e-6f);
        // After 10 ticks at 4 degrees a tick the angle is 40 degrees, so m00 becomes 0.72 × cos
        // 40°, about 0.5516.
        for (int i = 0; i < 10; i++) {
            Minecraft.getInstance().m_91398_();
        }
        renderer.m_6922_(base, 0f, new PoseStack(), type -> new VertexConsumer() {}, 0, 0);
        // Ten client ticks later the item has turned 4 degrees a tick.
        assertEquals(0.72 * Math.cos(Math.toRadians(40)), Minecraft.getInstance().m_91291_().rendered().get(1).pose().m00(), 1e-5);
    }
}
