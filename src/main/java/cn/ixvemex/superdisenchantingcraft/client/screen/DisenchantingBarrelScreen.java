/*
 * Draws the disenchanting barrel container on a fixed 302×260 panel, using filled rectangles only.
 * The top holds a 16×8 grid of 128 slot frames, and below it sit four contiguous rows of 9 frames,
 * centred under the grid, for the player's inventory and hotbar. All positions here are constants
 * and are not read from the menu, so they must be kept in step with wherever the menu places its
 * slots.
 */
package cn.ixvemex.superdisenchantingcraft.client.screen;

import cn.ixvemex.superdisenchantingcraft.menu.custom.DisenchantingBarrelMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class DisenchantingBarrelScreen extends AbstractContainerScreen<DisenchantingBarrelMenu> {

    public DisenchantingBarrelScreen(DisenchantingBarrelMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = 302;
        this.f_97727_ = 260;
        // The value 71 matches the centred inventory start computed in m_7286_ (7 + 8 + 63 - 7 =
        // 71), so the label lines up with the frames.
        this.f_97730_ = 71;
        // 260 - 96 = 164 puts the label above the inventory frames, which begin at y + 176.
        this.f_97731_ = this.f_97727_ - 96;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFFC6C6C6);
        g.m_280509_(x + 4, y + 4, x + this.f_97726_ - 4, y + this.f_97727_ - 4, 0xFF8B8B8B);

        int slotAreaX = x + 7;
        int slotAreaY = y + 17;
        int cols = 16;
        int rows = 8;
        int s = 18;
        // A 16×18 = 288-pixel-wide grid inside a 302 panel leaves a 7-pixel margin on each side.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                int sx = slotAreaX + col * s;
                int sy = slotAreaY + row * s;
                g.m_280509_(sx, sy, sx + s, sy + s, 0xFF373737);
                g.m_280509_(sx + 1, sy + 1, sx + s - 1, sy + s - 1, 0xFF8B8B8B);
            }
        }

        // Centres 9 columns under 16: (16 - 9)·18/2 = 63, so the frames start at x + 71.
        int playerInvStartX = x + 8 + (cols - 9) * s / 2;
        // 18 + 8·18 + 14 = 176, so a 14-pixel gap separates the barrel grid from the inventory.
        int playerInvStartY = y + 18 + rows * s + 14;
        // All four rows are drawn back to back, so the hotbar row has no gap above it.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = playerInvStartX + col * s;
                int sy = playerInvStartY + row * s;
                g.m_280509_(sx, sy, sx + s, sy + s, 0xFF373737);
                g.m_280509_(sx + 1, sy + 1, sx + s - 1, sy + s - 1, 0xFF8B8B8B);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs before super and m_280072_ runs after it, so what they draw ends up below
        // and above the container.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040, false);
        g.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040, false);
    }
}
