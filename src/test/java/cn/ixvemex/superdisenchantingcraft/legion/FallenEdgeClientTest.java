/*
 * Drives the Fallen Edge from a server player and watches a paired LocalPlayer in a ClientLevel.
 * The state packets the server sends should set the client's visual mode and persistent flags,
 * turn the local player's view onto the target and start or stop FallenEdgeChargeSound. The client
 * zombie is registered under the server zombie's entity id, so the target id carried by the
 * packets resolves to it on the client.
 */
package cn.ixvemex.superdisenchantingcraft.legion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.client.event.FallenEdgeClientEvents;
import cn.ixvemex.superdisenchantingcraft.client.sound.FallenEdgeChargeSound;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** F5: the state packet sets the client's state, locks the local player's aim and runs the charge sound. */
class FallenEdgeClientTest {
    @BeforeAll
    static void start() {
        // Starts the test game on the client side so that Minecraft.getInstance and the sound
        // manager are available.
        TestGame.start(Dist.CLIENT);
    }

    @Test
    void statePacketsDriveTheClientStateAimLockAndChargeSound() {
        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer player = TestGame.player("Aimer");
        ClientLevel clientLevel = new ClientLevel();
        LocalPlayer local = new LocalPlayer(clientLevel, "Aimer");
        // Joins the client level with the local player paired to the server player of the same
        // name, which routes packets sent to that player to this client.
        minecraft.joinWorld(clientLevel, local, player);
        local.m_6034_(0.5, 64, 0.5);
        // Both the server player and the local player hold the weapon, so each side sees it in the
        // main hand.
        for (var holder : new net.minecraft.world.entity.player.Player[] {player, local}) {
            holder.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.FALLEN_EDGE.get()));
        }
        Zombie target = TestGame.spawn(new Zombie(TestGame.level()), 2.5, 64, 12.5);
        Zombie seen = new Zombie(clientLevel);
        // Gives the client zombie the server zombie's id and puts it at the same spot, so
        // FallenEdgeTargetId matches it on the client.
        seen.m_20234_(target.m_19879_());
        seen.m_6034_(2.5, 64, 12.5);
        clientLevel.m_104627_(target.m_19879_(), seen);

        // The first use only activates the weapon: visual mode 1 and FallenEdgeActive on the local
        // player.
        player.m_21205_().m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        assertEquals(1, FallenEdgeClientEvents.getVisualMode(local));
        assertTrue(local.getPersistentData().m_128471_("FallenEdgeActive"));
        // The second use, plus one tick, starts a charge: mode 2, the server target's id, and a
        // FallenEdgeChargeSound playing.
        player.m_21205_().m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        TestGame.tick(1);
        assertEquals(2, FallenEdgeClientEvents.getVisualMode(local));
        assertEquals(target.m_19879_(), local.getPersistentData().m_128451_("FallenEdgeTargetId"));
        assertTrue(minecraft.getSoundManager().playing().stream().anyMatch(s -> s instanceof FallenEdgeChargeSound));

        // After m_91398_ runs on the client, the local player's look vector must point straight at
        // the target's mid-height from the eye (dot product 1).
        minecraft.m_91398_();
        Vec3 toTarget = seen.m_20182_().m_82520_(0, seen.m_20206_() * 0.5, 0).m_82546_(local.m_146892_()).m_82541_();
        assertEquals(1.0, local.m_20154_().m_82526_(toTarget), 1e-4);

        // Releasing the use on the server drops the client back to mode 1, clears
        // FallenEdgeCharging and stops the charge sound.
        player.m_21253_();
        assertEquals(1, FallenEdgeClientEvents.getVisualMode(local));
        assertFalse(local.getPersistentData().m_128471_("FallenEdgeCharging"));
        assertFalse(minecraft.getSoundManager().playing().stream().anyMatch(s -> s instanceof FallenEdgeChargeSound));
    }
}
