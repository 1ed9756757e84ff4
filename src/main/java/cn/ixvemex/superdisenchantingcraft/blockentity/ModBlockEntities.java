/*
 * Registers two block entity types in the mod's namespace, each built from a constructor reference
 * and bound to exactly one block from ModBlocks. The supplier lambdas call get() on those block
 * entries, which works because Forge creates blocks before block entity types.
 */
package cn.ixvemex.superdisenchantingcraft.blockentity;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.CrystalTurretBaseBlockEntity;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.DisenchantingBarrelBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister
            .create(ForgeRegistries.BLOCK_ENTITY_TYPES, "super_disenchanting_craft");

    /**
     * Only the barrel block is listed in the array, so this type belongs to that block alone; the
     * turret base type below follows the same pattern.
     */
    public static final RegistryObject<BlockEntityType<DisenchantingBarrelBlockEntity>> DISENCHANTING_BARREL =
            BLOCK_ENTITIES.register("disenchanting_barrel",
                    () -> BlockEntityType.Builder.m_155273_(DisenchantingBarrelBlockEntity::new,
                            new Block[]{ModBlocks.DISENCHANTING_BARREL.get()}).m_58966_(null));

    public static final RegistryObject<BlockEntityType<CrystalTurretBaseBlockEntity>> CRYSTAL_TURRET_BASE =
            BLOCK_ENTITIES.register("crystal_turret_base",
                    () -> BlockEntityType.Builder.m_155273_(CrystalTurretBaseBlockEntity::new,
                            new Block[]{ModBlocks.CRYSTAL_TURRET_BASE.get()}).m_58966_(null));
}
