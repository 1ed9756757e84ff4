/*
 * Checks that, with the Curios side not loaded, the mod's curio items still work from ordinary
 * inventory slots and that fights still run. One test places the jetpack and amulet in plain
 * slots, raises the jump input and ticks. The other carries the core and book in the inventory,
 * swings a sword with the wave enchantment at one zombie and is then hit by another. Each test
 * uses its own named player.
 */
package cn.ixvemex.superdisenchantingcraft.curios;

import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicJetpackItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MirrorAmuletItem;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Without Curios: jetpack and mirror amulet work from the inventory, core and book fall back, fights run. */
class WithoutCuriosTest {
    @BeforeAll
    static void start() {
        // Started without the "curios" argument, so the items have no curio slots to sit in.
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    /**
     * With the jetpack in hotbar slot 3 and the amulet in inventory slot 20, twenty ticks of jump
     * input must lift the player, bring energy below 1200 and put the amulet's stored effect on
     * the player.
     */
    @Test
    void jetpackInTheHotbarAndAmuletInTheInventoryStillWork() {
        ServerPlayer player = TestGame.player("pack");
        ItemStack jetpack = new ItemStack(ModItems.MAGIC_JETPACK.get());
        player.m_150109_().m_6836_(3, jetpack);
        ItemStack amulet = new ItemStack(ModItems.MIRROR_AMULET.get());
        MirrorAmuletItem.addStoredEffect(amulet, new MobEffectInstance(MobEffects.f_19611_, 100000, 0));
        player.m_150109_().m_6836_(20, amulet);
        player.m_6853_(false);
        // The same persistent-data key that the worn jetpack test raises.
        player.getPersistentData().m_128379_("MagicJetpackInputJump", true);
        TestGame.tick(20);
        assertTrue(player.m_20184_().f_82480_ > 0);
        assertTrue(MagicJetpackItem.getEnergy(jetpack) < 1200.0);
        assertNotNull(player.m_21124_(MobEffects.f_19611_));
    }

    /**
     * With the core and book only carried, a wave from the enchanted sword must hurt a zombie
     * standing aside but not crystallize it. A hit on the player must still land, and max health
     * must stay at 20.
     */
    @Test
    void carriedCoreAndBookFallBackAndFightsRunWithoutCurios() {
        ServerPlayer player = TestGame.player("fallback");
        player.m_150109_().m_6836_(20, new ItemStack(ModItems.SWORD_CORE.get()));
        player.m_150109_().m_6836_(21, new ItemStack(ModItems.DECLARATORY_DELUSION_BOOK.get()));
        ItemStack sword = new ItemStack(Items.f_42393_);
        sword.m_41663_(ModEnchantments.CRYSTALLIZED_SWORD_WAVE.get(), 1);
        player.m_21008_(InteractionHand.MAIN_HAND, sword);
        // struck is at (0.5, 64, 2.5) and aside at (6.5, 64, 3.5), six blocks off along x, so only
        // the wave and not the direct hit can reach aside.
        Zombie struck = TestGame.spawn(new Zombie(TestGame.level()), 0.5, 64.0, 2.5);
        Zombie aside = TestGame.spawn(new Zombie(TestGame.level()), 6.5, 64.0, 3.5);
        // Five ticks pass before the attack and ten after it, so the spawns and the wave have both
        // run before health is read.
        TestGame.tick(5);
        player.m_5706_(struck);
        TestGame.tick(10);
        assertTrue(aside.m_21223_() < 20.0F);
        assertNull(aside.m_21124_(ModEffects.CRYSTALLIZATION.get()));

        float health = player.m_21223_();
        // hurt must return true and lower health: the carried items do not block a mob's hit.
        assertTrue(player.m_6469_(player.m_269291_().m_269333_(aside), 2.0F));
        assertTrue(player.m_21223_() < health);
        assertEquals(20.0, player.m_21051_(Attributes.f_22276_).m_22135_());
    }
}
