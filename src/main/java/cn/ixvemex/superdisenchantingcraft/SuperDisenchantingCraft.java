package cn.ixvemex.superdisenchantingcraft;

import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's entry point: the loader constructs it once and it attaches every register of the mod
 * to the mod event bus.
 */
@Mod("super_disenchanting_craft")
public class SuperDisenchantingCraft {
    public SuperDisenchantingCraft() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEnchantments.ENCHANTMENTS.register(modEventBus);
        ModEffects.EFFECTS.register(modEventBus);
    }
}
