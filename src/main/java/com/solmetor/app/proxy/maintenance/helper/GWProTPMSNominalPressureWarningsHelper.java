package com.solmetor.app.proxy.maintenance.helper;

import eu.ralvara.common.model.gwproconfig.TPMSConfig;
import eu.ralvara.common.model.gwproconfig.TPMSTire;
import eu.ralvara.common.model.gwproconfig.TPMSTire.tpmsTireState;

import java.util.ArrayList;

public class GWProTPMSNominalPressureWarningsHelper {

    // Checks whether all active tires have a nominal pressure set and whether all set values are equal
    public static GWProTPMSNominalPressureWarnings getNominalPressureWarnings(TPMSConfig gwproConfig, TPMSConfig pendingConfig) {
        GWProTPMSNominalPressureWarnings nominalPressureWarnings = new GWProTPMSNominalPressureWarnings();

        if (gwproConfig == null) {
            return nominalPressureWarnings;
        }

        // axleList1 comes from the device config and axleList2 from the pending config. Tires at
        // the same position are checked as pairs.
        ArrayList<ArrayList<TPMSTire>> axleList1 = gwproConfig.getAxleList();
        ArrayList<ArrayList<TPMSTire>> axleList2 = null;

        if (pendingConfig != null) {
            axleList2 = pendingConfig.getAxleList();
        }

        // Use the larger axle count of both configs
        int axleCount = (axleList1 != null) ? axleList1.size() : 0;
        int axleCount2 = (axleList2 != null) ? axleList2.size() : 0;

        if (axleCount2 > axleCount) {
            axleCount = axleCount2;
        }

        boolean areTwinTiresAvailable = gwproConfig.areTwinTiresAvailable();

        // Twin tire setting of the pending config takes precedence if it differs
        if (pendingConfig != null && pendingConfig.areTwinTiresAvailable() != null && pendingConfig.areTwinTiresAvailable().booleanValue() != areTwinTiresAvailable) {
            areTwinTiresAvailable = pendingConfig.areTwinTiresAvailable();
        }

        for (int axleIndex = 0; axleIndex < axleCount; axleIndex++) {
            TPMSTire tire1 = null;
            TPMSTire tire2 = null;

            ArrayList<TPMSTire> axleTires1 = null;
            ArrayList<TPMSTire> axleTires2 = null;

            if (axleList1 != null && axleList1.size() > axleIndex) {
                axleTires1 = axleList1.get(axleIndex);
            }

            if (axleList2 != null && axleList2.size() > axleIndex) {
                axleTires2 = axleList2.get(axleIndex);
            }

            if (axleTires1 == null && axleTires2 == null) {
                continue;
            }

            // Twin axles after the first one: check the first tire of the axle
            if (areTwinTiresAvailable && axleIndex != 0) {
                // A device-side tire is taken only when the device axle holds four tires. The
                // pending axle must hold four tires here, or get() throws
                // IndexOutOfBoundsException.
                tire1 = (axleTires1 != null && axleTires1.size() == 4) ? axleTires1.get(0) : null;
                tire2 = (axleTires2 != null) ? axleTires2.get(0) : null;
                nominalPressureWarnings = getNominalPressureWarnings4Tire(tire1, tire2, nominalPressureWarnings);

                // Should all warnings set, nothing needs to be calculated!
                if (nominalPressureWarnings.bothAreSet()) {
                    return nominalPressureWarnings;
                }
            }

            // Next tire of the axle; indices shift by one on twin axles after the first one
            int tire2Index = axleIndex != 0 && areTwinTiresAvailable ? 1 : 0;
            // Example for twin tires on axle 1: here pending indices 1 and 2 are checked, and 0
            // and 3 are checked in the twin blocks. The device list is read at 1 and 2 if it has
            // four tires, otherwise at 0 and 1. Axle 0 always uses indices 0 and 1.
            int tire2FirstAxleCorrection = axleIndex != 0 && axleTires1 != null && axleTires1.size() == 4 ? 1 : 0;
            tire1 = axleTires1 != null ? axleTires1.get(tire2FirstAxleCorrection) : null;
            tire2 = axleTires2 != null ? axleTires2.get(tire2Index) : null;
            nominalPressureWarnings = getNominalPressureWarnings4Tire(tire1, tire2, nominalPressureWarnings);

            if (nominalPressureWarnings.bothAreSet()) {
                return nominalPressureWarnings;
            }

            tire2Index = axleIndex != 0 && areTwinTiresAvailable ? 2 : 1;
            tire2FirstAxleCorrection = axleIndex != 0 && axleTires1 != null && axleTires1.size() == 4 ? 1 : 0;
            tire1 = axleTires1 != null ? axleTires1.get(1 + tire2FirstAxleCorrection) : null;
            tire2 = axleTires2 != null ? axleTires2.get(tire2Index) : null;
            nominalPressureWarnings = getNominalPressureWarnings4Tire(tire1, tire2, nominalPressureWarnings);

            if (nominalPressureWarnings.bothAreSet()) {
                return nominalPressureWarnings;
            }

            // Twin axles after the first one: check the last tire of the axle
            if (areTwinTiresAvailable && axleIndex != 0) {
                // Pending index 3 is paired with device index 3 if the device axle holds four tires.
                tire2 = axleTires2 != null ? axleTires2.get(3) : null;
                tire1 = axleTires1 != null && axleTires1.size() == 4 ? axleTires1.get(3) : null;
                nominalPressureWarnings = getNominalPressureWarnings4Tire(tire1, tire2, nominalPressureWarnings);

                // Should all warnings set, nothing needs to be calculated!
                if (nominalPressureWarnings.bothAreSet()) {
                    return nominalPressureWarnings;
                }
            }
        }

        return nominalPressureWarnings;
    }

