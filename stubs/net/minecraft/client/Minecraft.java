// Stand-in for Minecraft's Minecraft, written for this mod's calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.StandInNetwork;

/**
 * The one client. Nothing is drawn or heard; it holds the local player and client level (set by
 * joinWorld), options, window, font, the game mode that sends clicks, the particle engine, item
 * renderer and sound manager (which keep what they were given), the open screen, and ticks
 * (m_91398_) by posting ClientTickEvent START and END around the client level's tick (its game
 * time advances unless paused) and the sound manager's tick. Joining a world links the server
 * player's inventory to the local player's, as the game's slot sync does.
 */
public class Minecraft {
    private static Minecraft instance;

    /** player. The official-name field below always holds the same object (set through joinWorld). */
    public LocalPlayer f_91074_;
    public LocalPlayer player;
    /** level. The official-name field below always holds the same object. */
    public ClientLevel f_91073_;
    public ClientLevel level;
    /** options. */
    public final Options f_91066_ = new Options();
    /** font. */
    public final Font f_91062_ = new Font();
    /** gameMode: null until a world is joined. */
    public MultiPlayerGameMode f_91072_;
    /** particleEngine. */
    public final ParticleEngine f_91061_ = new ParticleEngine();
    /** keyboardHandler. */
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    /** screen: the open screen, or null. */
    public Screen f_91080_;

    private final Window window = new Window(854, 480, 2.0);
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ModelManager modelManager = new ModelManager();
    private final ItemColors itemColors = new ItemColors();
    private final SoundManager soundManager = new SoundManager();
    private ServerPlayer serverPlayer;
    private boolean pause;
    private float partialTick;

    private Minecraft() {
    }

    /** getInstance. */
    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public static Minecraft getInstance() {
        return m_91087_();
    }

    /**
     * Stand-in for joining a world: the client's level and local player (null, null leaves it),
     * and the server-side player the loopback connection acts as (game mode clicks, packets sent
     * to the server). The local player is added to the client level, and the server player's
     * inventory menu sends its slots to the local player's: all of them now, then each change as
     * the server player's tick broadcasts it.
     */
    public void joinWorld(ClientLevel clientLevel, LocalPlayer localPlayer, ServerPlayer serverSide) {
        m_91152_(null);
        this.f_91073_ = this.level = clientLevel;
        this.f_91074_ = this.player = localPlayer;
        this.serverPlayer = serverSide;
        this.f_91072_ = clientLevel == null ? null : new MultiPlayerGameMode(this);
        if (clientLevel != null && localPlayer != null) {
            clientLevel.m_104630_(localPlayer.m_19879_(), localPlayer);
        }
        if (serverSide != null && localPlayer != null) {
            serverSide.f_36095_.m_150416_(StandInNetwork.synchronizerTo(localPlayer.f_36095_));
        }
    }

    /** The server-side player of the loopback connection, or null when not joined to a server. */
    public ServerPlayer loopbackPlayer() {
        return serverPlayer;
    }

    /** getWindow. */
    public Window m_91268_() {
        return window;
    }

    public Window getWindow() {
        return m_91268_();
    }

    /** getItemRenderer. */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return m_91291_();
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** isPaused. */
    public boolean m_91104_() {
        return pause;
    }

    /** Stand-in for the game pausing (a pause screen in single player). */
    public void setPaused(boolean paused) {
        this.pause = paused;
    }

    /** getFrameTime: the partial tick of the frame being drawn. */
    public float m_91296_() {
        return partialTick;
    }

    /** Stand-in for the frame time between ticks (0 to 1). */
    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }

    /** setScreen: the old screen is told it was removed; the new one is initialised at the window's scaled size. */
    public void m_91152_(Screen screen) {
        if (this.f_91080_ != null) {
            this.f_91080_.m_7861_();
        }
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** tick: ClientTickEvent START, the client level's tick (not while paused), the sound manager's tick, ClientTickEvent END. */
    public void m_91398_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null && !pause) {
            f_91073_.tick();
        }
        soundManager.m_120389_(pause);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
