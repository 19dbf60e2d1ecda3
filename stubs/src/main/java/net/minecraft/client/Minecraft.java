// Stand-in for Minecraft's client: one local player in the same process, its screen, input and frames.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class Minecraft implements ServerPlayer.ClientLink {
    /**
     * The GUI size is fixed. The real client derives its scaled GUI size from the window and the
     * GUI scale setting.
     */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;

    public final Font font = new Font();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    private final SoundManager soundManager = new SoundManager();
    public LocalPlayer player;
    public Screen screen;
    private ServerPlayer serverPlayer;
    private List<Component> lastTooltip = List.of();

    /**
     * The instance is created lazily on first call here. In Minecraft the single instance is built
     * when the client starts.
     */
    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public SoundManager getSoundManager() { return soundManager; }

    /** Joins the server as the given player. */
    public void connect(ServerPlayer server) {
        // There is no network: the client holds the server player object directly, which the real
        // game reaches only through packets.
        serverPlayer = server;
        player = new LocalPlayer(new ClientLevel(), server.getUUID(), server.getScoreboardName());
        server.setClient(this);
    }

    public ServerPlayer serverPlayer() { return serverPlayer; }

    /**
     * Unlike Minecraft, the screen being replaced gets no removed() call.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    @Override public void openScreen(AbstractContainerMenu serverMenu, Component title) {
        AbstractContainerMenu menu = serverMenu.getType().create(serverMenu.containerId, player.getInventory());
        player.containerMenu = menu;
        setScreen(MenuScreens.create(serverMenu.getType(), menu, player.getInventory(), title));
    }

    @Override public void closeScreen() {
        player.containerMenu = null;
        setScreen(null);
    }

    /** The server's data slots, carried stack and inventory, copied into the client's menu. */
    @Override public void sync(ServerPlayer server) {
        AbstractContainerMenu from = server.containerMenu, to = player.containerMenu;
        // The whole inventory is copied on every sync, where the real game sends changed slots as
        // packets.
        for (int i = 0; i < server.getInventory().getContainerSize(); i++) {
            player.getInventory().setItem(i, server.getInventory().getItem(i).copy());
        }
        if (from == null || to == null || from.containerId != to.containerId) return;
        for (int i = 0; i < from.dataSlots().size(); i++) to.setData(i, from.dataSlots().get(i).get());
        to.setCarried(from.getCarried().copy());
    }

    public void tick() {
        if (screen != null) screen.tick();
    }

    public void click(double x, double y, int button, boolean shift) {
        screen.mouseMoved(x, y);
        screen.mouseClicked(x, y, button, shift);
    }

    public void scroll(double x, double y, double amount) {
        screen.mouseMoved(x, y);
        screen.mouseScrolled(x, y, 0, amount);
    }

    /** Draws one frame of the current screen with the mouse at (x, y). */
    public GuiGraphicsExtractor render(int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB));
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF303040);
        if (screen != null) screen.extractRenderState(g, mouseX, mouseY, 0f);
        lastTooltip = List.copyOf(g.pendingTooltip());
        g.renderDeferredTooltip();
        return g;
    }

    /** The tooltip lines of the last frame. */
    public List<Component> lastTooltip() { return lastTooltip; }
}
