/*
 * Builds the chestplate model, giving the shared base the CHESTPLATE spec and 0.9F.
 */
package cn.ixvemex.superdisenchantingcraft.client.renderer.armor;

public class CrystalLegionChestplateModel extends CrystalLegionArmorModelBase {
    public CrystalLegionChestplateModel() {
        super(CrystalLegionArmorSpec.CHESTPLATE, 0.9F);
    }
}
