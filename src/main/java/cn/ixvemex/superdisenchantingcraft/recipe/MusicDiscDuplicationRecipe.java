/*
 * A shapeless crafting recipe that needs exactly one item tagged ItemTags.f_13158_ plus eight
 * ModItems.ENCHANTMENT_CRYSTAL items, in any slots. It returns the m_41777_ of the tagged item,
 * given 2 through m_41764_. Matching counts non-empty slots, tagged items and crystals. Building
 * the result only looks for the first tagged item. The serializer needs no extra fields.
 */
package cn.ixvemex.superdisenchantingcraft.recipe;

import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.Level;

public class MusicDiscDuplicationRecipe
extends CustomRecipe {
    public MusicDiscDuplicationRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    public boolean m_5818_(CraftingContainer container, Level level) {
        int discCount = 0;
        int crystalCount = 0;
        int itemCount = 0;
        for (int i = 0; i < container.m_6643_(); ++i) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            ++itemCount;
            // The continue means each stack counts as a disc or a crystal, never both; any other
            // item only raises itemCount.
            if (stack.m_204117_(ItemTags.f_13158_)) {
                ++discCount;
                continue;
            }
            if (!stack.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get())) continue;
            ++crystalCount;
        }
        // Requiring itemCount == 9 rejects any extra item, so the grid must hold one disc, eight
        // crystals and nothing else.
        return itemCount == 9 && discCount == 1 && crystalCount == 8;
    }

    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
        ItemStack disc = ItemStack.f_41583_;
        for (int i = 0; i < container.m_6643_(); ++i) {
            ItemStack stack = container.m_8020_(i);
            // The first tagged stack in slot order is used; after a match there is only one.
            if (!stack.m_204117_(ItemTags.f_13158_)) continue;
            disc = stack.m_41777_();
            break;
        }
        // This is reached when no slot holds a tagged stack, for example when called on a grid
        // that did not match.
        if (disc.m_41619_()) {
            return ItemStack.f_41583_;
        }
        disc.m_41764_(2);
        return disc;
    }

    public boolean m_8004_(int width, int height) {
        // The nine-item pattern needs nine slots, so a 3x3 grid (9) passes and a 2x2 grid (4)
        // fails.
        return width * height >= 9;
    }

    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.MUSIC_DISC_DUPLICATION.get();
    }

    public static class Serializer
    extends SimpleCraftingRecipeSerializer<MusicDiscDuplicationRecipe> {
        public Serializer() {
            super(MusicDiscDuplicationRecipe::new);
        }
    }
}
