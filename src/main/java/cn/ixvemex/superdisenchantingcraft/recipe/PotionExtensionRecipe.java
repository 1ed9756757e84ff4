/*
 * A shapeless crafting recipe that accepts exactly one of three potion item types plus one
 * enchantment crystal and outputs a fresh stack of that potion item with its effects rebuilt and
 * lengthened. The boolean grid check decides if the grid fits, and the stack-building override
 * then finds the potion again and copies its effects. The nested Serializer parses and writes
 * through the vanilla shapeless serializer and rewraps the result into this class, so the recipe
 * data uses the shapeless format.
 */
package cn.ixvemex.superdisenchantingcraft.recipe;

import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

public class PotionExtensionRecipe extends ShapelessRecipe {

    public PotionExtensionRecipe(ResourceLocation id, String group, ItemStack result, NonNullList<Ingredient> ingredients) {
        super(id, group, CraftingBookCategory.MISC, result, ingredients);
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
        // 找到药水物品
        ItemStack potion = ItemStack.f_41583_;
        // Slots are scanned in order and the first potion found is copied; the grid check already
        // rejects grids holding two potions.
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_() && (stack.m_41720_() == Items.f_42589_ || stack.m_41720_() == Items.f_42736_ || stack.m_41720_() == Items.f_42739_)) {
                potion = stack.m_41777_();
                break;
            }
        }
        // A grid with no potion yields an empty stack instead of failing.
        if (potion.m_41619_()) {
            return ItemStack.f_41583_;
        }

        ItemStack result = new ItemStack(potion.m_41720_());
        List<MobEffectInstance> extended = new ArrayList<>();
        for (MobEffectInstance effect : PotionUtils.m_43547_(potion)) {
            // Effects for which this check on their type is false get 1200 ticks added and keep
            // their other five fields, so 3600 becomes 4800; the rest are copied unchanged.
            if (!effect.m_19544_().m_8093_()) {
                // 延展时长，+60秒
                extended.add(new MobEffectInstance(
                    effect.m_19544_(),
                    effect.m_19557_() + 1200,
                    effect.m_19564_(),
                    effect.m_19571_(),
                    effect.m_19572_(),
                    effect.m_19575_()
                ));
            } else {
                extended.add(new MobEffectInstance(effect));
            }
        }
        // The result starts with no tag, gets a fixed base potion, then the rebuilt list as its
        // effects, so the original potion's own id is not carried over.
        PotionUtils.m_43549_(result, Potions.f_43598_);
        PotionUtils.m_43552_(result, extended);
        return result;
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        boolean hasPotion = false;
        boolean hasCrystal = false;
        int nonEmpty = 0;
        // Each filled slot is counted, and a second potion, a second crystal or any other item
        // returns false at once.
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                nonEmpty++;
                if (stack.m_41720_() == Items.f_42589_ || stack.m_41720_() == Items.f_42736_ || stack.m_41720_() == Items.f_42739_) {
                    if (hasPotion) return false;
                    hasPotion = true;
                } else if (stack.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get())) {
                    if (hasCrystal) return false;
                    hasCrystal = true;
                } else {
                    return false;
                }
            }
        }
        // True only for one potion and one crystal in any two slots, with every other slot empty.
        return hasPotion && hasCrystal && nonEmpty == 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.POTION_EXTENSION.get();
    }

    public static class Serializer implements RecipeSerializer<PotionExtensionRecipe> {
        @Override
        public PotionExtensionRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // The parsed group, result (read with a fixed RegistryAccess constant) and ingredients
            // are copied into a new instance so the recipe reports this class's serializer.
            ShapelessRecipe vanilla = RecipeSerializer.f_44077_.m_6729_(id, json);
            return new PotionExtensionRecipe(id, vanilla.m_6076_(), vanilla.m_8043_(RegistryAccess.f_243945_), vanilla.m_7527_());
        }

        @Override
        public PotionExtensionRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            ShapelessRecipe vanilla = RecipeSerializer.f_44077_.m_8005_(id, buf);
            return new PotionExtensionRecipe(id, vanilla.m_6076_(), vanilla.m_8043_(RegistryAccess.f_243945_), vanilla.m_7527_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, PotionExtensionRecipe recipe) {
            // Writing uses the vanilla format, matching the network read just above.
            RecipeSerializer.f_44077_.m_6178_(buf, recipe);
        }
    }
}
