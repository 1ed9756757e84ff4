/*
 * Checks client and server behaviour together on a client-side test game with the Curios mod
 * loaded. Before every test, join creates a server player and a matching client player joined into
 * a fresh client level. Tests then drive one side and assert the other: server state such as the
 * stomach counter, Fallen Edge state, jetpack mode and turret power must show on the client as HUD
 * text, particles, item renders, sounds or stored data. Client input such as key events, movement
 * input and a left click on air must reach the server. The helpers hud, renderPlayer and rendered
 * post the game's draw events and read what was recorded, while hold and wear equip both sides.
 */
package cn.ixvemex.superdisenchantingcraft.client;

import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.client.event.CrystalTurretClientEvents;
import cn.ixvemex.superdisenchantingcraft.client.event.FallenEdgeClientEvents;
import cn.ixvemex.superdisenchantingcraft.client.sound.FallenEdgeChargeSound;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.entity.custom.SwordWaveEntity;
import cn.ixvemex.superdisenchantingcraft.event.ModEnchantmentEvents;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicJetpackItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import net.minecraftforge.network.StandInNetwork;
import cn.ixvemex.superdisenchantingcraft.network.JetpackControlPacket;
import cn.ixvemex.superdisenchantingcraft.network.ModNetwork;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import java.util.Arrays;
import net.minecraft.network.chat.contents.TranslatableContents;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import cn.ixvemex.superdisenchantingcraft.item.custom.AdaptiveContainerItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MirrorAmuletItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** H1, H3, H4, H5, H7 with Curios: the server's packets reach the joined client, which draws and sends. */
class ClientPlayWithCuriosTest {
    /**
     * Counts joins; it names players Steve1, Steve2 and so on, and spaces them 200.5 blocks apart
     * along x, so the first test's player stands at 200.5 and the second at 401.
     */
    static int players;
    /**
     * The current test's server and client players, replaced in join before every test.
     */
    static ServerPlayer server;
    static LocalPlayer local;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.CLIENT, "curios");
    }

    /** A fresh player on both sides, the client's copy under the server's network id. */
    @BeforeEach
    void join() {
        // The pre-increment makes the name and position agree on the same count.
        server = TestGame.spawn(TestGame.player("Steve" + ++players), players * 200.5, 64, 0.5);
        // Every test gets its own client level, so client entities and state from an earlier test
        // do not carry over.
        ClientLevel level = new ClientLevel();
        local = new LocalPlayer(level, server.m_7755_().getString());
        local.m_20234_(server.m_19879_());
        local.m_6034_(server.m_20185_(), 64, 0.5);
        mc().joinWorld(level, local, server);
        // Empties the recorded item renders so rendered() sees only this test's draws.
        mc().m_91291_().clearRendered();
    }

    static Minecraft mc() {
        return Minecraft.getInstance();
    }

    /**
     * The stomach test expects exactly one text after these two posts, so the counter is drawn for
     * only one of the two overlays.
     */
    static GuiGraphics hud() {
        GuiGraphics g = new GuiGraphics();
        // The game posts Post once for each overlay it draws.
        for (NamedGuiOverlay overlay : List.of(new NamedGuiOverlay(VanillaGuiOverlay.HOTBAR.id()), new NamedGuiOverlay(new ResourceLocation("chat_panel")))) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(mc().getWindow(), g, 0f, overlay));
        }
        return g;
    }

    static void hold(ItemStack stack) {
        server.m_21008_(InteractionHand.MAIN_HAND, stack);
        // The client gets its own stack from m_41777_, so the two sides do not share one object.
        local.m_21008_(InteractionHand.MAIN_HAND, stack.m_41777_());
    }

    static void wear(Player player, ItemStack stack) {
        // Inserts into slot 0 of the crystal_artifice curios slot, which the turret, cube and
        // adaptive container tests all use.
        CuriosApi.getCuriosInventory(player).orElse(null).getStacksHandler("crystal_artifice").get().getStacks()
                .insertItem(0, stack, false);
    }

    static void renderPlayer() {
        // The vertex consumer overrides nothing, so checks read item renders through rendered()
        // instead of vertex data.
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(local, 0f, new PoseStack(), type -> new VertexConsumer() {}, 0));
    }

    static List<ItemStack> rendered() {
        return mc().m_91291_().rendered().stream().map(r -> r.stack()).toList();
    }

    @Test
    void stomachSyncShowsTheCounterRightOfTheHotbarOnlyWhileFilled() {
        ItemStack chest = new ItemStack(Items.f_42465_);
        // The counter needs a chest item carrying DAVID_DAI before the stomach value is sent to
        // the client.
        chest.m_41663_(ModEnchantments.DAVID_DAI.get(), 1);
        server.m_8061_(EquipmentSlot.CHEST, chest);
        server.getPersistentData().m_128405_("SuperDisenchantingCraftDavidDaiStomach", 37);
        // Twenty ticks give the server time to sync the stored 37 to the client value read below.
        TestGame.tick(20);
        assertEquals(37, ModEnchantmentEvents.getClientStomachValue());
        List<GuiGraphics.Text> texts = hud().texts();
        assertEquals(1, texts.size());
        GuiGraphics.Text text = texts.get(0);
        assertEquals("胃袋: 37", text.text());
        // The text sits 95 pixels right of the screen's centre and 39 above the bottom: a 640 by
        // 480 window would put it at 415, 441.
        assertEquals(mc().getWindow().m_85445_() / 2 + 95, text.x());
        assertEquals(mc().getWindow().m_85446_() - 39, text.y());

        // Setting the value to 0 must remove the text entirely after the next sync.
        server.getPersistentData().m_128405_("SuperDisenchantingCraftDavidDaiStomach", 0);
        TestGame.tick(20);
        assertTrue(hud().texts().isEmpty());
    }

    @Test
    void fallenEdgeStateReachesTheClientAndChargingPlaysTheChargeSound() {
        hold(new ItemStack(ModItems.FALLEN_EDGE.get()));
        // The first use on the server activates the edge; its client flag and visual mode 1 must
        // arrive without any tick.
        server.m_21120_(InteractionHand.MAIN_HAND).m_41682_(TestGame.level(), server, InteractionHand.MAIN_HAND);
        assertTrue(local.getPersistentData().m_128471_("FallenEdgeActive"));
        assertEquals(1, FallenEdgeClientEvents.getVisualMode(local));

        server.m_146922_(-90f);
        // The zombie spawns 6 blocks along x on the server, and a client copy under the same id is
        // added so the client can resolve FallenEdgeTargetId to an entity.
        Zombie target = TestGame.spawn(new Zombie(TestGame.level()), server.m_20185_() + 6, 64, 0.5);
        Zombie seen = new Zombie(local.m_9236_());
        seen.m_20234_(target.m_19879_());
        seen.m_6034_(target.m_20185_(), 64, 0.5);
        ((ClientLevel) local.m_9236_()).m_104627_(target.m_19879_(), seen);
        // A second use starts charging at the target; after one tick the client holds its id,
        // visual mode 2 and a playing charge sound.
        server.m_21120_(InteractionHand.MAIN_HAND).m_41682_(TestGame.level(), server, InteractionHand.MAIN_HAND);
        TestGame.tick(1);
        assertEquals(target.m_19879_(), local.getPersistentData().m_128451_("FallenEdgeTargetId"));
        assertEquals(2, FallenEdgeClientEvents.getVisualMode(local));
        assertTrue(mc().getSoundManager().playing().stream().anyMatch(FallenEdgeChargeSound.class::isInstance));
        BakedModel model = mc().getModelManager().m_119422_(new ModelResourceLocation(ModItems.FALLEN_EDGE.getId(), "inventory"));
        // While charging, the item's override must return a model other than the base one.
        assertNotSame(model, model.m_7343_().m_173464_(model, local.m_21205_(), null, local, 0));
        mc().m_91398_();
        // The -90 set on the server side must read back through m_146908_ on the client after
        // m_91398_.
        assertEquals(-90f, local.m_146908_(), 1e-3f);

        // After m_5810_ and a tick the client returns to visual mode 1 and the standing pose, and
        // the charge sound stops.
        server.m_5810_();
        TestGame.tick(1);
        assertEquals(1, FallenEdgeClientEvents.getVisualMode(local));
        assertEquals(Pose.STANDING, local.m_20089_());
        local.m_20124_(Pose.CROUCHING);
        mc().m_91398_();
        assertEquals(Pose.CROUCHING, local.m_20089_(), "only the charge pose is undone");
        assertTrue(mc().getSoundManager().playing().stream().noneMatch(FallenEdgeChargeSound.class::isInstance));
    }

    @Test
    void anotherPlayersActiveFallenEdgeShedsParticlesAroundThemOnThisClient() {
        // A second player 3 blocks along x, with a client copy registered in this client's level
        // under the server's id, so this client can see the other player's state.
        ServerPlayer otherServer = TestGame.spawn(TestGame.player("Edge" + players), server.m_20185_() + 3, 64, 0.5);
        LocalPlayer other = new LocalPlayer((ClientLevel) local.m_9236_(), "Edge" + players);
        other.m_20234_(otherServer.m_19879_());
        other.m_6034_(otherServer.m_20185_(), 64, 0.5);
        ((ClientLevel) local.m_9236_()).m_104630_(other.m_19879_(), other);
        ItemStack edge = new ItemStack(ModItems.FALLEN_EDGE.get());
        otherServer.m_21008_(InteractionHand.MAIN_HAND, edge);
        // The edge is used by the other server player, and its visual mode must reach this client
        // for the other player, not the local one.
        edge.m_41682_(TestGame.level(), otherServer, InteractionHand.MAIN_HAND);
        assertEquals(1, FallenEdgeClientEvents.getVisualMode(other));
        // Starts from an empty particle list so only particles from the 60 calls below are
        // counted; every one must lie within 0.45 on x of the other player.
        mc().f_91061_.m_107391_();
        for (int i = 0; i < 60; i++) {
            mc().m_91398_();
        }
        assertTrue(mc().f_91061_.particles().stream().allMatch(p -> Math.abs(p.x() - other.m_20185_()) <= 0.45));
        assertFalse(mc().f_91061_.particles().isEmpty());
    }

    @Test
    void leftClickOnAirWithTheSwordWaveEnchantmentFiresAWaveOnTheServerThatRendersAlongItsAim() {
        ItemStack sword = new ItemStack(Items.f_42393_);
        sword.m_41663_(ModEnchantments.CRYSTALLIZED_SWORD_WAVE.get(), 1);
        hold(sword);
        TestGame.tick(5);
        // The event is posted on the client player only, so the wave found on the server within 8
        // of the server player proves the click was sent across.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(local));
        List<SwordWaveEntity> waves = TestGame.level().m_45976_(SwordWaveEntity.class, server.m_20191_().m_82400_(8));
        assertEquals(1, waves.size());

        @SuppressWarnings("unchecked")
        EntityRenderer<SwordWaveEntity> renderer = (EntityRenderer<SwordWaveEntity>) EntityRenderers
                .m_174049_(new EntityRendererProvider.Context()).get(waves.get(0).m_6095_());
        List<Vector3d> vertices = new ArrayList<>();
        List<Integer> overlays = new ArrayList<>();
        renderer.m_7392_(waves.get(0), 0f, 0f, new PoseStack(), type -> new VertexConsumer() {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                vertices.add(new Vector3d(x, y, z));
                return this;
            }

            @Override
            public VertexConsumer m_86008_(int overlay) {
                overlays.add(overlay);
                return this;
            }
        }, 0);
        // Every vertex uses the single overlay value OverlayTexture.f_118083_.
        assertEquals(List.of(OverlayTexture.f_118083_), overlays.stream().distinct().toList());
        // The expected count of 480 is written as 30 * 4 * 4; the furthest vertex reaches z 1.685.
        assertEquals(30 * 4 * 4, vertices.size());
        assertEquals(1.685, vertices.stream().mapToDouble(v -> v.z).max().orElseThrow(), 1e-3);
    }

    @Test
    void hKeyTogglesTheJetpackModeOnTheServerAndTicksSendTheClampedInputAndTheHudShowsTheBar() {
        ItemStack jetpack = new ItemStack(ModItems.MAGIC_JETPACK.get());
        MagicJetpackItem.setEnergy(jetpack, 600);
        server.m_150109_().m_6836_(0, jetpack);
        TestGame.tick(1);
        boolean boost = MagicJetpackItem.isBoostMode(jetpack);
        // Key 72 is pressed and then released with action 0; the mode flips on the server-side
        // stack, which is the one placed in inventory slot 0.
        mc().f_91068_.m_90893_(0, 72, 0, 1, 0);
        mc().f_91068_.m_90893_(0, 72, 0, 0, 0);
        assertNotEquals(boost, MagicJetpackItem.isBoostMode(jetpack));

        // Forward 3.5 lies outside the allowed range and arrives on the server as 1.0, while
        // strafe -0.2 passes through unchanged.
        local.f_108618_.f_108572_ = true;
        local.f_108618_.f_108567_ = 3.5f;
        local.f_108618_.f_108566_ = -0.2f;
        mc().f_91061_.m_107391_();
        mc().m_91398_();
        // One client step with jump held gives exactly 8 particles.
        assertEquals(8, mc().f_91061_.particles().size());
        assertTrue(server.getPersistentData().m_128471_("MagicJetpackInputJump"));
        assertEquals(1.0f, server.getPersistentData().m_128457_("MagicJetpackInputForward"));
        assertEquals(-0.2f, server.getPersistentData().m_128457_("MagicJetpackInputStrafe"));

        TestGame.tick(1);
        // One tick of flight must spend some of the 600 energy; the HUD text shows the floored
        // value out of 1200.
        int energy = (int) Math.floor(MagicJetpackItem.getEnergy(jetpack));
        assertTrue(energy > 0 && energy < 600);
        GuiGraphics g = hud();
        // The label follows the mode after the toggle, so it is chosen from boost captured before
        // the key press.
        assertEquals((boost ? "悬停" : "推进") + " " + energy + "/1200", g.texts().get(0).text());
        // The second rect is the filled bar, 124 pixels wide at full energy and starting at 12:
        // 599 energy gives 12 + 61 = 73.
        assertEquals(12 + (int) (124 * energy / 1200.0), g.rects().get(1).x2());
        assertEquals(4, g.rects().size());
    }

    @Test
    void hWithoutAJetpackSendsNothingAndNonFiniteInputClearsTheStoredInput() {
        // The packet count is read before the key press, so any packet sent without a jetpack
        // would show as growth.
        int sent = StandInNetwork.sentToServer().size();
        mc().f_91068_.m_90893_(0, 72, 0, 1, 0);
        mc().f_91068_.m_90893_(0, 72, 0, 0, 0);
        mc().m_91398_();
        assertEquals(sent, StandInNetwork.sentToServer().size());
        server.m_150109_().m_6836_(0, new ItemStack(ModItems.MAGIC_JETPACK.get()));
        server.getPersistentData().m_128379_("MagicJetpackInputJump", true);
        // A forward value of NaN must clear the stored input, removing the jump key set just
        // before.
        ModNetwork.CHANNEL.sendToServer(JetpackControlPacket.input(true, Float.NaN, 0f));
        assertFalse(server.getPersistentData().m_128441_("MagicJetpackInputJump"));
    }

    @Test
    void wornTurretFiresLasersDrawnOnTheClientSyncsItsPowerAndFloatsItsGemOverTheWearer() throws Exception {
        wear(server, new ItemStack(ModItems.CRYSTAL_TURRET.get()));
        wear(local, new ItemStack(ModItems.CRYSTAL_TURRET.get()));
        TestGame.tick(1);
        // Sets 24 hits and a last fire time far in the past so the turret fires at the zombie
        // placed 4 blocks away on the next tick.
        server.getPersistentData().m_128405_("CrystalTurretHits", 24);
        server.getPersistentData().m_128356_("CrystalTurretLastFire", -100L);
        TestGame.spawn(new Zombie(TestGame.level()), server.m_20185_() + 4, 64, 0.5);
        mc().f_91061_.m_107391_();
        TestGame.tick(1);
        assertFalse(mc().f_91061_.particles().isEmpty());

        // POWER_TARGET is private, so it is read by reflection; it maps a player's entity id to
        // the power synced to the client, 1.0 here.
        Field field = CrystalTurretClientEvents.class.getDeclaredField("POWER_TARGET");
        field.setAccessible(true);
        assertEquals(1.0f, ((Map<?, ?>) field.get(null)).get(server.m_19879_()));

        renderPlayer();
        assertTrue(rendered().stream().anyMatch(s -> s.m_150930_(ModItems.CRYSTAL_TURRET_GEM.get())));
    }

    @Test
    void wornCubeOrbitsItsWearerAndWornAdaptiveContainerTurnsItsWheelOverhead() {
        // Only the cube is worn by the local player, so its render must be the sole recorded item.
        wear(local, new ItemStack(ModItems.DIMENSIONAL_CURIO_CUBE.get()));
        renderPlayer();
        assertEquals(List.of(ModItems.DIMENSIONAL_CURIO_CUBE.get()), rendered().stream().map(ItemStack::m_41720_).toList());
        // This client player is never added to the level; rendering it appends the wheel as the
        // second recorded item.
        LocalPlayer other = new LocalPlayer((ClientLevel) local.m_9236_(), "Other" + players);
        wear(other, new ItemStack(ModItems.ADAPTIVE_CONTAINER.get()));
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(other, 0f, new PoseStack(), type -> new VertexConsumer() {}, 0));
        assertEquals(ModItems.ADAPTIVE_WHEEL.get(), rendered().get(1).m_41720_());
        // m31 is the y translation of the render pose, expected 0.42 above the other player's
        // height within 0.031.
        assertEquals(other.m_20206_() + 0.42, mc().m_91291_().rendered().get(1).pose().m31(), 0.031);
    }

    /** Each tooltip line as its key followed by its arguments. */
    static List<String> tooltip(ItemStack stack) {
        // Translatable lines become the key followed by the argument list in brackets, so the fall
        // record reads as key[Cliff, ..., 8, 8]; other lines use their plain string.
        return stack.m_41651_(local, TooltipFlag.f_256752_).stream().map(line -> line.m_214077_() instanceof TranslatableContents t
                ? t.m_237508_() + Arrays.stream(t.m_237523_()).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toList()
                : line.getString()).toList();
    }

    @Test
    void shiftTooltipsListAdaptiveRecordsMirrorEffectsAndTheForgedEdgeRecord() {
        ItemStack container = new ItemStack(ModItems.ADAPTIVE_CONTAINER.get());
        // Nine identical fall records plus one zombie attack record; the tooltip lists the fall
        // record with 8 and the zombie record with 1, each followed by 8.
        for (int i = 0; i < 9; i++) {
            AdaptiveContainerItem.record(container, new AdaptiveContainerItem.DamageSourceData("fall|x", "fall", "x", "Cliff"));
        }
        Zombie zombie = TestGame.spawn(new Zombie(TestGame.level()), server.m_20185_() + 2, 64, 0.5);
        AdaptiveContainerItem.record(container, AdaptiveContainerItem.describe(server.m_269291_().m_269333_(zombie)));
        ItemStack amulet = new ItemStack(ModItems.MIRROR_AMULET.get());
        MirrorAmuletItem.addStoredEffect(amulet, new MobEffectInstance(MobEffects.f_19611_, 3600, 1));
        ItemStack claymore = new ItemStack(ModItems.FORGED_CRYSTALS_CLAYMORE.get());
        claymore.m_41784_().m_128350_("ForgedEdgeHighestDamage", 7.5f);
        String key = "item.super_disenchanting_craft.";
        // Without key 340 held the records header is absent from the tooltip.
        assertFalse(tooltip(container).contains(key + "adaptive_container.records_header[]"));
        mc().f_91068_.m_90893_(0, 340, 0, 1, 0);
        try {
            List<String> lines = tooltip(container);
            assertEquals(List.of(key + "adaptive_container.records_header[]",
                    key + "adaptive_container.record[Cliff, " + key + "adaptive_container.damage.fall, 8, 8]",
                    key + "adaptive_container.record[entity.minecraft.zombie, " + key + "adaptive_container.damage.mob_attack, 1, 8]"),
                    lines.subList(lines.size() - 3, lines.size()));
            // The stored amplifier 1 shows as 2 and 3600 ticks as 3.0 min, since 3600 / 20 / 60 =
            // 3.
            assertTrue(tooltip(amulet).stream().anyMatch(line -> line.matches(".*stored_entry\\[effect.minecraft.\\w+, 2, 3.0 min]")));
            // The stored 7.5 damage prints with two decimals as 7.50.
            assertTrue(tooltip(claymore).contains(key + "forged_crystals_claymore.record[7.50]"));
        } finally {
            // The release runs in finally so a failed assertion does not leave the key held for
            // later tests.
            mc().f_91068_.m_90893_(0, 340, 0, 0, 0);
        }
    }
}
