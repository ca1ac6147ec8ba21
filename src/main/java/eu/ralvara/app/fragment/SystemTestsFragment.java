/*
 * Sends a SYSTEM_TESTS request once the fragment has started and the EventBus registration is in
 * place, then builds its rows from the SystemTestsData reply on the main thread. Rows sit in a
 * plain ViewGroup whose child positions match the test indices. Both that index and result updates
 * depend on this. Run buttons send a DriverAction whose id is the index, or the run-all marker,
 * and later replies update the matching rows.
 */
package eu.ralvara.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmetor.app.android.core.test.SystemTestBase;
import com.solmetor.app.android.core.test.SystemTestResult;
import com.solmetor.app.android.core.test.SystemTestsData;

import java.io.Serializable;
import java.util.ArrayList;

import eu.ralvara.app.R;
import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.RequestData;

/**
 * The service's system tests: each test's id, description, preconditions and last result, a
 * button to run it (DriverAction SYSTEM_TESTS with the test's index) and one to run all
 * ("BRING_ME_EVERYONE"; tests that take long are skipped there). The results come back as
 * SystemTestsData.
 */
public class SystemTestsFragment extends EventBusFragment {
    private ViewGroup mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_tests, container, false);
        mList = view.findViewById(R.id.system_tests_list);
        view.findViewById(R.id.system_tests_run_all).setOnClickListener(v -> runTests("BRING_ME_EVERYONE"));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart registers with the EventBus first, so the reply cannot arrive before this
        // fragment is listening.
        send(new RequestData(RequestData.Type.SYSTEM_TESTS, null));
    }

    /**
     * A reply may carry a full test list, results only, or both; the list is drawn first so
     * results can find their rows.
     */
    public void onEventMainThread(SystemTestsData data) {
        ArrayList<SystemTestBase> tests = data.getTests();
        if (tests != null) {
            // A new test list replaces all rows instead of adding to them.
            mList.removeAllViews();
            for (int i = 0; i < tests.size(); i++) {
                View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_system_test, mList, false);
                ((TextView) row.findViewById(R.id.system_test_id)).setText(tests.get(i).getId());
                ((TextView) row.findViewById(R.id.system_test_description)).setText(tests.get(i).getDescription());
                ((TextView) row.findViewById(R.id.system_test_preconditions)).setText(tests.get(i).getPreconditions());
                // The index is captured as text per row; the third row sends "2".
                String index = String.valueOf(i);
                row.findViewById(R.id.system_test_run).setOnClickListener(v -> runTests(index));
                mList.addView(row);
                // showResult runs after addView because it finds the row by child position.
                showResult(i, tests.get(i).getResult());
            }
        }
        ArrayList<SystemTestResult> results = data.getResults();
        if (results != null) {
            for (int i = 0; i < results.size(); i++) {
                // When getOneResultIndex is zero or more, every result goes to that row; for
                // example, index 4 with one result updates row 4. Otherwise result i goes to row
                // i.
                showResult(data.getOneResultIndex() >= 0 ? data.getOneResultIndex() : i, results.get(i));
            }
        }
    }

    private void showResult(int index, SystemTestResult result) {
        // Expects a row at this position; rows exist only after a test list has been received.
        View row = mList.getChildAt(index);
        ((TextView) row.findViewById(R.id.system_test_state)).setText(result.getResultState().toString());
        ((TextView) row.findViewById(R.id.system_test_message)).setText(result.getMessage());
    }

    private void runTests(String id) {
        // The test id goes in as the action's argument; the other fields stay null.
        send(new DriverAction(null, DriverAction.Type.SYSTEM_TESTS, id, null, null));
    }

    private void send(Serializable data) {
        // Wraps the payload in a message and sends it through the hosting activity's service
        // connection.
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(data));
    }
}
