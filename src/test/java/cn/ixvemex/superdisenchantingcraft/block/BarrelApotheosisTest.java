package cn.ixvemex.superdisenchantingcraft.block;

import static cn.ixvemex.superdisenchantingcraft.block.DisenchantingBarrelTest.count;
import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.DisenchantingBarrelBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.MappedRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** E9 with Apotheosis present: affixed gear leaves the barrel into the salvaging table above. */
class BarrelApotheosisTest {
    /** A plain stand-in for Apotheosis's salvaging table: a block whose block entity takes items. */
    static class Table extends Block implements EntityBlock {
        static BlockEntityType<TableEntity> type;

        Table() {
            super(BlockBehaviour.Properties.m_284310_());
        }

        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new TableEntity(pos, state);
        }
    }

    static class TableEntity extends BlockEntity {
        final ItemStackHandler items = new ItemStackHandler(9);

        TableEntity(BlockPos pos, BlockState state) {
            super(Table.type, pos, state);
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> items).cast() : super.getCapability(cap, side);
        }
    }

    @Test
    void affixedUnenchantedGearGoesUpIntoTheSalvagingTable() {
        TestGame.start(Dist.DEDICATED_SERVER, "apotheosis");
        Table table = new Table();
        ((MappedRegistry<Block>) ForgeRegistries.BLOCKS).register(new ResourceLocation("apotheosis", "salvaging_table"), table);
        Table.type = BlockEntityType.Builder.<TableEntity>m_155273_(TableEntity::new, table).m_58966_(null);
        ServerLevel level = TestGame.level();
        BlockPos pos = new BlockPos(0, 64, 0);
        level.m_46597_(pos.m_7494_(), table.m_49966_());
        level.m_46597_(pos, ModBlocks.DISENCHANTING_BARREL.get().m_49966_());
        ItemStack affixed = new ItemStack(Items.f_42393_);
        CompoundTag affix = new CompoundTag();
        affix.m_128359_("rarity", "epic");
        affixed.m_41784_().m_128365_("affix_data", affix);
        DisenchantingBarrelBlockEntity barrel = (DisenchantingBarrelBlockEntity) level.m_7702_(pos);
        barrel.getItemHandler().insertItem(0, affixed, false);
        barrel.getItemHandler().insertItem(1, new ItemStack(Items.f_42411_), false);
        TestGame.tick(60);
        TableEntity above = (TableEntity) level.m_7702_(pos.m_7494_());
        assertEquals(1, count(above.items, Items.f_42393_));
        assertEquals(0, count(barrel.getItemHandler(), Items.f_42393_));
        assertEquals(1, count(barrel.getItemHandler(), Items.f_42411_));
    }
}
