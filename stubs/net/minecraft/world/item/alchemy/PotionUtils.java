// Stand-in for Minecraft's PotionUtils, written for this mod's calls: a potion stack names its
// potion in "Potion" and carries extra effects in "CustomPotionEffects".
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class PotionUtils {
    /** getMobEffects: the potion's effects, then the custom ones. */
    public static List<MobEffectInstance> m_43547_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        List<MobEffectInstance> effects = new ArrayList<>(getPotion(tag).m_43488_());
        getCustomEffects(tag, effects);
        return effects;
    }

    /** getPotion. */
    public static Potion m_43579_(ItemStack stack) {
        return getPotion(stack.m_41783_());
    }

    private static Potion getPotion(@Nullable CompoundTag tag) {
        return tag == null ? Potions.f_43598_ : Potion.m_43489_(tag.m_128461_("Potion"));
    }

    private static void getCustomEffects(@Nullable CompoundTag tag, List<MobEffectInstance> effects) {
        if (tag == null || !tag.m_128425_("CustomPotionEffects", Tag.TAG_LIST)) return;
        ListTag list = tag.m_128437_("CustomPotionEffects", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(entry.m_128461_("forge:id")));
            if (effect != null) {
                // Missing flags read as false here. The game's MobEffectInstance.load makes
                // ShowParticles default to true and ShowIcon default to the ShowParticles value,
                // and it also reads a hidden effect, which this stub skips.
                effects.add(new MobEffectInstance(effect, entry.m_128451_("Duration"), entry.m_128445_("Amplifier"),
                        entry.m_128471_("Ambient"), entry.m_128471_("ShowParticles"), entry.m_128471_("ShowIcon")));
            }
        }
    }

    /** setPotion: the empty potion removes the "Potion" key. */
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        ResourceLocation id = ForgeRegistries.POTIONS.getKey(potion);
        if (potion == Potions.f_43598_) {
            stack.m_41749_("Potion");
        } else if (id != null) {
            stack.m_41784_().m_128359_("Potion", id.toString());
        }
        return stack;
    }

    /** setCustomEffects: writes the effects as the "CustomPotionEffects" list (a new list, as in the game). */
    public static ItemStack m_43552_(ItemStack stack, Collection<MobEffectInstance> effects) {
        if (effects.isEmpty()) return stack;
        CompoundTag tag = stack.m_41784_();
        ListTag list = new ListTag();
        for (MobEffectInstance effect : effects) {
            CompoundTag entry = new CompoundTag();
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_());
            entry.m_128359_("forge:id", String.valueOf(id));
            entry.m_128344_("Amplifier", (byte) effect.m_19564_());
            entry.m_128405_("Duration", effect.m_19557_());
            entry.m_128379_("Ambient", effect.m_19571_());
            entry.m_128379_("ShowParticles", effect.m_19572_());
            entry.m_128379_("ShowIcon", effect.m_19575_());
            list.add(entry);
        }
        tag.m_128365_("CustomPotionEffects", list);
        return stack;
    }
}
