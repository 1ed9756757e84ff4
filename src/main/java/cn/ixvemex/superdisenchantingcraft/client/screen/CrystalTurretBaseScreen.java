/*
 * Draws the CrystalTurretBaseMenu screen from flat filled rectangles: a two-tone panel, slot
 * outlines, text labels including the menu's stored experience, and one extract button. The
 * constructor fixes the panel size. m_7856_ places the button relative to f_97735_ and f_97736_.
 * m_7286_ lays out the slots through drawSlotGrid, which calls drawSlot once per cell.
 */
package cn.ixvemex.superdisenchantingcraft.client.screen;

import cn.ixvemex.superdisenchantingcraft.menu.custom.CrystalTurretBaseMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class CrystalTurretBaseScreen extends AbstractContainerScreen<CrystalTurretBaseMenu> {
    public CrystalTurretBaseScreen(CrystalTurretBaseMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // 176 by 216 is the panel that m_7286_ fills, with an inner fill inset 4 on each side.
        this.f_97726_ = 176;
        this.f_97727_ = 216;
        // Read back in m_280003_ as the y of the last label, which puts that label just above the
        // 9 by 3 grid at 121.
        this.f_97731_ = 110;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.super_disenchanting_craft.crystal_turret_base.extract"), button -> {
            // Does nothing while f_96541_ or its f_91072_ is null; otherwise passes the menu's
            // f_38840_ and 0 to m_105208_.
            if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, 0);
            }
        }).m_252987_(this.f_97735_ + 132, this.f_97736_ + 84, 40, 20).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;
        graphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, 0xFFC6C6C6);
        graphics.m_280509_(left + 4, top + 4, left + this.f_97726_ - 4, top + this.f_97727_ - 4, 0xFF8B8B8B);
        // Cells sit at an 18-pixel pitch, so this 7 by 3 grid spans x 7 to 133 and y 53 to 107
        // from the panel corner.
        this.drawSlotGrid(graphics, left + 7, top + 53, 7, 3);
        this.drawSlot(graphics, left + 61, top + 17);
        this.drawSlot(graphics, left + 97, top + 17);
        this.drawSlotGrid(graphics, left + 7, top + 121, 9, 3);
        this.drawSlotGrid(graphics, left + 7, top + 179, 9, 1);
    }

    private void drawSlotGrid(GuiGraphics graphics, int x, int y, int columns, int rows) {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                this.drawSlot(graphics, x + col * 18, y + row * 18);
            }
        }
    }

    private void drawSlot(GuiGraphics graphics, int x, int y) {
        // Draws an outer 18 by 18 fill, then a 16 by 16 fill inset 1, which leaves a one-pixel
        // border around each slot.
        graphics.m_280509_(x, y, x + 18, y + 18, 0xFF373737);
        graphics.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040, false);
        graphics.m_280614_(this.f_96547_, Component.m_237115_("gui.super_disenchanting_craft.crystal_turret_base.energy"), 8, 42, 0x404040, false);
        graphics.m_280614_(this.f_96547_, Component.m_237110_("gui.super_disenchanting_craft.crystal_turret_base.experience", this.f_97732_.getStoredExperience()), 132, 73, 0x404040, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ draws before super and m_280072_ after it, so whatever m_280072_ draws sits on
        // top of the panel.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
