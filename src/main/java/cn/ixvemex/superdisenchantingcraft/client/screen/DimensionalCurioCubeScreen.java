/*
 * Draws the dimensional curio cube container with filled rectangles: a grey panel, then a grid of
 * cube slot frames, then the player's three inventory rows and hotbar. The menu supplies the panel
 * height, the number of cube rows, and the Y positions of both inventory sections, so the screen
 * follows its layout. Unlike the transmutation cube screen, the title shown is the one passed to
 * the constructor.
 */
package cn.ixvemex.superdisenchantingcraft.client.screen;

import cn.ixvemex.superdisenchantingcraft.menu.custom.DimensionalCurioCubeMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class DimensionalCurioCubeScreen extends AbstractContainerScreen<DimensionalCurioCubeMenu> {
    public DimensionalCurioCubeScreen(DimensionalCurioCubeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = menu.getImageHeight();
        // Puts the inventory label 10 pixels above the first player inventory row.
        this.f_97731_ = menu.getPlayerInventoryY() - 10;
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Centres the panel; the second rectangle is inset 4 pixels on every side.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        guiGraphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFFC6C6C6);
        guiGraphics.m_280509_(x + 4, y + 4, x + this.f_97726_ - 4, y + this.f_97727_ - 4, 0xFF8B8B8B);

        // The cube grid starts at a fixed 17 pixels from the top, and its row count comes from the
        // menu.
        drawSlots(guiGraphics, x + 7, y + 17, 9, this.f_97732_.getCubeRows());
        // The -1 puts each frame one pixel above the slot Y the menu reports, and each row sits 18
        // pixels below the last.
        drawSlots(guiGraphics, x + 7, y + this.f_97732_.getPlayerInventoryY() - 1, 9, 3);
        drawSlots(guiGraphics, x + 7, y + this.f_97732_.getHotbarY() - 1, 9, 1);
    }

    private void drawSlots(GuiGraphics guiGraphics, int startX, int startY, int columns, int rows) {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int slotX = startX + col * 18;
                int slotY = startY + row * 18;
                // Each slot is a dark 18×18 square with a lighter 16×16 inset, which leaves a
                // 1-pixel border.
                guiGraphics.m_280509_(slotX, slotY, slotX + 18, slotY + 18, 0xFF373737);
                guiGraphics.m_280509_(slotX + 1, slotY + 1, slotX + 17, slotY + 17, 0xFF8B8B8B);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs before super and m_280072_ runs after it, so what they draw ends up below
        // and above the container.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040, false);
        guiGraphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040, false);
    }
}
