/*
 * Builds the leggings model from the shared base with the LEGGINGS spec and 1.8F.
 */
package cn.ixvemex.superdisenchantingcraft.client.renderer.armor;

public class CrystalLegionLeggingsModel extends CrystalLegionArmorModelBase {
    public CrystalLegionLeggingsModel() {
        super(CrystalLegionArmorSpec.LEGGINGS, 1.8F);
    }
}
