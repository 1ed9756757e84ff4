/*
 * Declares the mod's blocks in a Forge deferred register under the "super_disenchanting_craft"
 * namespace and pairs each one with a block item of the same name. Each block field passes a
 * construction lambda to registerBlock. registerBlock registers the block in BLOCKS, then
 * registers a BlockItem in ModItems.ITEMS that looks the block up through the returned
 * RegistryObject.
 */
package cn.ixvemex.superdisenchantingcraft.block;

import cn.ixvemex.superdisenchantingcraft.block.custom.CrystalTurretBaseBlock;
import cn.ixvemex.superdisenchantingcraft.block.custom.DisenchantingBarrelBlock;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    /**
     * Forge fills these entries only during its registry events, so calling get() on any field
     * below before then fails.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "super_disenchanting_craft");


    public static final RegistryObject<Block> DISENCHANTING_BARREL = registerBlock("disenchanting_barrel",
            () -> new DisenchantingBarrelBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60913_(2.5f, 3.0f)
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()));

    /**
     * A plain Block with no custom class; the state -> 15 lambda returns 15 for every block state.
     */
    public static final RegistryObject<Block> ENCHANTMENT_CRYSTAL_BLOCK = registerBlock("enchantment_crystal_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60978_(1.5f)
                    .m_60918_(SoundType.f_154654_)
                    .m_60953_(state -> 15)
                    .m_60999_()));

    public static final RegistryObject<Block> CRYSTAL_TURRET_BASE = registerBlock("crystal_turret_base",
            () -> new CrystalTurretBaseBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_)
                    .m_60913_(5.0f, 1200.0f)
                    .m_60918_(SoundType.f_154654_)
                    .m_60955_()));

    /**
     * The item supplier calls ret.get() only when Forge builds items, which comes after blocks in
     * its registry order, so the block already exists by then.
     */
    private static <T extends Block> RegistryObject<T> registerBlock(String name, Supplier<T> block) {
        RegistryObject<T> ret = BLOCKS.register(name, block);
        ModItems.ITEMS.register(name, () -> new BlockItem(ret.get(), new Item.Properties().m_41487_(64)));
        return ret;
    }

    public static void register() {
    }
}
