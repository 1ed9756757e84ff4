/*
 * Stores two fixed ints per instance, levelBoost and anvilCost, set in the constructor and read
 * through getters. When the level's f_46443_ flag is false, the m_7203_ override casts the player
 * to ServerPlayer and calls Forge's NetworkHooks.openScreen. That opens an OverdriveAnvilMenu
 * built with anvilCost, titled by the container.repair translation key, and writes the same
 * anvilCost into the extra-data buffer. m_5812_ returns true for every stack.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.menu.custom.OverdriveAnvilMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class OverdriveCoreItem extends Item {

    /**
     * Only getLevelBoost reads this field; no method in this class uses it itself.
     */
    private final int levelBoost;
    /**
     * Used twice per menu opening: passed to the OverdriveAnvilMenu constructor and written with
     * writeInt into the extra-data buffer.
     */
    private final int anvilCost;

    public OverdriveCoreItem(Properties properties, int levelBoost, int anvilCost) {
        super(properties);
        this.levelBoost = levelBoost;
        this.anvilCost = anvilCost;
    }

    public int getLevelBoost() {
        return this.levelBoost;
    }

    public int getAnvilCost() {
        return anvilCost;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The ServerPlayer cast inside depends on this branch running only when f_46443_ is false;
        // in both cases the held stack is returned through m_19090_.
        if (!level.f_46443_) {
            // The anvil cost is also sent to the client so its menu matches the server's
            NetworkHooks.openScreen((ServerPlayer) player,
                    new SimpleMenuProvider((windowId, playerInventory, p) ->
                            new OverdriveAnvilMenu(windowId, playerInventory, anvilCost),
                            Component.m_237115_("container.repair")),
                    buf -> buf.writeInt(anvilCost)
            );
        }

        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
