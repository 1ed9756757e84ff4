/*
 * Loads the mod as a dedicated server with "apotheosis" among the other mods and stands an
 * Apotheosis salvaging table on top of a disenchanting barrel. Within 60 ticks, an Items.f_42393_
 * stack that carries an affix_data tag but no enchantments must leave the barrel for the table. A
 * plain Items.f_42411_ stack fed beside it must stay behind. Both item handlers are counted with
 * DisenchantingBarrelTest.count.
 */
package cn.ixvemex.superdisenchantingcraft.block;

import static cn.ixvemex.superdisenchantingcraft.block.DisenchantingBarrelTest.count;
import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.DisenchantingBarrelBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** E9 with Apotheosis present: affixed gear leaves the barrel into the salvaging table above. */
class BarrelApotheosisTest {
    @Test
    void affixedUnenchantedGearGoesUpIntoTheSalvagingTable() {
        // The load happens inside the test rather than in a @BeforeAll; the class holds this one
        // test only.
        TestGame.start(Dist.DEDICATED_SERVER, "apotheosis");
        Block table = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("apotheosis", "salvaging_table"));
        ServerLevel level = TestGame.level();
        BlockPos pos = new BlockPos(0, 64, 0);
        level.m_46597_(pos.m_7494_(), table.m_49966_());
        level.m_46597_(pos, ModBlocks.DISENCHANTING_BARREL.get().m_49966_());
        ItemStack affixed = new ItemStack(Items.f_42393_);
        CompoundTag affix = new CompoundTag();
        affix.m_128359_("rarity", "epic");
        // The compound "affix_data", holding a "rarity" string, is the only thing that sets this
        // stack apart; no enchantment is added.
        affixed.m_41784_().m_128365_("affix_data", affix);
        DisenchantingBarrelBlockEntity barrel = (DisenchantingBarrelBlockEntity) level.m_7702_(pos);
        barrel.getItemHandler().insertItem(0, affixed, false);
        barrel.getItemHandler().insertItem(1, new ItemStack(Items.f_42411_), false);
        TestGame.tick(60);
        // The table's handler is read from its DOWN face, the side that faces the barrel. If the
        // table has no handler, orElse(null) makes the failure surface inside count rather than
        // here.
        IItemHandler above = level.m_7702_(pos.m_7494_()).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.DOWN).orElse(null);
        assertEquals(1, count(above, Items.f_42393_));
        assertEquals(0, count(barrel.getItemHandler(), Items.f_42393_));
        // The control stack in slot 1 must still be in the barrel, so only the affixed stack is
        // sent upward.
        assertEquals(1, count(barrel.getItemHandler(), Items.f_42411_));
    }
}
