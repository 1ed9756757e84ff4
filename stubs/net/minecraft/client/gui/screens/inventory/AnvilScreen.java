// Stand-in for Minecraft's AnvilScreen, written for this mod's calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;

/**
 * The vanilla anvil screen without its name box: the panel, the title and the repair cost line
 * ("container.repair.cost" in green, red when the result cannot be taken, or
 * "container.repair.expensive" from 40 levels up outside creative).
 */
public class AnvilScreen extends AbstractContainerScreen<AnvilMenu> {
    private static final Component TOO_EXPENSIVE_TEXT = Component.m_237115_("container.repair.expensive");
    private final Player player;

    public AnvilScreen(AnvilMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.player = playerInventory.f_35978_;
        this.f_97728_ = 60;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0xFFC6C6C6);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_280003_(graphics, mouseX, mouseY);
        // AnvilMenu.getCost(): the cost data slot.
        int cost = this.f_97732_.f_39002_.m_6501_();
        if (cost <= 0) {
            return;
        }
        int color = 0x80FF20;
        Component text;
        if (cost >= 40 && !this.player.m_150110_().f_35937_) {
            text = TOO_EXPENSIVE_TEXT;
            color = 0xFF6060;
        } else if (!this.f_97732_.m_38853_(2).m_6657_()) {
            text = null;
        } else {
            text = Component.m_237110_("container.repair.cost", cost);
            if (!this.f_97732_.m_38853_(2).m_8010_(this.player)) {
                color = 0xFF6060;
            }
        }
        if (text != null) {
            int x = this.f_97726_ - 8 - this.f_96547_.m_92852_(text) - 2;
            graphics.m_280509_(x - 2, 67, this.f_97726_ - 8, 79, 0x4F000000);
            graphics.m_280430_(this.f_96547_, text, x, 69, color);
        }
    }
}
