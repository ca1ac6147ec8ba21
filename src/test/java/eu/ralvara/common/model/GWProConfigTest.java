/*
 * Drives GWProConfig through its states using hand-built parameter lists, with updateConfig
 * standing in for a read from the box. One test covers the PIN: a read with a PIN locks changes
 * until confirmObuPin gets the right host and PIN; setObuPin then stages a new PIN, or "" for
 * removal, and a read after the reboot clears it. The other test covers user input, independent
 * copies, the write and reboot cycle, and the reset when a different host name arrives.
 */
package eu.ralvara.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;

public class GWProConfigTest {

    /**
     * Pairs up alternating name and value arguments, all typed STRING; an odd count throws at kv[i
     * + 1]. A null pin models a box without a PIN.
     */
    private static GWProParams boxParams(String pin, String... kv) {
        ArrayList<OBUParam> list = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) {
            list.add(new OBUParam(kv[i], kv[i + 1], OBUParam.fv_type.STRING));
        }
        GWProParams p = new GWProParams();
        p.setParams(list);
        p.setObuPin(pin);
        return p;
    }

    private static GWProConfig connected(String host) {
        GWProConfig cfg = new GWProConfig();
        cfg.init(new OBU(OBU.OBUType.GW_PRO));
        cfg.setHostName(host, false, true);
        cfg.confirmHostName(host);
        return cfg;
    }

    @Test
    public void pinAccessGatesChangesAndWrites() {
        GWProConfig cfg = connected("GWPRO-1");
        // Before any read, changes are refused.
        assertFalse("nothing read yet", cfg.canAcceptConfigChange());

        cfg.updateConfig(boxParams("1234", "p_TpmsEnabled", "1"), new GWProSignals());
        assertEquals(GWProConfig.State.CONFIG_READ, cfg.getState());
        assertTrue(cfg.isObuPinSet() && cfg.isObuPinRequired());
        assertFalse("locked", cfg.canAcceptConfigChange() || cfg.canWriteConfigChange());

        // The copy still checks the PIN against the one read from the box.
        GWProConfig uiCopy = cfg.getCopy();
        assertTrue(uiCopy.getObuAccess().isPinCorrect("1234"));
        assertFalse(uiCopy.getObuAccess().isPinCorrect("9999"));

        // Both calls fail, one on the PIN and the other on the host.
        cfg.confirmObuPin("GWPRO-1", "9999");
        cfg.confirmObuPin("OTHER", "1234");
        assertTrue("wrong pin or host", cfg.isObuPinRequired());
        cfg.confirmObuPin("GWPRO-1", "1234");
        assertTrue(cfg.canWriteConfigChange());

        // Staging the PIN the box already has leaves nothing to write; a different PIN is staged
        // and moves the state to CONFIG_CHANGED.
        cfg.setObuPin("GWPRO-1", "1234");
        assertNull("same pin is no change", cfg.getPin2Write());
        cfg.setObuPin("GWPRO-1", "5678");
        assertEquals("5678", cfg.getPin2Write());
        assertEquals(GWProConfig.State.CONFIG_CHANGED, cfg.getState());
        // resetPin2Write returns whether it cleared the staged PIN: "GROUP_TPMS" leaves it alone,
        // while "GROUP_FINAL" clears it.
        assertFalse("a page reset keeps the pin", cfg.resetPin2Write("GROUP_TPMS"));
        assertTrue(cfg.resetPin2Write("GROUP_FINAL"));
        assertNull(cfg.getPin2Write());

        // An empty string, unlike null, is a staged removal.
        cfg.setObuPin("GWPRO-1", "");
        assertEquals("remove the pin", "", cfg.getPin2Write());
        // A read in WAIT_REBOOT is taken as the box's answer after the write; with a null pin it
        // shows that the removal took effect and drops the staged value.
        cfg.updateState(GWProConfig.State.WAIT_REBOOT);
        cfg.updateConfig(boxParams(null), new GWProSignals());
        assertFalse("the box took the removal", cfg.isObuPinSet() || cfg.isObuPinRequired());
        assertNull(cfg.getPin2Write());
    }

    @Test
    public void readChangeWriteCycleAndBoxChange() {
        GWProConfig cfg = connected("GWPRO-1");
        // The same params are reused for every read, so after the write the box reports what was
        // written.
        GWProParams box = boxParams(null, "p_TpmsEnabled", "1", "p_TpmsType", "idem", "p_TpmsNumAxles", "1");
        cfg.updateConfig(box, new GWProSignals());
        assertTrue(cfg.canAcceptConfigChange());

        GWProConfigCategories user = cfg.getUserInputConfigValues();
        // The user values are the live object inside cfg, as the copy check below relies on.
        user.applyParamChange("GROUP_TPMS", "false", cfg.getObuConfigValues());
        cfg.updateState(GWProConfig.State.CONFIG_CHANGED);
        GWProConfig copy = cfg.getCopy();
        // assertSame shows that the copy holds the Boolean.FALSE constant itself.
        assertSame("copies keep the canonical Booleans", Boolean.FALSE, copy.getUserInputConfigValues().tpmsConfig.isActivated);
        user.applyParamChange("GROUP_TPMS", "true", cfg.getObuConfigValues());
        assertSame("the copy is independent", Boolean.FALSE, copy.getUserInputConfigValues().tpmsConfig.isActivated);

        cfg.updateState(GWProConfig.State.SAVE_DATA);
        assertFalse("no input while writing", cfg.canAcceptConfigChange());
        cfg.updateState(GWProConfig.State.WAIT_REBOOT);
        // The read in WAIT_REBOOT moves the state to DATA_SAVED and clears the user input; a
        // second identical read leaves DATA_SAVED as it is.
        cfg.updateConfig(box, new GWProSignals());
        assertEquals(GWProConfig.State.DATA_SAVED, cfg.getState());
        assertNull("written input dropped", cfg.getUserInputConfigValues().tpmsConfig.isActivated);
        cfg.updateConfig(box, new GWProSignals());
        assertEquals(GWProConfig.State.DATA_SAVED, cfg.getState());

        // An unconfirmed different host resets everything: a change is detected, no config counts
        // as read, the state is UNKNOWN, and the previous host stays as the last host name.
        cfg.setHostName("GWPRO-2", false, false);
        assertTrue(cfg.isObuChangeDetected());
        assertFalse(cfg.canAcceptConfigChange() || cfg.getObuAccess().isConfigRead());
        assertEquals(GWProConfig.State.UNKNOWN, cfg.getState());
        assertEquals("GWPRO-1", cfg.getLastHostName());

        // A config that was never initialized starts as NOT_CONNECTED, and its empty TPMS sections
        // compare as unchanged.
        GWProConfig none = new GWProConfig();
        assertEquals(GWProConfig.State.NOT_CONNECTED, none.getState());
        assertFalse(none.getObuConfigValues().tpmsConfig.isChangeDetected(none.getUserInputConfigValues().tpmsConfig));
    }
}