    // Gets the nominal pressure warning for the given tires
    private static GWProTPMSNominalPressureWarnings getNominalPressureWarnings4Tire(TPMSTire tire1, TPMSTire tire2, GWProTPMSNominalPressureWarnings nominalPressureWarnings) {

        // A position counts when the device tire is SET and the pending change does not empty it,
        // or when the pending tire is CHANGED_NEW. A null tire counts as NONE.
        tpmsTireState tireState1 = (tire1 != null) ? tire1.getTireState() : tpmsTireState.NONE;
        tpmsTireState tireState2 = (tire2 != null) ? tire2.getTireState() : tpmsTireState.NONE;
        if (!((tireState1 == tpmsTireState.SET && tireState2 != tpmsTireState.CHANGED_EMPTY) ||
                tireState2 == tpmsTireState.CHANGED_NEW)) {
            // Tire position is not in use, so no warning!
            return nominalPressureWarnings;
        }

        Integer nominalPressure = (tire1 != null) ? tire1.getNominalPressure() : null;
        Integer tire2Pressure = (tire2 != null) ? tire2.getNominalPressure() : null;

        // Take pressure from second tire, if present
        if (tire2Pressure != null) {
            nominalPressure = tire2Pressure;
        }

        // For example, pressures 850, 850 and 900 store 850 first, and 900 then raises
        // not-all-equal. A missing pressure raises not-all-set and leaves the stored value
        // unchanged.
        if (nominalPressure == null) {
            nominalPressureWarnings.setNotAllSetWarning();
        } else {
            if (nominalPressureWarnings.getFirstNominalPressure2Use() == null) {
                nominalPressureWarnings.setFirstNominalPressure2Use(nominalPressure);
            } else {
                if (nominalPressureWarnings.getFirstNominalPressure2Use().intValue() != nominalPressure.intValue()) {
                    nominalPressureWarnings.setNotAllEqualWarning();
                }
            }
        }

        return nominalPressureWarnings;
    }
}
