/*
 * Holds a fixed table of sixteen Items constants and, in its m_7203_ override, creates one
 * single-item ItemStack per entry when f_46443_ is false, then applies m_41774_(1) to the held
 * stack. Each new stack goes first to the inventory's m_36054_ and falls back to m_19983_ when
 * that reports false. When f_46443_ is true nothing is created and the held stack comes back
 * through m_19096_ instead of m_19090_.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RainbowMysteryFlowerItem extends Item {

    /**
     * Array order is the order stacks are handed out, and each entry yields one item per use, so
     * sixteen stacks per use.
     */
    private static final Item[] DYES = {
            Items.f_42535_, Items.f_42491_, Items.f_42490_, Items.f_42498_,
            Items.f_42495_, Items.f_42497_, Items.f_42536_, Items.f_42539_,
            Items.f_42540_, Items.f_42496_, Items.f_42492_, Items.f_42538_,
            Items.f_42494_, Items.f_42493_, Items.f_42537_, Items.f_42489_
    };

    public RainbowMysteryFlowerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_) {
            for (Item dye : DYES) {
                // A fresh stack is built on every pass, so a stack passed to m_19983_ is never
                // shared with a later entry.
                ItemStack dyeStack = new ItemStack(dye);
                if (!player.m_150109_().m_36054_(dyeStack)) {
                    player.m_19983_(dyeStack);
                }
            }

            stack.m_41774_(1);
            return InteractionResultHolder.m_19090_(stack);
        }

        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
