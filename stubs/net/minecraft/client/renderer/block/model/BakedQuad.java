// Stand-in for Minecraft's BakedQuad, written for this mod's calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

/** Packed vertex data (position floats, colour, uv, light, normal per vertex) with tint and face. */
public class BakedQuad {
    protected final int[] vertices;
    protected final int tintIndex;
    protected final Direction direction;
    protected final TextureAtlasSprite sprite;
    private final boolean shade;
    private final boolean hasAmbientOcclusion;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade,
                     boolean hasAmbientOcclusion) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.sprite = sprite;
        this.shade = shade;
        this.hasAmbientOcclusion = hasAmbientOcclusion;
    }

    /** getVertices. */
    public int[] m_111303_() {
        return vertices;
    }

    /** getTintIndex. */
    public int m_111305_() {
        return tintIndex;
    }

    /** getDirection. */
    public Direction m_111306_() {
        return direction;
    }

    /** getSprite. */
    public TextureAtlasSprite m_173410_() {
        return sprite;
    }
}
