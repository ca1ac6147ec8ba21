/*
 * Walks GWProDiagnostics through host confirmation, report states and copying. A host name counts
 * as a change until it is confirmed, and input is refused before CONFIG_READ. One direct config
 * change blocks another while routine calls stay allowed, a read does not leave REPORT_CHANGED,
 * and SAVE_REPORT refuses input. A copy keeps its category state and activation flag when the
 * original changes later, and a new host clears the access object.
 */
package eu.ralvara.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.CategoryState;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.DiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.UserInputFields;

public class GWProDiagnosticsTest {

    @Test
    public void reportStateHostChangeAndCopies() {
        GWProDiagnostics diag = new GWProDiagnostics();
        diag.init(new OBU(OBU.OBUType.GW_PRO));
        diag.setHostName("GWPRO-1", false, true);
        assertTrue(diag.isObuChangeDetected());
        diag.confirmHostName("GWPRO-1");
        // This is the confirmed host again, so no change is flagged.
        diag.setHostName("GWPRO-1", false, false);
        assertFalse("same box again", diag.isObuChangeDetected());
        assertFalse("nothing read yet", diag.canAcceptDiagChange());

        diag.updateState(GWProDiagnostics.State.CONFIG_READ);
        assertTrue(diag.canAcceptDiagChange() && diag.configChangeAllowed());
        diag.requestDirectConfigChange();
        // After one direct change request, configChangeAllowed turns false while
        // routineCallAllowed stays true.
        assertFalse("one direct change at a time", diag.configChangeAllowed());
        assertTrue(diag.routineCallAllowed());

        diag.updateState(GWProDiagnostics.State.REPORT_CHANGED);
        // A CONFIG_READ that arrives in REPORT_CHANGED is ignored.
        diag.updateState(GWProDiagnostics.State.CONFIG_READ);
        assertEquals("a config read keeps the report open", GWProDiagnostics.State.REPORT_CHANGED, diag.getState());
        diag.updateState(GWProDiagnostics.State.SAVE_REPORT);
        assertFalse("no changes while the report is written", diag.canAcceptDiagChange());

        // The flag is set directly, so the copy can be checked for the very same Boolean.
        diag.getDiagReportValues().tpmsDiagnostics.isActivated = Boolean.TRUE;
        diag.getDiagReportValues().applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_TPMS, UserInputFields.STATUS, "OK");
        GWProDiagnostics copy = diag.getCopy();
        // The original moves to NOK after the copy was taken; the copy still has to report OK.
        diag.getDiagReportValues().applyDiagnosticsUiChange(DiagnosticsCategories.GROUP_TPMS, UserInputFields.STATUS, "NOK");
        assertEquals(CategoryState.OK, copy.getDiagReportValues().getCategoryState(DiagnosticsCategories.GROUP_TPMS));
        assertSame(Boolean.TRUE, copy.getDiagReportValues().tpmsDiagnostics.isActivated);

        diag.setHostName("GWPRO-2", false, false);
        assertTrue("another box", diag.isObuChangeDetected());
        // After another host, getObuAccess returns null.
        assertNull(diag.getObuAccess());
    }
}
