// Stand-in for Minecraft's BuiltInRegistries, written for this mod's calls. The game content
// registries are the very objects ForgeRegistries holds; the creative tab registry is made here,
// so it must be initialised before the registry phase (the loader's bootstrap list names this
// class).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public class BuiltInRegistries {
    /** ENCHANTMENT. */
    public static final Registry<Enchantment> f_256876_ = (MappedRegistry<Enchantment>) ForgeRegistries.ENCHANTMENTS;
    public static final Registry<Enchantment> ENCHANTMENT = f_256876_;
    /** MOB_EFFECT. */
    public static final Registry<MobEffect> f_256974_ = (MappedRegistry<MobEffect>) ForgeRegistries.MOB_EFFECTS;
    /** CREATIVE_MODE_TAB. */
    public static final Registry<CreativeModeTab> f_279662_ = MappedRegistry.byKey(Registries.f_279569_) != null
            ? MappedRegistry.byKey(Registries.f_279569_)
            : new MappedRegistry<>(Registries.f_279569_);
}
