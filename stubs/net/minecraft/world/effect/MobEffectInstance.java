// Stand-in for Minecraft's MobEffectInstance, written for this mod's calls.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/** An effect with duration (-1 = infinite), amplifier and display flags; ticks itself down. */
public class MobEffectInstance implements Comparable<MobEffectInstance> {
    /** INFINITE_DURATION. */
    public static final int f_267444_ = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;
    private MobEffectInstance hiddenEffect;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible,
            boolean showIcon) {
        this(effect, duration, amplifier, ambient, visible, showIcon, null);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible,
            boolean showIcon, MobEffectInstance hiddenEffect) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
        this.hiddenEffect = hiddenEffect;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this.effect = other.effect;
        setDetailsFrom(other);
    }

    private void setDetailsFrom(MobEffectInstance other) {
        this.duration = other.duration;
        this.amplifier = other.amplifier;
        this.ambient = other.ambient;
        this.visible = other.visible;
        this.showIcon = other.showIcon;
        this.hiddenEffect = other.hiddenEffect == null ? null : new MobEffectInstance(other.hiddenEffect);
    }

    /** update: merges a new instance in; a stronger or longer one wins, a weaker longer one waits hidden. */
    public boolean m_19558_(MobEffectInstance other) {
        // When the effects differ this returns false without merging. Vanilla logs a warning and
        // merges anyway.
        if (this.effect != other.effect) {
            return false;
        }
        boolean changed = false;
        if (other.amplifier > this.amplifier) {
            if (this.isShorterDurationThan(other)) {
                this.hiddenEffect = null;
            } else {
                this.hiddenEffect = new MobEffectInstance(this);
            }
            this.amplifier = other.amplifier;
            this.duration = other.duration;
            changed = true;
        } else if (this.isShorterDurationThan(other)) {
            if (other.amplifier == this.amplifier) {
                this.duration = other.duration;
                changed = true;
            } else if (this.hiddenEffect == null) {
                this.hiddenEffect = new MobEffectInstance(other);
            } else {
                this.hiddenEffect.m_19558_(other);
            }
        }
        if (!other.ambient && this.ambient || changed) {
            this.ambient = other.ambient;
            changed = true;
        }
        if (other.visible != this.visible) {
            this.visible = other.visible;
            changed = true;
        }
        if (other.showIcon != this.showIcon) {
            this.showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !this.m_267577_() && (this.duration < other.duration || other.m_267577_());
    }

    /** getEffect. */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration. */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier. */
    public int m_19564_() {
        return amplifier;
    }

    /** isAmbient. */
    public boolean m_19571_() {
        return ambient;
    }

    /** isVisible. */
    public boolean m_19572_() {
        return visible;
    }

    /** showIcon. */
    public boolean m_19575_() {
        return showIcon;
    }

    /** isInfiniteDuration. */
    public boolean m_267577_() {
        return duration == f_267444_;
    }

    private boolean hasRemainingDuration() {
        return m_267577_() || duration > 0;
    }

    /** tick: applies the effect when due and counts down; false once it has run out. */
    public boolean m_19552_(LivingEntity entity, Runnable onHiddenTakesOver) {
        if (hasRemainingDuration()) {
            int tickValue = m_267577_() ? entity.f_19797_ : duration;
            if (effect.m_6584_(tickValue, amplifier)) {
                effect.m_6742_(entity, amplifier);
            }
            if (!m_267577_()) {
                // Only this instance counts down; vanilla also counts each hidden instance down
                // every tick.
                --duration;
            }
            if (duration == 0 && hiddenEffect != null) {
                MobEffectInstance hidden = hiddenEffect;
                setDetailsFrom(hidden);
                hiddenEffect = hidden.hiddenEffect;
                onHiddenTakesOver.run();
            }
        }
        return hasRemainingDuration();
    }

    /** getDescriptionId. */
    public String m_19576_() {
        return effect.m_19481_();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof MobEffectInstance other && duration == other.duration && amplifier == other.amplifier
                && ambient == other.ambient && effect == other.effect;
    }

    @Override
    public int hashCode() {
        int h = effect.hashCode();
        h = 31 * h + duration;
        h = 31 * h + amplifier;
        return 31 * h + (ambient ? 1 : 0);
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // Only the duration is compared, so an infinite (-1) instance sorts first. Vanilla also
        // weighs the ambient flag and the effect's colour.
        return Integer.compare(duration, other.duration);
    }

    @Override
    public String toString() {
        // The count is always added and the raw duration printed. Vanilla omits the count at
        // amplifier 0, writes infinite for -1 and notes hidden particles or icon.
        return m_19576_() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
