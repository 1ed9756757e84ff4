package cn.ixvemex.superdisenchantingcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.EchoFormAwakenEnchantment;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A1: the loader constructs the mod and its registers fill. */
class ModLoadTest {
    @BeforeAll
    static void load() {
        StandInLoader.start(Dist.DEDICATED_SERVER, Set.of());
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("super_disenchanting_craft", path);
    }

    @Test
    void enchantmentsAndEffectsAreRegisteredUnderTheirIds() {
        assertSame(ModEnchantments.EXECUTION_STRIKE.get(), ForgeRegistries.ENCHANTMENTS.getValue(id("execution_strike")));
        assertSame(ModEnchantments.SMART_BOWSTRING.get(), ForgeRegistries.ENCHANTMENTS.getValue(id("smart_bowstring")));
        assertInstanceOf(EchoFormAwakenEnchantment.class, ForgeRegistries.ENCHANTMENTS.getValue(id("echo_form_awaken")));
        assertEquals(44, ForgeRegistries.ENCHANTMENTS.getValues().stream()
                .filter(e -> ForgeRegistries.ENCHANTMENTS.getKey(e).m_135827_().equals("super_disenchanting_craft")).count());
        assertSame(ModEffects.CRYSTALLIZATION.get(), ForgeRegistries.MOB_EFFECTS.getValue(id("crystallization")));
        assertEquals(4, ModEffects.CRYSTALLIZATION.get().m_19485_().size());
    }
}
