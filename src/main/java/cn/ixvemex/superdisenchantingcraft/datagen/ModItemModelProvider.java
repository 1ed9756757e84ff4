/*
 * Writes item model files for seven items. Each basicItem call makes a flat generated model whose
 * layer0 texture is the item's registry path under item/, so every item listed needs a texture at
 * that path.
 */
package cn.ixvemex.superdisenchantingcraft.datagen;

import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import net.minecraft.data.PackOutput;
import net.minecraftforge.client.model.generators.ItemModelProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ModItemModelProvider extends ItemModelProvider {
    public ModItemModelProvider(PackOutput output, ExistingFileHelper helper) {
        super(output, "super_disenchanting_craft", helper);
    }

    @Override
    protected void registerModels() {
        // Items not in this list, such as the crystal sword, get no model from this provider.
        basicItem(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get());
        basicItem(ModItems.COMPRESSED_OVERDRIVE_CORE.get());
        basicItem(ModItems.ULTRA_COMPRESSED_OVERDRIVE_CORE.get());
        basicItem(ModItems.ENCHANTMENT_CRYSTAL.get());
        basicItem(ModItems.CRYSTAL_COATING_SMITHING_TEMPLATE.get());
        basicItem(ModItems.ENCHANTMENT_CRYSTAL_PICKAXE.get());
        basicItem(ModItems.RAINBOW_MYSTERY_FLOWER.get());
    }
}
