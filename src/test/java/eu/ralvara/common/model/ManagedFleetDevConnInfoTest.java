/*
 * Checks that ManagedFleetDevConnInfo accepts a connection only while the current box type equals
 * the accepted type and the current host name ends with the accepted serial. It also checks that
 * getCopy is unaffected by later changes, and that updateAcceptedParams(null) clears acceptance.
 */
package eu.ralvara.common.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ManagedFleetDevConnInfoTest {

    @Test
    public void connectionCountsOnlyForTheAcceptedBox() {
        ManagedFleetDevConnInfo info = new ManagedFleetDevConnInfo();
        info.setCurrentHostname("352123451234567");
        info.setCurrentObuType(OBU.OBUType.GW_PRO);
        assertFalse("nothing accepted", info.isAcceptedConnection());

        // "1234567" matches the last seven digits of the current host name; the later host ending
        // in "4999" does not.
        info.updateAcceptedParams(new ManagedFleetDevConnInfo("1234567", OBU.OBUType.GW_PRO));
        assertTrue("host ends with the serial", info.isAcceptedConnection());
        ManagedFleetDevConnInfo copy = info.getCopy();

        info.setCurrentObuType(OBU.OBUType.GW_BASIC);
        assertFalse("other box type", info.isAcceptedConnection());
        info.setCurrentObuType(OBU.OBUType.GW_PRO);
        info.setCurrentHostname("352123451234999");
        assertFalse("other box", info.isAcceptedConnection());
        assertTrue("copy unchanged", copy.isAcceptedConnection());

        copy.updateAcceptedParams(null);
        assertFalse("disconnect clears the accepted box", copy.isAcceptedConnection());
    }
}
