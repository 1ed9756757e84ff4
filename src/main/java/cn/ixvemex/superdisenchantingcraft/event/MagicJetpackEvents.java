/*
 * Drives jetpack flight on the server each player tick and cancels fall events while a jetpack is
 * active. onPlayerTick locates the jetpack with findJetpack, initializes and charges it, then
 * passes the movement input stored in the player's persistent data to applyFlightMotion. That
 * method picks a vertical target, pays the energy cost, and adjusts horizontal and vertical
 * motion. Whenever no jetpack is found or it is inactive, clearInput removes the three stored
 * input keys so old input is not read on a later tick.
 */
package cn.ixvemex.superdisenchantingcraft.event;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicJetpackItem;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public final class MagicJetpackEvents {
    private MagicJetpackEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.player.m_9236_().f_46443_)
            return;
        if (!(event.player instanceof ServerPlayer player))
            return;
        if (player.m_5833_())
            return;
        if (event.phase != TickEvent.Phase.END)
            return;
        ItemStack jetpack = findJetpack(player);
        if (jetpack.m_41619_()) {
            clearInput(player);
            return;
        }
        // Initialization and charging happen on every tick that finds a jetpack, before isActive
        // decides whether flight applies.
        MagicJetpackItem.initialize(jetpack);
        MagicJetpackItem.chargeFromAvailableSources(player, jetpack);
        if (!MagicJetpackItem.isActive(jetpack)) {
            clearInput(player);
            return;
        }
        // Reset on each active tick, matching onLivingFall, which zeroes the same field.
        player.f_19789_ = 0.0f;
        CompoundTag data = player.getPersistentData();
        float forward = data.m_128457_("MagicJetpackInputForward");
        float strafe = data.m_128457_("MagicJetpackInputStrafe");
        boolean jump = data.m_128471_("MagicJetpackInputJump");
        // Hover is any mode that isBoostMode rejects. The mode changes vertical speed, energy cost
        // and horizontal speed inside applyFlightMotion.
        boolean hoverMode = !MagicJetpackItem.isBoostMode(jetpack);
        applyFlightMotion(player, forward, strafe, jump, hoverMode, jetpack);
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        // Checks isActive without calling initialize or chargeFromAvailableSources, so it relies
        // on whatever stack state the tick handler left.
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) {
            return;
        }

        ItemStack jetpack = findJetpack(player);
        if (jetpack.m_41619_() || !MagicJetpackItem.isActive(jetpack)) {
            return;
        }

        event.setCanceled(true);
        player.f_19789_ = 0.0f;
    }

    /**
     * Returns true only when motion was applied. It returns false when getVerticalTarget gives
     * null or consumeEnergy fails, and in both cases no motion is changed. A null energyStack
     * skips the energy check; hovering without jump costs HOVER_COST, and anything else costs
     * FLIGHT_COST.
     */
    public static boolean applyFlightMotion(Player player, float forward, float strafe, boolean jump, boolean hoverMode,
                                             ItemStack energyStack) {
        Double targetY = getVerticalTarget(player, jump, hoverMode);
        if (targetY == null) {
            return false;
        }
        if (energyStack != null) {
            double cost = hoverMode && !jump ? MagicJetpackItem.HOVER_COST : MagicJetpackItem.FLIGHT_COST;
            if (!MagicJetpackItem.consumeEnergy(energyStack, cost)) {
                return false;
            }
        }

        // Hover gives 0.016, or 0 while m_6069_ holds; boost uses HORIZONTAL_SPEED. Either is
        // multiplied by SPRINT_HORIZONTAL_MULTIPLIER while m_20142_ holds and m_20096_ does not.
        double horizontalSpeed = hoverMode ? (player.m_6069_() ? 0.0d : 0.016d) : MagicJetpackItem.HORIZONTAL_SPEED;
        if (player.m_20142_() && !player.m_20096_()) {
            horizontalSpeed *= MagicJetpackItem.SPRINT_HORIZONTAL_MULTIPLIER;
        }
        applyRelativeHorizontalMotion(player, forward, strafe, horizontalSpeed);

        Vec3 motion = player.m_20184_();
        // A target of 0 or below only caps descent: with target -0.3, a y of -0.5 becomes -0.3
        // while a y of 0.1 is kept. A positive target climbs by ACCELERATION per tick without
        // passing it, so a y of 0.45 with target 0.5 ends no higher than 0.5.
        double newY = targetY <= 0.0d
                ? Math.max(motion.f_82480_, targetY)
                : Math.min(motion.f_82480_ + MagicJetpackItem.ACCELERATION, targetY);
        setMotion(player, motion.f_82479_, newY, motion.f_82481_);
        return true;
    }

    /**
     * Returns null, meaning no flight this tick, when m_20202_ is set or when m_20096_ holds
     * without jump. Jump alone rises and crouch alone sinks at VERTICAL_SPEED, scaled by 0.8 in
     * hover. With both or neither, hover holds 0 while m_6069_ holds and otherwise drifts at
     * HOVER_DESCEND, while boost returns null, so nothing is charged or moved.
     */
    private static Double getVerticalTarget(Player player, boolean jump, boolean hoverMode) {
        if (player.m_20202_() != null || (player.m_20096_() && !jump)) {
            return null;
        }
        double verticalSpeed = hoverMode ? MagicJetpackItem.VERTICAL_SPEED * 0.8d : MagicJetpackItem.VERTICAL_SPEED;
        boolean crouching = player.m_6047_();
        if (jump && !crouching) {
            return verticalSpeed;
        }
        if (crouching && !jump) {
            return -verticalSpeed;
        }
        if (hoverMode && player.m_6069_()) {
            return 0.0d;
        }
        return hoverMode ? MagicJetpackItem.HOVER_DESCEND : null;
    }

    /**
     * Only the sign of each input matters. Forward pushes 1.2 times horizontalSpeed, backward 0.8
     * times and strafe 1 times, each through m_19920_ with factor 1.0.
     */
    private static void applyRelativeHorizontalMotion(Player player, float forward, float strafe, double horizontalSpeed) {
        if (forward > 0.0f) {
            player.m_19920_(1.0f, new Vec3(0.0d, 0.0d, 1.2d * horizontalSpeed));
        } else if (forward < 0.0f) {
            player.m_19920_(1.0f, new Vec3(0.0d, 0.0d, -0.8d * horizontalSpeed));
        }
        if (strafe > 0.0f) {
            player.m_19920_(1.0f, new Vec3(horizontalSpeed, 0.0d, 0.0d));
        } else if (strafe < 0.0f) {
            player.m_19920_(1.0f, new Vec3(-horizontalSpeed, 0.0d, 0.0d));
        }
    }

    /**
     * Every velocity change made here also sets f_19864_ and f_19812_ to true alongside m_20334_.
     */
    private static void setMotion(Player player, double x, double y, double z) {
        player.m_20334_(x, y, z);
        player.f_19864_ = true;
        player.f_19812_ = true;
    }

    /**
     * Active Curios stacks take precedence, and the first non-empty one is returned. Otherwise
     * slots 0 to 8 of m_150109_ are scanned for the jetpack item. ItemStack.f_41583_ is returned
     * when nothing matches, and callers test for it with m_41619_.
     */
    public static ItemStack findJetpack(Player player) {
        if (CuriosCompat.isAvailable()) {
            List<ItemStack> curios = CuriosCompat.getActiveItemStacks(player, ModItems.MAGIC_JETPACK.get());
            for (ItemStack stack : curios) {
                if (!stack.m_41619_()) {
                    return stack;
                }
            }
        }
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(ModItems.MAGIC_JETPACK.get())) {
                return stack;
            }
        }

        return ItemStack.f_41583_;
    }
 
    private static void clearInput(Player player) {
        player.getPersistentData().m_128473_("MagicJetpackInputJump");
        player.getPersistentData().m_128473_("MagicJetpackInputForward");
        player.getPersistentData().m_128473_("MagicJetpackInputStrafe");
    }
}
