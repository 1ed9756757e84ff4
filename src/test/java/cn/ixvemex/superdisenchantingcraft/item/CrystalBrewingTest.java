/*
 * Checks that the enchantment crystal works as a brewing ingredient, using Forge's
 * BrewingRecipeRegistry on a dedicated-server test game. Setup registers one potion, and the
 * single test brews a bottle of it with a crystal. It then brews the result a second time, and
 * also a bottle of another base potion, and expects both of those to give an empty stack.
 */
package cn.ixvemex.superdisenchantingcraft.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** G12: a crystal brewed into a potion raises each effect's amplifier by one, once. */
class CrystalBrewingTest {
    /**
     * Set once in start and reused by the test, so it must be registered before any brew call.
     */
    private static Potion strength;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
        // The vanilla potion the game's registry would hold.
        strength = ((MappedRegistry<Potion>) ForgeRegistries.POTIONS).register(new ResourceLocation("strength"),
                new Potion(new MobEffectInstance(MobEffects.f_19600_, 3600)));
    }

    /**
     * Asks the registry what brewing the given bottle with one crystal produces; an empty stack
     * means no recipe accepted the pair.
     */
    private static ItemStack brew(ItemStack bottle) {
        return BrewingRecipeRegistry.getOutput(bottle, new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get()));
    }

    @Test
    void crystalAmplifiesAPotionOnceAndRefusesBasePotions() {
        ItemStack out = brew(PotionUtils.m_43549_(new ItemStack(Items.f_42589_), strength));
        List<MobEffectInstance> effects = PotionUtils.m_43547_(out);
        // Still exactly one effect, so the crystal changes the existing effect and adds none.
        assertEquals(1, effects.size());
        // Amplifier 0 becomes 1 while the duration stays at 3600, so only the amplifier moves.
        assertEquals(1, effects.get(0).m_19564_());
        assertEquals(3600, effects.get(0).m_19557_());
        // Brewing the amplified output again yields nothing, which is the "once" rule.
        assertTrue(brew(out).m_41619_());
        // A bottle holding Potions.f_43602_ is refused outright.
        assertTrue(brew(PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43602_)).m_41619_());
    }
}
