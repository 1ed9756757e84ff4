/*
 * Draws the portable disenchanting barrel container, 392 pixels wide, with a 16×8 grid of frames,
 * the player's inventory and hotbar, and three 36×36 action buttons. Each button sends its fixed
 * action id (0, 1 or 2) to the menu through f_96541_.f_91072_. The tooltips are rebuilt every
 * frame from the menu's current work and output modes, so a mode change shows the next time the
 * screen draws. The panel height and inventory Y positions come from the menu, while the
 * horizontal layout is fixed.
 */
package cn.ixvemex.superdisenchantingcraft.client.screen;

import cn.ixvemex.superdisenchantingcraft.menu.custom.PortableDisenchantingBarrelMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class PortableDisenchantingBarrelScreen extends AbstractContainerScreen<PortableDisenchantingBarrelMenu> {
    private static final int BUTTON_WIDTH = 36;
    private static final int BUTTON_HEIGHT = 36;
    /**
     * All three buttons share this Y, so they sit in one row under the 8-row grid, which ends at
     * 17 + 144 = 161.
     */
    private static final int BUTTON_Y = 166;
    private static final int LEFT_BUTTON_X = 7;
    /**
     * The gap places the second button at x 79, leaving 36 pixels between the first two buttons.
     */
    private static final int LEFT_BUTTON_GAP = 72;
    /**
     * This is to the right of the grid, which spans x 52 to 340.
     */
    private static final int OUTPUT_BUTTON_X = 349;

    private Button processButton;
    private Button workModeButton;
    private Button outputModeButton;

    public PortableDisenchantingBarrelScreen(PortableDisenchantingBarrelMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = 392;
        this.f_97727_ = menu.getImageHeight();
        this.f_97730_ = 115;
        // The value 115 equals playerInvStartX in m_7286_, so the label sits above the first
        // inventory column.
        this.f_97731_ = menu.getPlayerInventoryY() - 10;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The action ids 0, 1 and 2 are sent as they stand, so the menu must give them the same
        // meaning.
        processButton = addButton(LEFT_BUTTON_X, Component.m_237115_("gui.super_disenchanting_craft.portable_barrel.process"), 0);
        workModeButton = addButton(LEFT_BUTTON_X + LEFT_BUTTON_GAP, Component.m_237115_("gui.super_disenchanting_craft.portable_barrel.work_mode"), 1);
        outputModeButton = addButton(OUTPUT_BUTTON_X, Component.m_237115_("gui.super_disenchanting_craft.portable_barrel.output_mode"), 2);
        updateButtonTooltips();
    }

    private Button addButton(int x, Component label, int action) {
        // The click is sent only when f_96541_ and its f_91072_ are both non-null; otherwise it
        // does nothing.
        Button button = Button.m_253074_(label, ignored -> {
            if (this.f_96541_ != null && this.f_96541_.f_91072_ != null) {
                this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, action);
            }
        }).m_252987_(this.f_97735_ + x, this.f_97736_ + BUTTON_Y, BUTTON_WIDTH, BUTTON_HEIGHT).m_253136_();
        this.m_142416_(button);
        return button;
    }

    private void updateButtonTooltips() {
        // m_88315_ calls this every frame and may run before m_7856_ has created the buttons, so
        // it does nothing until they exist.
        if (processButton == null) {
            return;
        }
        processButton.m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.super_disenchanting_craft.portable_barrel.process.tooltip")));
        workModeButton.m_257544_(Tooltip.m_257550_(Component.m_237110_(
                "gui.super_disenchanting_craft.portable_barrel.work_mode.tooltip",
                getWorkModeName(this.f_97732_.getWorkMode())
        )));
        outputModeButton.m_257544_(Tooltip.m_257550_(Component.m_237110_(
                "gui.super_disenchanting_craft.portable_barrel.output_mode.tooltip",
                getOutputModeName(this.f_97732_.getOutputMode())
        )));
    }

    private Component getWorkModeName(int mode) {
        // floorMod wraps any int into 0..7, so an out-of-range mode still gets a name: 9 gives
        // decompose and -1 gives split.
        String key = switch (Math.floorMod(mode, 8)) {
            case 1 -> "decompose";
            case 2 -> "crystallize";
            case 3 -> "both";
            case 4 -> "merge";
            case 5 -> "smelt";
            case 6 -> "enchant";
            case 7 -> "split";
            default -> "normal";
        };
        return Component.m_237115_("gui.super_disenchanting_craft.portable_barrel.mode.work." + key);
    }

    private Component getOutputModeName(int mode) {
        // floorMod wraps the value into 0..2, so -1 gives inventory and 3 gives none.
        String key = switch (Math.floorMod(mode, 3)) {
            case 1 -> "drop";
            case 2 -> "inventory";
            default -> "none";
        };
        return Component.m_237115_("gui.super_disenchanting_craft.portable_barrel.mode.output." + key);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFFC6C6C6);
        g.m_280509_(x + 4, y + 4, x + this.f_97726_ - 4, y + this.f_97727_ - 4, 0xFF8B8B8B);

        // The grid starts at x+52 and is 288 wide, which leaves room on the left for the two left
        // buttons at 7 and 79.
        int slotAreaX = x + 52;
        int slotAreaY = y + 17;
        int cols = 16;
        int rows = 8;
        int s = 18;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                int sx = slotAreaX + col * s;
                int sy = slotAreaY + row * s;
                g.m_280509_(sx, sy, sx + s, sy + s, 0xFF373737);
                g.m_280509_(sx + 1, sy + 1, sx + s - 1, sy + s - 1, 0xFF8B8B8B);
            }
        }

        // The value 115 matches the label X set in the constructor.
        int playerInvStartX = x + 115;
        // Frames sit one pixel above their slots, as in the barrel grid above.
        int playerInvStartY = y + this.f_97732_.getPlayerInventoryY() - 1;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = playerInvStartX + col * s;
                int sy = playerInvStartY + row * s;
                g.m_280509_(sx, sy, sx + s, sy + s, 0xFF373737);
                g.m_280509_(sx + 1, sy + 1, sx + s - 1, sy + s - 1, 0xFF8B8B8B);
            }
        }

        // The hotbar Y comes from the menu, so the space between it and the third row is whatever
        // the menu defines.
        int hotbarY = y + this.f_97732_.getHotbarY() - 1;
        for (int col = 0; col < 9; col++) {
            int sx = playerInvStartX + col * s;
            g.m_280509_(sx, hotbarY, sx + s, hotbarY + s, 0xFF373737);
            g.m_280509_(sx + 1, hotbarY + 1, sx + s - 1, hotbarY + s - 1, 0xFF8B8B8B);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Refreshing the tooltips before drawing makes them show the menu's current modes.
        updateButtonTooltips();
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
