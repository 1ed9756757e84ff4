// Stand-in for Minecraft's Block, written for this mod's calls.
package net.minecraft.world.level.block;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        // Each block has exactly one state here, while Minecraft builds one state for each
        // combination of the block's property values and picks one of them as the default.
        this.defaultState = new BlockState(this);
    }

    /** defaultBlockState. */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** asItem: the item whose block this is, or null. */
    @Override
    public Item m_5456_() {
        return Item.m_41439_(this);
    }

    public Item asItem() {
        return m_5456_();
    }

    /** getLootTable: blocks/<name> in the block's namespace. */
    public ResourceLocation m_60589_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id == null ? new ResourceLocation("minecraft", "empty") : new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
    }

    /** getDrops: rolls the block's loot table. */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity entity, ItemStack tool) {
        LootParams params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81461_, state)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                .m_287286_(LootContextParams.f_81463_, tool)
                .m_287289_(LootContextParams.f_81455_, entity)
                .m_287289_(LootContextParams.f_81462_, blockEntity)
                .m_287235_(LootContextParamSets.f_81421_);
        return level.m_7654_().m_278653_().m_278676_(state.m_60734_().m_60589_()).m_287195_(params);
    }

    /** dropResources. */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity entity, ItemStack tool) {
        // After dropping the loot, Minecraft also calls spawnAfterBreak on the state, but this
        // stub does not.
        if (level instanceof ServerLevel serverLevel) {
            for (ItemStack drop : m_49874_(state, serverLevel, pos, blockEntity, entity, tool)) {
                m_49840_(level, pos, drop);
            }
        }
    }

    /** popResource: spawns the stack as an item entity near the block's centre. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Unlike Minecraft, this stub does not check the doTileDrops game rule and does not give
        // the item entity its default pickup delay.
        if (level.f_46443_ || stack.m_41619_()) {
            return;
        }
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5 - 0.125;
        double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        level.m_7967_(new ItemEntity(level, x, y, z, stack));
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
