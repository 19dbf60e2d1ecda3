/*
 * Draws and drives the client side of the recycler container: a main panel with a points card,
 * input, target and output cells, control buttons, upgrade slots and the player inventory, plus an
 * optional catalog panel to its right. Each client tick, containerTick reads the menu's synced
 * points, passes them to the CatalogState and advances the counter animation and the change popup.
 * extractBackground then paints every layer in a fixed order from that state. Clicks on button
 * slots, catalog cells and the ghost target slot become MenuActionPayload or TargetClickPayload
 * packets instead of item moves, while catalog paging, sorting and filtering change only the local
 * CatalogState. Whether the catalog is open is kept in a static field, so it carries over to the
 * next screen of this type.
 */
package dev.weltetro.client;

import dev.weltetro.block.WelteTroBlockEntity;
import dev.weltetro.config.VRClientConfig;
import dev.weltetro.economy.Economy;
import dev.weltetro.menu.CatalogState;
import dev.weltetro.menu.WelteTroMenu;
import dev.weltetro.network.MenuActionPayload;
import dev.weltetro.network.TargetClickPayload;
import dev.weltetro.registry.VRRegistries;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public class WelteTroScreen extends AbstractContainerScreen<WelteTroMenu> {

    /**
     * Panel size in GUI pixels, passed to the superclass and reused by every draw method; for
     * example, the points card spans x+8 to x+IMAGE_W-8, which is 160 px wide.
     */
    static final int IMAGE_W = 176;
    static final int IMAGE_H = 224;

    // ---- Palette (neon cyber-void) ----
    private static final int OLED_BLACK = 0xFF000000;
    private static final int PANEL_BG = 0xFF0A0A0E;
    private static final int PANEL_EDGE = 0xFF1C1C26;
    private static final int TITLE_BG = 0xFF101016;
    private static final int CARD_BG = 0xFF12121A;
    private static final int SLOT_BG = 0xFF08080B;
    private static final int SLOT_EDGE = 0xFF2E2E3C;
    private static final int NEON_CYAN = 0xFF00FFFF;
    private static final int CYAN_DIM = 0xFF0B7A7A;
    /**
     * An alpha of 0x22 makes the outer rim a faint translucent line rather than a solid one.
     */
    private static final int CYAN_GLOW = 0x2200FFFF;
    private static final int NEON_ORANGE = 0xFFFF9F1C;
    private static final int NEON_RED = 0xFFFF3B3B;
    /**
     * Stored without an alpha byte because the delta popup ORs its own fading alpha into the top
     * byte; opaque green elsewhere is written out as 0xFF39FF88.
     */
    private static final int NEON_GREEN = 0x39FF88;
    private static final int TEXT_GRAY = 0xFF7A7A88;
    private static final int TEXT_LIGHT = 0xFFC8C8D2;
    /**
     * Semi-transparent black laid over the target item in extractLabels, so the shown target
     * appears dimmed.
     */
    private static final int GHOST_TINT = 0x88000000;

    /**
     * Value shown on the points card; a double so the 30% easing steps in containerTick can keep
     * fractions between ticks.
     */
    private double displayedPoints;
    /**
     * Points seen on the previous tick; any difference from it starts the change popup.
     */
    private long lastPoints;
    /**
     * Signed size of the last change, positive for a gain; shown as +n or -n in the popup.
     */
    private long deltaPoints;
    /**
     * Counts down from 40 while the popup and the card flash are visible; it also sets the popup's
     * fading alpha.
     */
    private int deltaTicks;
    /**
     * Counts the first five ticks after opening, then stays at 5.
     */
    private int openTicks;
    /** Catalog open state, shared by every recycler screen opened in this session. */
    private static boolean rememberCatalogOpen;
    /**
     * Target whose hover name is held in cachedName; it starts null, which matches a menu with no
     * target.
     */
    private Item cachedNameItem;
    private Component cachedName = Component.empty();

    public WelteTroScreen(WelteTroMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, IMAGE_W, IMAGE_H);
    }

    @Override
    protected void init() {
        // Reapplies the catalog state remembered from the last screen, together with the current
        // points, each time init runs.
        super.init();
        menu.catalog().setOpen(rememberCatalogOpen, menu.points());
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        long actual = menu.points();
        // The catalog hears about the balance on every tick, before the animation code below, so
        // it follows the synced points even during the first ticks.
        menu.catalog().onPointsChanged(actual);

        if (openTicks < 5) { // first ticks after opening: no popup and no lerp animation
            openTicks++;
            // Snapping both values here absorbs any change that arrives in these ticks into
            // lastPoints, so it never registers as a delta.
            displayedPoints = actual;
            lastPoints = actual;
            return;
        }
        // A new balance starts a 40-tick popup with the signed difference; otherwise the popup
        // counts down to zero and stops there.
        if (actual != lastPoints) {
            deltaPoints = actual - lastPoints;
            deltaTicks = 40;
            lastPoints = actual;
        } else if (deltaTicks > 0) {
            deltaTicks--;
        }
        // With animations off, the counter jumps straight to the real value.
        if (!VRClientConfig.guiAnimations()) {
            displayedPoints = actual;
        } else {
            // Closes 30% of the remaining gap per tick and snaps once within 1 point. Going from 0
            // toward 100, the shown value runs 30, 51, 65.7 and so on until the gap is below 1.
            double diff = actual - displayedPoints;
            displayedPoints = Math.abs(diff) < 1.0 ? actual : displayedPoints + diff * 0.3;
        }
    }

    // ---------- Interaction ----------

    @Override
    protected void slotClicked(Slot slot, int slotId, int buttonNum, ContainerInput containerInput) {
        // A null slot, meaning a click outside every slot, goes straight to the default handling
        // at the end.
        if (slot != null) {
            int index = slot.index;
            // Buttons and catalog cells react to a plain pickup or a shift-click; every other
            // input kind on them is swallowed with no effect.
            boolean click = containerInput == ContainerInput.PICKUP
                    || containerInput == ContainerInput.QUICK_MOVE;
            if (index == WelteTroMenu.SLOT_TARGET) {
                // Ghost target slot: the click is forwarded to the server instead of moving items.
                // Plain click only: shift-click, number keys / swap, throw and clone are ignored.
                boolean plainClick = containerInput != ContainerInput.QUICK_MOVE
                        && containerInput != ContainerInput.THROW
                        && containerInput != ContainerInput.SWAP
                        && containerInput != ContainerInput.CLONE;
                if (plainClick) {
                    ClientPacketDistributor.sendToServer(new TargetClickPayload(menu.containerId));
                }
                // Returning here keeps the default handler from moving items into or out of the
                // target slot, whatever the input kind.
                return;
            }
            if (WelteTroMenu.isButton(index) || WelteTroMenu.isCatalogCell(index)) {
                if (click) onButton(slot, buttonNum);
                return;
            }
        }
        super.slotClicked(slot, slotId, buttonNum, containerInput); // all other slots
    }

    /**
     * Runs the action for a button or catalog cell. Server-side actions go out through send, while
     * the catalog toggle, paging, sort and filter change only the local CatalogState. Every
     * non-cell index reaches the click sound, including indices that match no case.
     */
    private void onButton(Slot slot, int mouseButton) {
        CatalogState catalog = menu.catalog();
        long points = menu.points();
        int index = slot.index;
        if (WelteTroMenu.isCatalogCell(index)) {
            // Catalog cells carry the item's numeric registry id, and a negative id marks an empty
            // cell.
            int id = ((WelteTroMenu.CatalogCell) slot).registryId();
            if (id >= 0) {
                // Left click picks the cell's item as target.
                if (mouseButton == 0) {
                    send(WelteTroMenu.ACTION_SELECT_TARGET, id);
                    clickSound();
                }
            } // empty cell: no action, no click sound
            return;
        }
        switch (index) {
            // A right click (button 1) sends -1; any other mouse button sends +1.
            case WelteTroMenu.SLOT_BTN_BATCH -> send(WelteTroMenu.ACTION_BATCH, mouseButton == 1 ? -1 : 1);
            case WelteTroMenu.SLOT_BTN_DEPOSIT -> send(WelteTroMenu.ACTION_CAPSULE_DEPOSIT, 0);
            case WelteTroMenu.SLOT_BTN_WITHDRAW -> send(WelteTroMenu.ACTION_CAPSULE_WITHDRAW, 0);
            case WelteTroMenu.SLOT_BTN_CATALOG -> {
                // The static field is updated first, so the new state survives closing and
                // reopening the screen.
                rememberCatalogOpen = !catalog.isOpen();
                catalog.setOpen(rememberCatalogOpen, points);
            }
            case WelteTroMenu.SLOT_BTN_ACCESS -> send(WelteTroMenu.ACTION_ACCESS, 0);
            case WelteTroMenu.SLOT_BTN_LINK -> send(WelteTroMenu.ACTION_LINK, 0);
            case WelteTroMenu.SLOT_CAT_PREV -> catalog.changePage(-1);
            case WelteTroMenu.SLOT_CAT_NEXT -> catalog.changePage(1);
            case WelteTroMenu.SLOT_CAT_SORT -> catalog.cycleSort(points);
            case WelteTroMenu.SLOT_CAT_FILTER -> catalog.toggleAffordableOnly(points);
            default -> { }
        }
        clickSound();
    }

    /**
     * Packs an action code and one int argument with this menu's container id.
     */
    private void send(int action, int arg) {
        ClientPacketDistributor.sendToServer(new MenuActionPayload(menu.containerId, action, arg));
    }

    private void clickSound() {
        // Skips the sound when no client instance is attached to the screen.
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY != 0) {
            // Wheel up (positive scrollY) maps to -1 and wheel down to +1, for both catalog paging
            // and batch changes.
            int dir = scrollY > 0 ? -1 : 1;
            Slot hovered = getHoveredSlot();
            // Only the x range is checked, so a scroll anywhere over the full height of the open
            // catalog column turns its page. This takes precedence over the batch check below.
            if (menu.catalog().isOpen() && mouseX >= getLeftPos() + WelteTroMenu.CAT_X
                    && mouseX < getLeftPos() + WelteTroMenu.CAT_X + WelteTroMenu.CAT_W) {
                menu.catalog().changePage(dir);
                return true;
            }
            // Over the output slot or the batch button, the wheel adjusts the batch on the server
            // instead.
            if (hovered != null && (hovered.index == WelteTroMenu.SLOT_OUTPUT
                    || hovered.index == WelteTroMenu.SLOT_BTN_BATCH)) {
                send(WelteTroMenu.ACTION_BATCH, dir);
                return true;
            }
        }
        // Horizontal-only scrolls and scrolls anywhere else fall through to the default handling.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    // ---------- Rendering ----------

    public List<Rect2i> getExtraAreas() {
        // Returns an empty list while the catalog is closed. Otherwise it returns one rectangle
        // that starts 2 px left of the catalog column, 114 px wide and as tall as the panel.
        if (!menu.catalog().isOpen()) return List.of();
        // Screen area covered by the open catalog panel.
        return List.of(new Rect2i(getLeftPos() + WelteTroMenu.CAT_X - 2, getTopPos(), 114, IMAGE_H));
    }

    // Drop area for ghost ingredients: the ghost target slot.
    public Rect2i getTargetArea() {
        // A 16x16 area at the target slot's item position in screen coordinates, which is the
        // inside of the 18 px well drawn one pixel further out.
        return new Rect2i(getLeftPos() + WelteTroMenu.TARGET_X, getTopPos() + WelteTroMenu.TARGET_Y, 16, 16);
    }
    public void selectTargetFromGhost(Item item) {
        // Sends the dragged item's numeric registry id as the new target; a null item or one
        // Economy does not report as fabricable sends nothing.
        if (item != null && Economy.isFabricable(item)) {
            send(WelteTroMenu.ACTION_SELECT_TARGET, BuiltInRegistries.ITEM.getId(item));
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Order matters because later calls paint over earlier ones: the panel goes first and the
        // open catalog last.
        super.extractBackground(g, mouseX, mouseY, partialTick);
        int x = getLeftPos(), y = getTopPos();
        drawPanel(g, x, y);
        drawPointsCard(g, x, y);
        drawFabricator(g, x, y);
        drawInfoArea(g, x, y);
        drawControls(g, x, y, mouseX, mouseY);
        drawStatsTooltip(g, x, y, mouseX, mouseY); // after controls, before catalog overlay
        drawInventoryFrames(g, x, y);
        if (menu.catalog().isOpen()) drawCatalog(g, x, y);
    }

    /**
     * Paints the main panel, the title bar with the title and the target's name, and four corner
     * brackets.
     */
    private void drawPanel(GuiGraphicsExtractor g, int x, int y) {
        // Outer neon rim + glow underneath the panel.
        frame(g, x - 1, y - 1, x + IMAGE_W + 1, y + IMAGE_H + 1, CYAN_GLOW);
        // The glow frame sits one pixel outside the panel on every side, so this fill does not
        // cover it.
        g.fill(x, y, x + IMAGE_W, y + IMAGE_H, PANEL_BG);
        frame(g, x, y, x + IMAGE_W, y + IMAGE_H, PANEL_EDGE);
        // Title bar.
        g.fill(x + 1, y + 1, x + IMAGE_W - 1, y + 15, TITLE_BG);
        g.fill(x + 1, y + 15, x + IMAGE_W - 1, y + 16, CYAN_DIM);
        text(g, Component.translatable("gui.void_recycler.title"), x + 8, y + 4, NEON_CYAN);
        // Targeted item name in the title bar (text fetched formatted, cached per target).
        Item target = menu.target();
        // The hover name is rebuilt only when the target item changes, so frames with an unchanged
        // target reuse the cached Component.
        if (target != cachedNameItem) {
            cachedNameItem = target;
            cachedName = target == null ? Component.empty() : new ItemStack(target).getHoverName();
        }
        if (target != null) {
            int w = font.width(cachedName);
            // Right-aligned 8 px from the panel edge; a name wider than 84 px is left out
            // entirely.
            if (w <= 84) text(g, cachedName, x + IMAGE_W - 8 - w, y + 4, NEON_ORANGE);
        }
        // HUD corner ticks for the cyber-void feel.
        int c = 6;
        // Each call passes the direction pointing into the panel from that corner, for example
        // (-1, -1) for bottom-right.
        corner(g, x, y, c, 1, 1);
        corner(g, x + IMAGE_W, y, c, -1, 1);
        corner(g, x, y + IMAGE_H, c, 1, -1);
        corner(g, x + IMAGE_W, y + IMAGE_H, c, -1, -1);
    }

    private void drawPointsCard(GuiGraphicsExtractor g, int x, int y) {
        g.fill(x + 8, y + 20, x + IMAGE_W - 8, y + 50, CARD_BG);
        frame(g, x + 8, y + 20, x + IMAGE_W - 8, y + 50, PANEL_EDGE);
        // The flash here and the popup below use the same test: a nonzero change still counting
        // down, with animations enabled.
        boolean flash = deltaTicks > 0 && deltaPoints != 0 && VRClientConfig.guiAnimations();
        boolean blocked = menu.locked();
        // Change flash: green on gain, amber on loss.
        int accent = blocked ? NEON_RED
                : flash ? (deltaPoints > 0 ? 0xFF39FF88 : NEON_ORANGE) : NEON_CYAN;
        // The 2 px bar on the card's left edge takes the accent colour. Locked red comes first,
        // then green or amber for a recent change, and cyan otherwise.
        g.fill(x + 8, y + 20, x + 10, y + 50, accent); // accent bar
        text(g, Component.translatable(menu.linked()
                        ? "gui.void_recycler.points_linked" : "gui.void_recycler.points"),
                x + 15, y + 24, menu.linked() ? NEON_CYAN : TEXT_GRAY);
        // Uses the eased value when animations are on; the cast drops the fraction left by easing.
        long shown = VRClientConfig.guiAnimations() ? (long) displayedPoints : menu.points();
        Component value = Component.literal(Economy.formatPoints(shown));
        int width = font.width(value);
        float scale = 1.5f;
        float maxWidth = 148; // full card width minus accent, padding, right gutter: no clipping
        // The scale shrinks only when 1.5x would overflow: a 120 px wide number would need 180 px,
        // so the scale becomes 148/120, about 1.23.
        if (width * scale > maxWidth) scale = maxWidth / width;
        g.pose().pushMatrix();
        // The (1.5 - scale) * 4 term lowers smaller text by 4 px per unit of lost scale, about 1
        // px in that example.
        g.pose().translate(x + 15, y + 34 + (1.5f - scale) * 4);
        g.pose().scale(scale, scale);
        g.text(font, value, 0, 0, NEON_CYAN, false);
        g.pose().popMatrix();
        boolean popup = deltaTicks > 0 && deltaPoints != 0 && VRClientConfig.guiAnimations();
        if (!popup && blocked) {
            // Pulsing red LOCKED badge.
            Component lockedText = Component.translatable("gui.void_recycler.locked");
            // The red channel swings between 160 and 255 on a sine of wall-clock time, while green
            // and blue stay at 0x30.
            int pulse = 160 + (int) (95 * (0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 220.0)));
            g.text(font, lockedText, x + 164 - font.width(lockedText), y + 24,
                    0xFF000000 | (pulse << 16) | 0x3030, false);
        } else if (!popup) {
            // The right side shows efficiencyMilli scaled by 100 before formatting, in green once
            // at least one amplifier upgrade is installed.
            Component eff = Component.translatable("gui.void_recycler.efficiency",
                    Economy.formatMilli(menu.efficiencyMilli() * 100));
            g.text(font, eff, x + 164 - font.width(eff), y + 24,
                    menu.upgradeCount(WelteTroBlockEntity.UPGRADE_AMPLIFIER) > 0 ? 0xFF39FF88 : TEXT_GRAY, false);
        }
        if (popup) {
            // Alpha follows the countdown: capped at 255 from 40 down to 26 ticks, then 250, 240
            // and so on, down to 10 on the last visible tick.
            int alpha = Math.min(255, deltaTicks * 10);
            // Neither colour has an alpha byte, so the fading alpha can be ORed into the top byte.
            int rgb = deltaPoints > 0 ? NEON_GREEN : 0xFF9F1C;
            Component delta = Component.literal((deltaPoints > 0 ? "+" : "-")
                    + Economy.formatPoints(Math.abs(deltaPoints)));
            g.text(font, delta, x + 164 - font.width(delta), y + 24, (alpha << 24) | rgb, false);
        }
    }

    private void drawStatsTooltip(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        // The tooltip shows only while the pointer is inside the points card rectangle and not
        // over any slot.
        if (getHoveredSlot() != null
                || mouseX < x + 8 || mouseX >= x + IMAGE_W - 8 || mouseY < y + 20 || mouseY >= y + 50) return;
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("gui.void_recycler.stats.title").withStyle(ChatFormatting.AQUA));
        lines.add(Component.translatable("gui.void_recycler.stats.recycled",
                Economy.formatPoints(menu.statRecycled()), Economy.formatPoints(menu.statItemsRecycled()))
                .withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("gui.void_recycler.stats.fabricated",
                Economy.formatPoints(menu.statItemsFabricated()), Economy.formatPoints(menu.statSpent()))
                .withStyle(ChatFormatting.GOLD));
        // The heading for the top list is added once, before the first non-null rank. Null ranks
        // are skipped but the others keep rank + 1, so the numbering can have gaps.
        boolean any = false;
        for (int rank = 0; rank < WelteTroBlockEntity.TOP_COUNT; rank++) {
            Item top = menu.topItem(rank);
            if (top != null) {
                if (!any) {
                    lines.add(Component.translatable("gui.void_recycler.stats.top").withStyle(ChatFormatting.DARK_GRAY));
                    any = true;
                }
                lines.add(Component.translatable("gui.void_recycler.stats.top_entry",
                        rank + 1, new ItemStack(top).getHoverName(), Economy.formatPoints(menu.topCount(rank)))
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        if (menu.linked()) lines.add(Component.translatable("gui.void_recycler.stats.linked").withStyle(ChatFormatting.AQUA));
        // Queued through setTooltipForNextFrame with no tooltip image, at the pointer position.
        g.setTooltipForNextFrame(font, lines, Optional.empty(), mouseX, mouseY);
    }

    /**
     * Draws the labelled input, target and output wells and the flow arrow. The target and output
     * rims show whether a target is set and whether at least one unit is affordable.
     */
    private void drawFabricator(GuiGraphicsExtractor g, int x, int y) {
        boolean hasTarget = menu.target() != null;
        boolean canAfford = menu.affordable() > 0;
        boolean anim = VRClientConfig.guiAnimations();
        // pulse runs from 0 to 1 over time; with animations off it stays at 1, so the affordable
        // output rim is solid NEON_CYAN.
        double pulse = anim ? 0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 260.0) : 1.0;
        // Labels centered above each cell.
        centered(g, Component.translatable("gui.void_recycler.input"),
                x + WelteTroMenu.INPUT_X + 8, y + WelteTroMenu.INPUT_Y - 12, TEXT_GRAY);
        centered(g, Component.translatable("gui.void_recycler.target"),
                x + WelteTroMenu.TARGET_X + 8, y + WelteTroMenu.TARGET_Y - 12, TEXT_GRAY);
        centered(g, Component.translatable("gui.void_recycler.output"),
                x + WelteTroMenu.OUTPUT_X + 8, y + WelteTroMenu.OUTPUT_Y - 12, TEXT_GRAY);
        slotWell(g, x + WelteTroMenu.INPUT_X - 1, y + WelteTroMenu.INPUT_Y - 1, CYAN_DIM, 18);
        // Ghost target slot: dim when empty, orange when set; output pulses when affordable.
        slotWell(g, x + WelteTroMenu.TARGET_X - 1, y + WelteTroMenu.TARGET_Y - 1, hasTarget ? NEON_ORANGE : SLOT_EDGE, 18);
        // No target gives a plain edge, a target with nothing affordable gives red, and an
        // affordable target gives cyan pulsing between dim and bright.
        int outEdge = !hasTarget ? SLOT_EDGE
                : canAfford ? lerpColor(CYAN_DIM, NEON_CYAN, pulse) : NEON_RED;
        slotWell(g, x + WelteTroMenu.OUTPUT_X - 1, y + WelteTroMenu.OUTPUT_Y - 1, outEdge, 18);
        // Divider after the input, then the flow arrow into the output (lights up when affordable).
        g.fill(x + 54, y + 56, x + 55, y + 82, PANEL_EDGE);
        g.fill(x + 98, y + 70, x + 122, y + 71, CYAN_DIM);
        // Five columns, each one pixel shorter at top and bottom, form the arrowhead: 9 px tall at
        // x+122 down to 1 px at x+126.
        for (int i = 0; i < 5; i++) {
            g.fill(x + 122 + i, y + 66 + i, x + 123 + i, y + 75 - i, canAfford ? NEON_CYAN : CYAN_DIM);
        }
        if (canAfford && anim) {
            // Travelling pulse along the flow line.
            int offset = (int) ((System.currentTimeMillis() / 70) % 24);
            int dashEnd = Math.min(24, offset + 6);
            g.fill(x + 98 + offset, y + 70, x + 98 + dashEnd, y + 71, NEON_CYAN);
        }
    }

    /**
     * Fills the strip below the fabricator with at most two hint lines chosen by the hovered slot.
     * Priority runs input, target, output, main control buttons, upgrade slots, then any other
     * slot holding an item. With no hint and a target, it shows the price and affordable count
     * instead, and the charge bar below is drawn every time.
     */
    private void drawInfoArea(GuiGraphicsExtractor g, int x, int y) {
        Slot hovered = getHoveredSlot();
        Item target = menu.target();
        // Hover explanations first, then the target summary.
        Component hint = null, hint2 = null;
        int hintColor = TEXT_LIGHT, hint2Color = TEXT_LIGHT;
        if (hovered != null && hovered.index == WelteTroMenu.SLOT_INPUT) {
            ItemStack carried = menu.getCarried();
            // The hint depends on the stack on the cursor: nothing, a stack Economy cannot void,
            // or one whose recycle gain is shown in milli-points.
            if (carried.isEmpty()) {
                hint = Component.translatable("gui.void_recycler.hint.insert");
            } else if (!Economy.canVoid(carried.getItem())) {
                hint = Component.translatable("gui.void_recycler.hint.rejected");
                hintColor = NEON_RED;
            } else {
                hint = Component.translatable("gui.void_recycler.hint.recycle",
                        Economy.formatMilli(stackGainMilli(carried)));
                hintColor = NEON_CYAN;
            }
        } else if (hovered != null && hovered.index == WelteTroMenu.SLOT_TARGET) {
            ItemStack carried = menu.getCarried();
            if (carried.isEmpty()) {
                // With an empty cursor, the hint suggests picking when no target is set and
                // clearing when one is.
                hint = Component.translatable(target == null
                        ? "gui.void_recycler.hint.pick_item" : "gui.void_recycler.hint.clear");
            } else if (Economy.isFabricable(carried.getItem())) {
                hint = Component.translatable("gui.void_recycler.hint.set");
                hintColor = NEON_ORANGE;
            } else {
                hint = Component.translatable("gui.void_recycler.hint.invalid");
                hintColor = NEON_RED;
            }
        } else if (hovered != null && hovered.index == WelteTroMenu.SLOT_OUTPUT) {
            // No hint appears here when there is no target and nothing is affordable.
            if (menu.affordable() > 0) {
                hint = Component.translatable("gui.void_recycler.hint.buy");
                hintColor = NEON_CYAN;
            } else if (target != null) {
                hint = Component.translatable("gui.void_recycler.not_enough");
                hintColor = NEON_RED;
            }
        } else if (hovered != null && WelteTroMenu.isButton(hovered.index)
                && hovered.index < WelteTroMenu.SLOT_CAT_PREV) {
            switch (hovered.index) {
                case WelteTroMenu.SLOT_BTN_BATCH -> {
                    hint = Component.translatable("gui.void_recycler.hint.batch", menu.batchAmount());
                    hint2 = Component.translatable("gui.void_recycler.hint.batch2");
                    hintColor = NEON_CYAN; hint2Color = TEXT_GRAY;
                }
                case WelteTroMenu.SLOT_BTN_DEPOSIT -> {
                    hint = Component.translatable("gui.void_recycler.hint.deposit");
                    hint2 = Component.translatable("gui.void_recycler.hint.capsule2");
                    hintColor = NEON_CYAN; hint2Color = TEXT_GRAY;
                }
                case WelteTroMenu.SLOT_BTN_WITHDRAW -> {
                    hint = Component.translatable("gui.void_recycler.hint.withdraw");
                    hint2 = Component.translatable("gui.void_recycler.hint.capsule2");
                    hintColor = NEON_ORANGE; hint2Color = TEXT_GRAY;
                }
                case WelteTroMenu.SLOT_BTN_CATALOG -> {
                    hint = Component.translatable(menu.catalog().isOpen()
                            ? "gui.void_recycler.hint.catalog_close" : "gui.void_recycler.hint.catalog_open");
                    hintColor = NEON_ORANGE;
                }
                case WelteTroMenu.SLOT_BTN_ACCESS -> {
                    // The translation key is built from the raw access mode number, so each mode
                    // value needs its own key.
                    hint = Component.translatable("gui.void_recycler.hint.access." + menu.accessMode());
                    hintColor = accessColor();
                    hint2 = Component.translatable(menu.canManage()
                            ? "gui.void_recycler.hint.access_change" : "gui.void_recycler.hint.access_owner");
                    hint2Color = TEXT_GRAY;
                }
                case WelteTroMenu.SLOT_BTN_LINK -> {
                    hint = Component.translatable(menu.linked()
                            ? "gui.void_recycler.hint.link.on" : "gui.void_recycler.hint.link.off");
                    hintColor = menu.linked() ? NEON_CYAN : TEXT_LIGHT;
                    hint2 = Component.translatable(menu.canManage()
                            ? "gui.void_recycler.hint.link2" : "gui.void_recycler.hint.access_owner");
                    hint2Color = TEXT_GRAY;
                }
                default -> { }
            }
        } else if (hovered != null
                && (hovered.index == WelteTroMenu.SLOT_UPGRADE_AMP
                || hovered.index == WelteTroMenu.SLOT_UPGRADE_THR)) {
            if (hovered.index == WelteTroMenu.SLOT_UPGRADE_AMP) {
                hint = Component.translatable("gui.void_recycler.hint.upgrade_amp");
                hint2 = Component.translatable("gui.void_recycler.hint.upgrade_amp2",
                        Economy.formatMilli(menu.efficiencyMilli() * 100));
            } else {
                hint = Component.translatable("gui.void_recycler.hint.upgrade_thr");
                hint2 = Component.translatable("gui.void_recycler.hint.upgrade_thr2",
                        1 + menu.upgradeCount(WelteTroBlockEntity.UPGRADE_THROUGHPUT));
            }
            hintColor = NEON_CYAN; hint2Color = TEXT_GRAY;
        } else if (hovered != null && hovered.hasItem()) {
            ItemStack stack = hovered.getItem();
            // For other slots both lines can appear: the recycle value first, then the fabrication
            // price, which moves to the second line only when the first is already taken.
            if (Economy.isRecyclingKnown(stack.getItem())) {
                hint = Component.translatable("gui.void_recycler.hint.item_recycles",
                        Economy.formatMilli(stackGainMilli(stack)));
                hintColor = NEON_CYAN;
            }
            long price = Economy.fabricationPrice(stack.getItem());
            if (price > 0) {
                Component line = Component.translatable("gui.void_recycler.hint.item_costs",
                        Economy.formatPoints(price));
                if (hint == null) { hint = line; hintColor = NEON_ORANGE; }
                else { hint2 = line; hint2Color = NEON_ORANGE; }
            }
        }
        // This applies only when nothing is hovered and no target is set. A hovered slot with no
        // hint leaves the area to the cost summary or the fallback below.
        if (hint == null && hovered == null && target == null) {
            hint = Component.translatable("gui.void_recycler.hint.select_target");
            hintColor = TEXT_GRAY;
        }
        // Two lines sit at y+86 and y+97, and a single line is centred at y+92; 156 px leaves 2 px
        // on each side of the 160 px card width.
        if (hint != null && hint2 != null) {
            centeredFit(g, hint, x + 88, y + 86, hintColor, 156);
            centeredFit(g, hint2, x + 88, y + 97, hint2Color, 156);
        } else if (hint != null) {
            centeredFit(g, hint, x + 88, y + 92, hintColor, 156);
        } else if (target != null) {
            long price = menu.price();
            long affordable = menu.affordable();
            text(g, Component.translatable("gui.void_recycler.cost"), x + 8, y + 84, TEXT_GRAY);
            text(g, Component.literal(Economy.formatPoints(price)), x + 8, y + 94, NEON_ORANGE);
            Component label = Component.translatable("gui.void_recycler.affordable");
            Component count = Component.literal(Economy.formatPoints(affordable));
            // The affordable label and count are right-aligned to x+168, the inner right edge of
            // the card area.
            text(g, label, x + 168 - font.width(label), y + 84, TEXT_GRAY);
            text(g, count, x + 168 - font.width(count), y + 94, affordable > 0 ? NEON_CYAN : NEON_RED);
        } else {
            centeredFit(g, Component.translatable("gui.void_recycler.hint.select_target"),
                    x + 88, y + 92, TEXT_GRAY, 156);
        }
        // Charge bar: progress toward the next unit (points mod target price), fills left-to-right.
        g.fill(x + 8, y + 106, x + IMAGE_W - 8, y + 110, OLED_BLACK);
        frame(g, x + 8, y + 106, x + IMAGE_W - 8, y + 110, PANEL_EDGE);
        long price = menu.price();
        // The price > 0 check also guards the modulo and the division below against zero.
        if (target != null && price > 0) {
            // This is the remainder of points over price as a fraction of price. 250 points at
            // price 100 gives 50/100, so round(158 * 0.5) = 79 of the 158 inner pixels are lit.
            double fraction = (double) (menu.points() % price) / price;
            int filled = (int) Math.round(158 * fraction);
            if (filled > 0) {
                boolean ready = menu.affordable() > 0;
                g.fill(x + 9, y + 107, x + 9 + filled, y + 109, ready ? NEON_CYAN : NEON_ORANGE);
                // A lighter 1 px strip over the top row of the fill acts as a highlight.
                g.fill(x + 9, y + 107, x + 9 + filled, y + 108, ready ? 0xFFA0FFFF : 0xFFFFD080);
            }
        }
        // Seven 1 px dark gaps every 20 px, from x+28 to x+148.
        for (int i = 1; i < 8; i++) { // 8-segment track
            g.fill(x + 8 + i * 20, y + 107, x + 9 + i * 20, y + 109, SLOT_BG);
        }
    }

    /**
     * Draws a 3x9 grid of wells, each one pixel outside its slot position, then the hotbar 58 px
     * below the first row, leaving a 4 px gap after three 18 px rows.
     */
    private void drawInventoryFrames(GuiGraphicsExtractor g, int x, int y) {
        text(g, Component.translatable("gui.void_recycler.inventory"), x + 8, y + WelteTroMenu.INVENTORY_Y - 11, TEXT_GRAY);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slotWell(g, x + 7 + col * 18, y + WelteTroMenu.INVENTORY_Y - 1 + row * 18, SLOT_EDGE, 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slotWell(g, x + 7 + col * 18, y + WelteTroMenu.INVENTORY_Y - 1 + 58, SLOT_EDGE, 18);
        }
    }

    /**
     * Coordinates here are relative to the panel origin, unlike extractBackground, which adds x
     * and y.
     */
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Dark tint over the ghost target item; no titles are drawn.
        if (menu.target() != null) {
            g.fill(WelteTroMenu.TARGET_X, WelteTroMenu.TARGET_Y,
                    WelteTroMenu.TARGET_X + 16, WelteTroMenu.TARGET_Y + 16, GHOST_TINT);
        }
        if (menu.catalog().isOpen()) {
            long points = menu.points();
            for (int i = 0; i < CatalogState.PER_PAGE; i++) {
                Item item = menu.catalog().itemAt(i);
                // Only items costing more than the points are dimmed, so an item priced exactly at
                // the balance stays bright, which matches the cost colour in drawCatalog.
                if (item != null && Economy.fabricationPrice(item) > points) {
                    // Cell i sits at column i % COLS and row i / COLS on an 18 px pitch, the same
                    // layout drawCatalog uses for its wells.
                    int cx = WelteTroMenu.CAT_GRID_X + (i % CatalogState.COLS) * 18;
                    int cy = WelteTroMenu.CAT_GRID_Y + (i / CatalogState.COLS) * 18;
                    g.fill(cx, cy, cx + 16, cy + 16, 0x99000000); // dim un-affordable items
                }
            }
        }
    }

    /**
     * Team is orange, private is red, and every other mode value is green.
     */
    private int accessColor() {
        return switch (menu.accessMode()) {
            case WelteTroBlockEntity.ACCESS_TEAM -> NEON_ORANGE;
            case WelteTroBlockEntity.ACCESS_PRIVATE -> NEON_RED;
            default -> 0xFF39FF88;
        };
    }

    /**
     * Draws the row of six buttons at CONTROLS_Y, 18 px apart starting at x+9, then the two
     * upgrade wells with their level pips. A button lights while hovered, and the catalog and link
     * buttons also stay lit while their feature is on.
     */
    private void drawControls(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        Slot hovered = getHoveredSlot();
        int hoverIndex = hovered == null ? -1 : hovered.index;
        int by = y + WelteTroMenu.CONTROLS_Y;
        g.fill(x + 125, by - 1, x + 126, by + 17, PANEL_EDGE); // divider before the upgrade slots
        // Batch toggle.
        button(g, x + 9, by, hoverIndex == WelteTroMenu.SLOT_BTN_BATCH, NEON_CYAN);
        Component batchText = Component.literal("x" + menu.batchAmount());
        // Centres the batch label on the 16 px button face by halving its width.
        g.text(font, batchText, x + 9 + 8 - font.width(batchText) / 2, by + 4, NEON_CYAN, false);
        // Capsule deposit and withdraw.
        button(g, x + 27, by, hoverIndex == WelteTroMenu.SLOT_BTN_DEPOSIT, NEON_CYAN);
        arrow(g, x + 27 + 8, by + 8, +1, NEON_CYAN);
        button(g, x + 45, by, hoverIndex == WelteTroMenu.SLOT_BTN_WITHDRAW, NEON_ORANGE);
        arrow(g, x + 45 + 8, by + 8, -1, NEON_ORANGE);
        // Catalog toggle.
        button(g, x + 63, by,
                hoverIndex == WelteTroMenu.SLOT_BTN_CATALOG || menu.catalog().isOpen(), NEON_ORANGE);
        gridIcon(g, x + 63 + 8, by + 8, menu.catalog().isOpen() ? NEON_ORANGE : TEXT_LIGHT);
        // Access mode and link toggle.
        int lockColor = accessColor();
        button(g, x + 81, by, hoverIndex == WelteTroMenu.SLOT_BTN_ACCESS, lockColor);
        // The shackle is drawn open only for ACCESS_OPEN.
        lockIcon(g, x + 81 + 8, by + 8, lockColor, menu.accessMode() == WelteTroBlockEntity.ACCESS_OPEN);
        int linkColor = menu.linked() ? NEON_CYAN : TEXT_GRAY;
        button(g, x + 99, by, hoverIndex == WelteTroMenu.SLOT_BTN_LINK || menu.linked(), linkColor);
        linkIcon(g, x + 99 + 8, by + 8, menu.linked() ? NEON_CYAN : TEXT_LIGHT);
        // Upgrade slots + level pips (4 each, lit per installed upgrade).
        int ax = x + WelteTroMenu.UPGRADE_AMP_X, tx = x + WelteTroMenu.UPGRADE_THR_X;
        // Each upgrade well's rim lights once at least one upgrade of that kind is installed, and
        // its placeholder icon is then hidden.
        boolean ampFull = menu.upgradeCount(WelteTroBlockEntity.UPGRADE_AMPLIFIER) > 0,
                thrFull = menu.upgradeCount(WelteTroBlockEntity.UPGRADE_THROUGHPUT) > 0;
        slotWell(g, ax - 1, by - 1, ampFull ? 0xFF39FF88 : CYAN_DIM, 18);
        slotWell(g, tx - 1, by - 1, thrFull ? NEON_CYAN : CYAN_DIM, 18);
        int ampCount = menu.upgradeCount(WelteTroBlockEntity.UPGRADE_AMPLIFIER),
                thrCount = menu.upgradeCount(WelteTroBlockEntity.UPGRADE_THROUGHPUT);
        // Each slot gets MAX_UPGRADES pips, 3 px wide on a 4 px pitch, in the 2 px above the well;
        // pip i lights when i is below the installed count.
        for (int i = 0; i < VRRegistries.MAX_UPGRADES; i++) {
            g.fill(ax + i * 4, by - 3, ax + i * 4 + 3, by - 1, i < ampCount ? 0xFF39FF88 : SLOT_EDGE);
            g.fill(tx + i * 4, by - 3, tx + i * 4 + 3, by - 1, i < thrCount ? NEON_CYAN : SLOT_EDGE);
        }
        if (!ampFull) plus(g, ax + 8, by + 8, CYAN_DIM);
        if (!thrFull) chevrons(g, tx + 8, by + 8, CYAN_DIM);
    }

    // ---- Vector icons ----

    private static void button(GuiGraphicsExtractor g, int sx, int sy, boolean lit, int color) {
        // Draws a 16 px face with a 1 px border. Lit buttons get a lighter fill and the given
        // colour on the rim; unlit ones use the slot colours.
        g.fill(sx - 1, sy - 1, sx + 17, sy + 17, lit ? 0xFF16161F : SLOT_BG);
        frame(g, sx - 1, sy - 1, sx + 17, sy + 17, lit ? color : SLOT_EDGE);
    }

    /**
     * Vertical arrow centred on (cx, cy): a 2 px shaft, a four-row head that narrows one pixel per
     * side each row, and a base bar at cy+6 drawn in both directions.
     */
    private static void arrow(GuiGraphicsExtractor g, int cx, int cy, int dir, int color) {
        if (dir > 0) { // down ↓
            g.fill(cx - 1, cy - 5, cx + 1, cy + 1, color);
            for (int i = 0; i < 4; i++) g.fill(cx - 4 + i, cy + 1 + i, cx + 4 - i, cy + 2 + i, color);
            g.fill(cx - 5, cy + 6, cx + 5, cy + 7, color);
        } else { // up ↑
            g.fill(cx - 1, cy - 1, cx + 1, cy + 5, color);
            for (int i = 0; i < 4; i++) g.fill(cx - 4 + i, cy - 2 - i, cx + 4 - i, cy - 1 - i, color);
            g.fill(cx - 5, cy + 6, cx + 5, cy + 7, color);
        }
    }

    private static void horizontalArrow(GuiGraphicsExtractor g, int cx, int cy, int dir, int color) {
        // Solid triangle, pointing right when dir > 0, left otherwise.
        for (int i = 0; i < 4; i++) {
            // Column i runs from cy-4+i to cy+4-i, so heights go 8, 6, 4, 2 toward the tip.
            if (dir > 0) g.fill(cx - 2 + i, cy - 4 + i, cx - 1 + i, cy + 4 - i, color);
            else g.fill(cx + 1 - i, cy - 4 + i, cx + 2 - i, cy + 4 - i, color);
        }
    }

    private static void gridIcon(GuiGraphicsExtractor g, int cx, int cy, int color) {
        for (int r = 0; r < 3; r++) for (int c = 0; c < 3; c++) {
            // Nine 3 px squares on a 4 px pitch, spanning cx-5 to cx+6.
            g.fill(cx - 5 + c * 4, cy - 5 + r * 4, cx - 2 + c * 4, cy - 2 + r * 4, color);
        }
    }

    private static void lockIcon(GuiGraphicsExtractor g, int cx, int cy, int color, boolean open) {
        g.fill(cx - 4, cy - 1, cx + 4, cy + 5, color);       // body
        g.fill(cx - 1, cy + 1, cx + 1, cy + 3, OLED_BLACK); // keyhole
        int top = open ? cy - 7 : cy - 5;                    // shackle: open = raised, right leg lifted
        g.fill(cx - 3, top, cx - 2, cy - 1, color);
        g.fill(cx - 3, top, cx + 3, top + 1, color);
        // Closed, the right leg reaches the body; open, it stops at cy-4, leaving a gap above the
        // body.
        g.fill(cx + 2, top, cx + 3, open ? cy - 4 : cy - 1, color);
    }

    private static void linkIcon(GuiGraphicsExtractor g, int cx, int cy, int color) {
        frame(g, cx - 6, cy - 4, cx + 1, cy + 2, color); // two offset chain loops
        frame(g, cx - 1, cy - 1, cx + 6, cy + 5, color);
    }

    private static void plus(GuiGraphicsExtractor g, int cx, int cy, int color) {
        // Two crossing 8x2 bars.
        g.fill(cx - 1, cy - 4, cx + 1, cy + 4, color);
        g.fill(cx - 4, cy - 1, cx + 4, cy + 1, color);
    }

    private static void chevrons(GuiGraphicsExtractor g, int cx, int cy, int color) {
        for (int k = 0; k < 2; k++) {
            // Two chevrons 5 px apart. Each is two 4-pixel diagonals, one descending from cy-4 and
            // one rising from cy+3, meeting on the right.
            int ox = cx - 5 + k * 5;
            for (int i = 0; i < 4; i++) {
                g.fill(ox + i, cy - 4 + i, ox + i + 1, cy - 3 + i, color);
                g.fill(ox + i, cy + 3 - i, ox + i + 1, cy + 4 - i, color);
            }
        }
    }

    /**
     * Draws the catalog panel to the right of the main panel: a title with the total item count,
     * paging, sort and filter buttons, the grid wells and a three-line description box.
     * Unaffordable items are dimmed separately in extractLabels.
     */
    private void drawCatalog(GuiGraphicsExtractor g, int x, int y) {
        CatalogState catalog = menu.catalog();
        int px = x + WelteTroMenu.CAT_X;
        int w = WelteTroMenu.CAT_W;
        Slot hovered = getHoveredSlot();
        int hoverIndex = hovered == null ? -1 : hovered.index;
        // Catalog panel: its own little void space to the right of the main panel.
        frame(g, px - 1, y - 1, px + w + 1, y + IMAGE_H + 1, CYAN_GLOW);
        g.fill(px, y, px + w, y + IMAGE_H, PANEL_BG);
        frame(g, px, y, px + w, y + IMAGE_H, PANEL_EDGE);
        g.fill(px + 1, y + 1, px + w - 1, y + 15, TITLE_BG);
        g.fill(px + 1, y + 15, px + w - 1, y + 16, CYAN_DIM);
        text(g, Component.translatable("gui.void_recycler.catalog"), px + 8, y + 4, NEON_ORANGE);
        // Shows catalog.size() in the title bar, right-aligned 8 px from the panel edge.
        Component count = Component.literal(Economy.formatPoints(catalog.size()));
        g.text(font, count, px + w - 8 - font.width(count), y + 4, TEXT_GRAY, false);
        // Controls: page ‹ i/n › | sort | filter.
        int by = y + WelteTroMenu.CAT_BTN_Y;
        button(g, px + 3, by, hoverIndex == WelteTroMenu.SLOT_CAT_PREV, NEON_CYAN);
        horizontalArrow(g, px + 3 + 8, by + 8, -1, NEON_CYAN);
        button(g, px + 21, by, hoverIndex == WelteTroMenu.SLOT_CAT_NEXT, NEON_CYAN);
        horizontalArrow(g, px + 21 + 8, by + 8, +1, NEON_CYAN);
        // The page is stored zero-based and shown one-based, so the first of 3 pages reads 1/3.
        Component pageText = Component.literal((catalog.page() + 1) + "/" + catalog.pageCount());
        // Centred in the 36 px between px+39 and the sort button at px+75.
        g.text(font, pageText, px + 39 + (36 - font.width(pageText)) / 2, by + 4, TEXT_LIGHT, false);
        button(g, px + 75, by, hoverIndex == WelteTroMenu.SLOT_CAT_SORT, NEON_ORANGE);
        sortIcon(g, px + 75 + 8, by + 8, catalog.sort(), NEON_ORANGE);
        button(g, px + 93, by,
                hoverIndex == WelteTroMenu.SLOT_CAT_FILTER || catalog.affordableOnly(), NEON_ORANGE);
        funnelIcon(g, px + 93 + 8, by + 8, catalog.affordableOnly() ? NEON_ORANGE : TEXT_LIGHT);
        // 42 item cells (6 per row); current target ringed amber.
        Item target = menu.target();
        for (int i = 0; i < CatalogState.PER_PAGE; i++) {
            int cx = x + WelteTroMenu.CAT_GRID_X + (i % CatalogState.COLS) * 18;
            int cy = y + WelteTroMenu.CAT_GRID_Y + (i / CatalogState.COLS) * 18;
            Item item = catalog.itemAt(i);
            // Compares by identity, with null cells never counted as selected.
            boolean selected = item != null && item == target;
            // Empty tail cells stay dark instead of pretending they can be selected.
            slotWell(g, cx - 1, cy - 1, selected ? NEON_ORANGE : item == null ? PANEL_EDGE : SLOT_EDGE, 18);
        }
        // With no catalog items, a message is centred over the grid area, scaled to fit the panel
        // less 6 px per side.
        if (catalog.size() == 0) {
            centeredFit(g, Component.translatable("gui.void_recycler.catalog.empty"),
                    px + w / 2, y + WelteTroMenu.CAT_GRID_Y + 56, TEXT_GRAY, w - 12);
        }
        // Description box: hovered item or the current sort/filter meaning.
        int fy = y + 176;
        // The description lines sit at fy, fy+12 and fy+24, with a divider 4 px above the first.
        g.fill(px + 6, fy - 4, px + w - 6, fy - 3, PANEL_EDGE);
        Component line1 = null, line2 = null;
        int c1 = TEXT_LIGHT, c2 = TEXT_GRAY;
        // Hovering a filled catalog cell shows its name and cost, in cyan when the points cover it
        // and red otherwise; a price equal to the points counts as covered.
        if (hovered != null && WelteTroMenu.isCatalogCell(hovered.index) && hovered.hasItem()) {
            ItemStack stack = hovered.getItem();
            line1 = stack.getHoverName();
            c1 = NEON_ORANGE;
            long price = Economy.fabricationPrice(stack.getItem());
            line2 = Component.translatable("gui.void_recycler.catalog.cost", Economy.formatPoints(price));
            c2 = price <= menu.points() ? NEON_CYAN : NEON_RED;
        } else if (hoverIndex == WelteTroMenu.SLOT_CAT_SORT) {
            line1 = Component.translatable("gui.void_recycler.catalog.sort");
            line2 = Component.translatable("gui.void_recycler.catalog.sort." + catalog.sort().ordinal());
            c1 = NEON_ORANGE;
        } else if (hoverIndex == WelteTroMenu.SLOT_CAT_FILTER) {
            line1 = Component.translatable("gui.void_recycler.catalog.filter");
            line2 = Component.translatable(catalog.affordableOnly()
                    ? "gui.void_recycler.catalog.filter.on" : "gui.void_recycler.catalog.filter.off");
            c1 = NEON_ORANGE;
        } else if (hoverIndex == WelteTroMenu.SLOT_CAT_PREV || hoverIndex == WelteTroMenu.SLOT_CAT_NEXT) {
            line1 = Component.translatable("gui.void_recycler.catalog.page");
            line2 = Component.translatable("gui.void_recycler.catalog.wheel");
            c1 = NEON_CYAN;
        } else {
            line1 = Component.translatable("gui.void_recycler.catalog.pick");
            // The default text repeats the current sort description under the pick prompt.
            line2 = Component.translatable("gui.void_recycler.catalog.sort."
                    + catalog.sort().ordinal());
        }
        centeredFit(g, line1, px + w / 2, fy, c1, w - 12);
        centeredFit(g, line2, px + w / 2, fy + 12, c2, w - 12);
        // The filter state line is left out only while a catalog cell is hovered, filled or empty.
        if (hovered == null || !WelteTroMenu.isCatalogCell(hovered.index)) {
            Component filter = Component.translatable(catalog.affordableOnly()
                    ? "gui.void_recycler.catalog.filter.on" : "gui.void_recycler.catalog.filter.off");
            centeredFit(g, filter, px + w / 2, fy + 24,
                    catalog.affordableOnly() ? NEON_ORANGE : TEXT_GRAY, w - 12);
        }
    }

    /**
     * Bar lengths show the order: 4, 7 and 10 px for NAME, 4, 6 and 8 px for PRICE_ASC and 8, 6
     * and 4 px for PRICE_DESC. The two price orders add a 1 px rule on the right, and any other
     * Sort value draws nothing.
     */
    private static void sortIcon(GuiGraphicsExtractor g, int cx, int cy, CatalogState.Sort sort, int color) {
        switch (sort) {
            case NAME -> { // A-Z: three stepped bars
                g.fill(cx - 5, cy - 4, cx - 1, cy - 2, color);
                g.fill(cx - 5, cy - 1, cx + 2, cy + 1, color);
                g.fill(cx - 5, cy + 2, cx + 5, cy + 4, color);
            }
            case PRICE_ASC -> { // cheap-first: bars grow going down
                g.fill(cx - 5, cy - 4, cx - 1, cy - 2, color);
                g.fill(cx - 5, cy - 1, cx + 1, cy + 1, color);
                g.fill(cx - 5, cy + 2, cx + 3, cy + 4, color);
                g.fill(cx + 4, cy - 4, cx + 5, cy + 4, color);
            }
            case PRICE_DESC -> { // expensive-first: bars shrink going down
                g.fill(cx - 5, cy - 4, cx + 3, cy - 2, color);
                g.fill(cx - 5, cy - 1, cx + 1, cy + 1, color);
                g.fill(cx - 5, cy + 2, cx - 1, cy + 4, color);
                g.fill(cx + 4, cy - 4, cx + 5, cy + 4, color);
            }
            default -> { }
        }
    }

    private static void funnelIcon(GuiGraphicsExtractor g, int cx, int cy, int color) {
        // Bars 10 and 6 px wide over a 2 px stem.
        g.fill(cx - 5, cy - 4, cx + 5, cy - 2, color);
        g.fill(cx - 3, cy - 2, cx + 3, cy, color);
        g.fill(cx - 1, cy, cx + 1, cy + 5, color);
    }

    // ---------- Helpers ----------

    /** Milli-points this stack would yield once recycled (saturating multiplication). */
    private long stackGainMilli(ItemStack stack) {
        // Multiplies the per-item value by the stack count first, then by efficiencyMilli.
        return Economy.satMul(Economy.satMul(Economy.rawRecyclingValue(stack.getItem()), stack.getCount()),
                menu.efficiencyMilli());
    }

    private void text(GuiGraphicsExtractor g, Component text, int x, int y, int color) {
        g.text(font, text, x, y, color, false);
    }

    private void centered(GuiGraphicsExtractor g, Component text, int centerX, int y, int color) {
        // Integer halving of the width places odd-width text half a pixel left of centre.
        g.text(font, text, centerX - font.width(text) / 2, y, color, false);
    }

    /**
     * Text that fits is centred normally; wider text is scaled to exactly maxWidth. For example,
     * 200 px at maxWidth 156 gives scale 0.78, drawn from centerX - 78 and lowered by about 0.9
     * px.
     */
    private void centeredFit(GuiGraphicsExtractor g, Component text, int centerX, int y, int color, int maxWidth) {
        int width = font.width(text);
        if (width <= maxWidth) {
            centered(g, text, centerX, y, color);
            return;
        }
        float scale = (float) maxWidth / width;
        g.pose().pushMatrix();
        g.pose().translate(centerX - maxWidth / 2f, y + (1.0f - scale) * 4);
        g.pose().scale(scale, scale);
        g.text(font, text, 0, 0, color, false);
        g.pose().popMatrix();
    }

    /**
     * The top and bottom rows span the full width, and the sides skip those rows so no pixel is
     * filled twice; translucent colours such as CYAN_GLOW stay even at the corners.
     */
    private static void frame(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        g.fill(x0, y0, x1, y0 + 1, color);
        g.fill(x0, y1 - 1, x1, y1, color);
        g.fill(x0, y0 + 1, x0 + 1, y1 - 1, color);
        g.fill(x1 - 1, y0 + 1, x1, y1 - 1, color);
    }

    /** HUD corner bracket at (x, y) extending len px in dir (dx, dy). */
    private static void corner(GuiGraphicsExtractor g, int x, int y, int len, int dx, int dy) {
        // For the bottom-right call (x+176, y+224, 6, -1, -1), the horizontal stroke covers x+170
        // to x+176 on row y+223 and the vertical stroke covers column x+175 from y+218 to y+224,
        // inside the panel edge.
        int hx0 = dx > 0 ? x : x - len, hx1 = dx > 0 ? x + len : x;
        int vy0 = dy > 0 ? y : y - len, vy1 = dy > 0 ? y + len : y;
        int hy = dy > 0 ? y : y - 1, vx = dx > 0 ? x : x - 1;
        g.fill(hx0, hy, hx1, hy + 1, NEON_CYAN);
        g.fill(vx, vy0, vx + 1, vy1, NEON_CYAN);
    }

    private static void slotWell(GuiGraphicsExtractor g, int x, int y, int edge, int size) {
        // Fills the whole well, adds a 1 px shadow along its inner top and left, then the rim in
        // the given edge colour.
        g.fill(x, y, x + size, y + size, SLOT_BG);
        g.fill(x + 1, y + 1, x + size - 1, y + 2, OLED_BLACK); // inner shadow top
        g.fill(x + 1, y + 1, x + 2, y + size - 1, OLED_BLACK); // inner shadow left
        frame(g, x, y, x + size, y + size, edge);
    }

    private static int lerpColor(int from, int to, double t) {
        // Interpolates each 8-bit channel on its own, truncating toward zero. From CYAN_DIM to
        // NEON_CYAN at t = 0.5, red is 11 + (0 - 11) * 0.5 = 5.5, giving 5, and green and blue are
        // 122 + 133 * 0.5 = 188.5, giving 188, for 0xFF05BCBC.
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * t);
        int r = (int) (((from >>> 16) & 0xFF) + (((to >>> 16) & 0xFF) - ((from >>> 16) & 0xFF)) * t);
        int gr = (int) (((from >>> 8) & 0xFF) + (((to >>> 8) & 0xFF) - ((from >>> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (a << 24) | (r << 16) | (gr << 8) | b;
    }
}
