// Stand-in for Minecraft's LightTexture, written for this mod's calls.
package net.minecraft.client.renderer;

public class LightTexture {
    /** pack: block light in bits 4-7, sky light in bits 20-23 (15, 15 gives 0xF000F0). */
    public static int m_109885_(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    public static int pack(int blockLight, int skyLight) {
        return m_109885_(blockLight, skyLight);
    }
}
