/*
 * Builds the boots model from the shared base with the BOOTS spec and 2.7F.
 */
package cn.ixvemex.superdisenchantingcraft.client.renderer.armor;

public class CrystalLegionBootsModel extends CrystalLegionArmorModelBase {
    public CrystalLegionBootsModel() {
        super(CrystalLegionArmorSpec.BOOTS, 2.7F);
    }
}
