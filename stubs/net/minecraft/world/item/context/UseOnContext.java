// Stand-in for Minecraft's UseOnContext, written for this mod's calls: a player using an item on
// a block face.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The game's UseOnContext also reports the clicked face, hit location and sneaking state; this
 * stub keeps only position, stack, player, level and hand.
 */
public class UseOnContext {
    @Nullable
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hitResult;
    private final Level level;
    private final ItemStack itemStack;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hitResult);
    }

    protected UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this.player = player;
        this.hand = hand;
        this.hitResult = hitResult;
        this.itemStack = itemStack;
        this.level = level;
    }

    /** getClickedPos. */
    public BlockPos m_8083_() {
        return hitResult.m_82425_();
    }

    /** getItemInHand. */
    public ItemStack m_43722_() {
        return itemStack;
    }

    /** getPlayer. */
    @Nullable
    public Player m_43723_() {
        return player;
    }

    /** getLevel. */
    public Level m_43725_() {
        return level;
    }

    /** getHand. */
    public InteractionHand m_43724_() {
        return hand;
    }
}
