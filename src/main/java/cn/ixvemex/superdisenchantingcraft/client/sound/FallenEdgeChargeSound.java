/*
 * Plays the f_11886_ sound in the PLAYERS category and keeps it on one player. The constructor
 * copies the player's m_20185_, m_20186_ and m_20189_ into the three position fields, and m_7788_
 * copies them again on each call. m_119609_ runs when m_6084_ returns false, or when requestStop
 * is called.
 */
package cn.ixvemex.superdisenchantingcraft.client.sound;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public final class FallenEdgeChargeSound extends AbstractTickableSoundInstance {
    private final Player player;

    public FallenEdgeChargeSound(Player player) {
        super(SoundEvents.f_11886_, SoundSource.PLAYERS, RandomSource.m_216327_());
        this.player = player;
        this.f_119578_ = true;
        this.f_119573_ = 0.85F;
        this.f_119574_ = 1.0F;
        this.f_119575_ = player.m_20185_();
        this.f_119576_ = player.m_20186_();
        this.f_119577_ = player.m_20189_();
    }

    @Override
    public void m_7788_() {
        if (!this.player.m_6084_()) {
            this.m_119609_();
            return;
        }
        this.f_119575_ = this.player.m_20185_();
        this.f_119576_ = this.player.m_20186_();
        this.f_119577_ = this.player.m_20189_();
    }

    /**
     * Lets outside code run the same m_119609_ call that m_7788_ makes once the player check
     * fails.
     */
    public void requestStop() {
        this.m_119609_();
    }
}
