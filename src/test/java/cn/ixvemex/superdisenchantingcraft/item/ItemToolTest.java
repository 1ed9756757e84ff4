/*
 * Tests the mod's pickaxes against a crystal block placed once at a fixed position, and reads the
 * smithing template's tooltip. speed() and drops() put a tool in the main hand, then ask for dig
 * speed or run the tool's mining hook on that block. drops() counts every item entity near the
 * player, so counts build up across calls within one test.
 */
package cn.ixvemex.superdisenchantingcraft.item;

import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Mining with the mod's pickaxes (D4, D19) and reading a tooltip (D26). */
class ItemToolTest {
    /**
     * The one block that every mining call targets; it is placed in start and never removed.
     */
    private static final BlockPos POS = new BlockPos(0, 63, 0);
    private static BlockState crystalBlock;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
        crystalBlock = ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_49966_();
        TestGame.level().m_46597_(POS, crystalBlock);
    }

    static float speed(ServerPlayer p, ItemStack tool) {
        p.m_21008_(InteractionHand.MAIN_HAND, tool);
        // Dig speed is computed for the block state and position; no block is broken here.
        return p.getDigSpeed(crystalBlock, POS);
    }

    static ItemStack pickaxe(int fortune, int unbreaking) {
        ItemStack stack = new ItemStack(ModItems.ENCHANTMENT_CRYSTAL_PICKAXE.get());
        // The first enchantment is applied only for positive levels, while the second is always
        // applied at the given level.
        if (fortune > 0) stack.m_41663_(Enchantments.f_44987_, fortune);
        stack.m_41663_(Enchantments.f_44986_, unbreaking);
        return stack;
    }

    static long drops(ServerPlayer p, ItemStack tool) {
        p.m_21008_(InteractionHand.MAIN_HAND, tool);
        tool.m_41686_(TestGame.level(), crystalBlock, POS, p);
        // Counts all item entities within 8 blocks of the player's box, not just new ones, so
        // later calls in a test include earlier drops.
        return TestGame.level().m_6443_(net.minecraft.world.entity.item.ItemEntity.class, p.m_20191_().m_82400_(8), e -> true).size();
    }

    @Test
    void crystalPickaxeMinesFasterPerLevelAndRollsExtraDropsWithFortune() {
        ServerPlayer p = TestGame.player("miner");
        float plain = speed(p, new ItemStack(ModItems.ENCHANTMENT_CRYSTAL_PICKAXE.get()));
        // Level 5 raises speed by half, to 1.5 times the plain pickaxe.
        assertEquals(plain * 1.5F, speed(p, pickaxe(0, 5)), 1e-3);
        // Level 10 without the first enchantment rolls no extra drop; adding it at level 3 yields
        // exactly one item entity.
        assertEquals(0, drops(p, pickaxe(0, 10)));
        assertEquals(1, drops(p, pickaxe(3, 7)));
    }

    @Test
    void divinePickaxesMineAtHardnessSpeedAndAreNeverDamaged() {
        // A separate player far from the other test, so no stray drops land nearby.
        ServerPlayer p = TestGame.spawn(new ServerPlayer(TestGame.level(), "divine"), 500, 64, 0);
        for (Item item : new Item[] {ModItems.DIVINE_PICKAXE.get(), ModItems.SUPER_DIVINE_PICKAXE.get()}) {
            ItemStack stack = new ItemStack(item);
            // Both pickaxes should give 1.5F * 15 / 4 = 5.625 on the crystal block, whatever their
            // material.
            assertEquals(1.5F * 15 / 4, speed(p, stack), 1e-4);
            stack.m_41686_(TestGame.level(), crystalBlock, POS, p);
            assertEquals(1, stack.m_41613_());
            // After the mining hook the stack is still one item with zero damage.
            assertEquals(0, stack.m_41773_());
        }
    }

    @Test
    void templateTooltipListsTheFourCoatingRecipes() {
        // The tooltip is built with a null level; only translatable lines whose key ends in
        // recipe_line count as recipes.
        List<Component> lines = new ItemStack(ModItems.CRYSTAL_COATING_SMITHING_TEMPLATE.get()).m_41651_(null, TooltipFlag.f_256752_);
        List<Object[]> recipes = lines.stream().map(Component::m_214077_).filter(c -> c instanceof TranslatableContents t
                && t.m_237508_().endsWith("recipe_line")).map(c -> ((TranslatableContents) c).m_237523_()).toList();
        assertEquals(4, recipes.size());
        // The fourth recipe line's third argument is a component keyed to the coated boots.
        assertEquals(ModItems.ENCHANTMENT_COATED_BOOTS.get().m_5524_(),
                ((TranslatableContents) ((Component) recipes.get(3)[2]).m_214077_()).m_237508_());
    }
}
