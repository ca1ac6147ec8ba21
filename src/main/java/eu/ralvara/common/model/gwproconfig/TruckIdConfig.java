/*
 * Derives whether Truck ID is active from the box's p_mod_BLE parameter, lets a template override
 * that flag, and answers the category checks through inherited helpers.
 */
package eu.ralvara.common.model.gwproconfig;

import eu.ralvara.common.model.GWProParams;

/**
 * Truck ID (BLE coupling): active while the BLE scan mode (p_mod_BLE) is 3.
 */
public class TruckIdConfig extends ConfigCategory {

    private static final long serialVersionUID = 1L;

    void setFromObu(GWProParams p) {
        Long mode = paramLong(p, "p_mod_BLE");
        // Mode 3 gives TRUE and any other number FALSE; a missing parameter leaves activation
        // unknown (null), not false.
        isActivated = mode != null ? Boolean.valueOf(mode == 3) : null;
    }

    void applyTemplate(TruckIdConfig tpl, TruckIdConfig obu) {
        if (differs(tpl.isActivated, obu.isActivated)) { isActivated = tpl.isActivated; }
    }

    public boolean isCategoryEnabled(TruckIdConfig user) {
        return isEnabled(user);
    }

    public boolean hasCategoryActiveValueChanged(TruckIdConfig user) {
        return isActiveChanged(user);
    }

    public boolean isChangeDetected(TruckIdConfig user) {
        return isActiveChanged(user);
    }

    /**
     * Truck ID has nothing beyond the flag to fill in, so it always counts as complete.
     */
    public boolean isConfigComplete(TruckIdConfig user) {
        return true;
    }
}
