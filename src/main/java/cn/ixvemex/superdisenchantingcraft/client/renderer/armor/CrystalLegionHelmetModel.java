/*
 * Builds the helmet model from the shared base with the HELMET spec and 0.0F.
 */
package cn.ixvemex.superdisenchantingcraft.client.renderer.armor;

public class CrystalLegionHelmetModel extends CrystalLegionArmorModelBase {
    public CrystalLegionHelmetModel() {
        super(CrystalLegionArmorSpec.HELMET, 0.0F);
    }
}
