// Stand-in for Minecraft's SoundType, written for this mod's calls: the block sound groups the
// mod's blocks use. Sound is not rebuilt, so a group is only its name.
package net.minecraft.world.level.block;

public class SoundType {
    /** WOOD. */
    public static final SoundType f_56736_ = new SoundType("wood");
    /** AMETHYST. */
    public static final SoundType f_154654_ = new SoundType("amethyst");
    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
