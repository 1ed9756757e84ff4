// Stand-in for Minecraft's AbstractContainerScreen, written for this mod's calls.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A screen over a client menu. render draws the background (renderBg), the widgets, then the
 * labels in a pose translated to (leftPos, topPos); renderTooltip keeps the tooltip lines of the
 * item in the slot under the mouse as texts. Items in slots are not drawn.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** imageWidth, imageHeight. */
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    /** titleLabelX, titleLabelY. */
    protected int f_97728_;
    protected int f_97729_;
    /** inventoryLabelX, inventoryLabelY. */
    protected int f_97730_;
    protected int f_97731_;
    /** menu. */
    protected final T f_97732_;
    /** playerInventoryTitle. */
    protected final Component f_169604_;
    /** leftPos, topPos. */
    protected int f_97735_;
    protected int f_97736_;
    /** hoveredSlot. */
    protected Slot f_97734_;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = playerInventory.m_5446_();
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = this.f_97727_ - 94;
    }

    /** getMenu. */
    public T m_6262_() {
        return f_97732_;
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = this.f_97735_;
        int top = this.f_97736_;
        this.m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85837_(left, top, 0.0);
        this.f_97734_ = null;
        for (Slot slot : this.f_97732_.f_38839_) {
            if (slot.m_6659_() && mouseX >= left + slot.f_40220_ - 1 && mouseX < left + slot.f_40220_ + 17
                    && mouseY >= top + slot.f_40221_ - 1 && mouseY < top + slot.f_40221_ + 17) {
                this.f_97734_ = slot;
            }
        }
        this.m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    /** renderBg. */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels: the title and the player inventory title, in dark grey without shadow. */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040, false);
    }

    /** renderTooltip: with nothing carried, the hovered slot's item tooltip at the mouse. */
    protected void m_280072_(GuiGraphics graphics, int x, int y) {
        if (this.f_97732_.m_142621_().m_41619_() && this.f_97734_ != null && this.f_97734_.m_6657_()) {
            ItemStack stack = this.f_97734_.m_7993_();
            List<Component> lines = stack.m_41651_(this.f_96541_.f_91074_, TooltipFlag.f_256752_);
            int lineY = y - 12;
            for (Component line : lines) {
                graphics.m_280430_(this.f_96547_, line, x + 12, lineY, 0xFFFFFF);
                lineY += 10;
            }
        }
    }
}
