/*
 * Form where the user enters or scans an activation code, backed by ActivationFragmentViewModel.
 * The fragment gives the model its context, an update callback and a permission check, and gives
 * it a navigation callback that swaps in ActivationSuccessFragment. Typing, button clicks and
 * connectivity broadcasts feed the model, and each is followed by updateView, which redraws every
 * message and enabled state from the model. The connectivity receiver is registered in onResume
 * and unregistered in onPause, and updateView acts only while the fragment is resumed.
 */
package com.solmetor.app.proxy.maintenance.activation;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.solmetor.app.proxy.maintenance.R;
import com.idemtelematics.lib_activation.ActivationApiFactory;
import com.idemtelematics.lib_activation.ActivationClientImpl;

import eu.ralvara.common.android.helper.PermissionHelper;

public class ActivationFragment extends Fragment  {
    /**
     * Public because ActivationActivity writes scanned codes into it directly.
     */
    public EditText editTextActivationCode;
    private Button buttonActivate;
    private View noConnectivityMessage;
    private View requestFailedMessage;
    private View codeNotAcceptedMessage;
    private View codeInUseMessage;
    private View codeHasWrongTypeMessage;
    private View progressLoading;
    private View codeNotValidMessage;
    private View permissionMissingMessage;
    private View scanQRcode;
    private ActivationFragmentViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the view model once per fragment instance, with an activation client created by
        // the library factory.
        viewModel = new ActivationFragmentViewModel(new ActivationClientImpl(ActivationApiFactory.createActivationApi()), new ActivationFragmentViewModel.View() {
            @Override
            public Context getContext() {
                // May return null when the fragment is detached. The model uses it for the device
                // id and for preferences.
                return getActivity();
            }

            @Override
            public void onUpdate() {
                updateView();
            }

            @Override
            public boolean isPermissionMissing() {
                // Treats the permission as missing whenever the helper reports any missing
                // permission (a non-null result).
                return PermissionHelper.getMissingPermissions(getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}) != null;
            }
        }, new ActivationFragmentViewModel.NavigationController() {
            @Override
            public void showSuccess() {
                // Replaces the whole content area, so this fragment is removed once activation
                // succeeds.
                getParentFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new ActivationSuccessFragment())
                        .commit();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editTextActivationCode = view.findViewById(R.id.editTextActivationCode1);
        buttonActivate = view.findViewById(R.id.buttonActivate);
        progressLoading = view.findViewById(R.id.loading);
        codeNotValidMessage = view.findViewById(R.id.codeNotValidMessage);
        permissionMissingMessage = view.findViewById(R.id.permissionMissingMessage);
        requestFailedMessage = view.findViewById(R.id.requestFailedMessage);
        codeNotAcceptedMessage = view.findViewById(R.id.codeNotAcceptedMessage);
        codeInUseMessage = view.findViewById(R.id.codeInUseMessage);
        codeHasWrongTypeMessage = view.findViewById(R.id.codeHasWrongTypeMessage);
        noConnectivityMessage = view.findViewById(R.id.noConnectivityMessage);

        // Filters are installed before the watcher, so the model only sees text that has already
        // been filtered.
        applyInputFilters(editTextActivationCode);
        editTextActivationCode.addTextChangedListener(new BindingTextWatcher());
        buttonActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.activate();
                // activate() has just set the activating flag, so this redraw shows the progress
                // view and disables the button while the request runs.
                updateView();
            }
        });

        scanQRcode = view.findViewById(R.id.button_qr_code);
        scanQRcode.setOnClickListener(view1 -> {
            // The scan result goes to the activity's onActivityResult, not to this fragment.
            IntentIntegrator integrator = new IntentIntegrator(getActivity());
            integrator.initiateScan();
        });
    }


    /**
     * register the BroadcastReceiver with the intent values to be matched
     */
    @Override
    public void onResume() {
        super.onResume();
        // Connectivity is read again on each resume, because broadcasts received while paused
        // never reach this fragment.
        updateConnectivity();
        updateView();
        Activity activity = getActivity();
        if (activity != null) {
            // Must stay paired with the unregisterReceiver in onPause.
            activity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * unregister the BroadcastReceiver
     */
    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        if (activity != null) {
            activity.unregisterReceiver(connectivityReceiver);
        }
    }

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                updateConnectivity();
                updateView();
            }
        }
    };

    private void updateConnectivity() {
        Activity activity = getActivity();
        if (activity != null) {
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

                // Counts a network that is still connecting as connected, and no active network as
                // disconnected.
                boolean connected = (networkInfo != null && networkInfo.isConnectedOrConnecting());

                viewModel.setConnectivity(connected);
            }
        }
    }

    private void applyInputFilters(EditText editText) {
        final InputFilter[] filters = editText.getFilters();
        // Appends to the field's existing filters instead of replacing them, so any filters from
        // the layout keep running first.
        final InputFilter[] newFilters = new InputFilter[filters.length + 2];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new HexDigitInputFilter();
        newFilters[filters.length + 1] = new InputFilter.AllCaps();
        editText.setFilters(newFilters);
    }

    private final class BindingTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit, including a setText from a scan, revalidates the code before the view is
            // redrawn.
            viewModel.setActivationCode(s.toString());
            updateView();
        }
    }

    private void updateView() {
        // Skipped when not resumed; onResume calls it again, so state changed in the meantime is
        // still shown.
        if (isResumed()) {
            codeNotValidMessage.setVisibility(!viewModel.isValid() ? View.VISIBLE : View.GONE);
            permissionMissingMessage.setVisibility(viewModel.isMissingPermission() ? View.VISIBLE : View.GONE);
            progressLoading.setVisibility(viewModel.isActivating() ? View.VISIBLE : View.GONE);
            editTextActivationCode.setEnabled(!viewModel.isMissingPermission());
            scanQRcode.setEnabled(!viewModel.isMissingPermission());
            // Activate is enabled only when no request is in flight and the code is 12 characters
            // long, passes the check and there is connectivity.
            buttonActivate.setEnabled(!viewModel.isActivating() && viewModel.isComplete() && viewModel.isValid() && viewModel.hasConnectivity());
            requestFailedMessage.setVisibility(viewModel.isRequestFailed() ? View.VISIBLE : View.GONE);
            codeNotAcceptedMessage.setVisibility(viewModel.isCodeNotAcceptedError() ? View.VISIBLE : View.GONE);
            codeInUseMessage.setVisibility(viewModel.isCodeInUseError() ? View.VISIBLE : View.GONE);
            codeHasWrongTypeMessage.setVisibility(viewModel.isWrongTypeError() ? View.VISIBLE : View.GONE);
            // Because of the getters' conditions, at most one of the connectivity, request-failed
            // and code-error messages is visible at a time.
            noConnectivityMessage.setVisibility(!viewModel.hasConnectivity() ? View.VISIBLE : View.GONE);
        }
    }

    private static final class HexDigitInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null tells the framework to accept the input unchanged, which happens only
            // when every character is allowed.
            boolean keepOriginal = true;
            StringBuilder sb = new StringBuilder(end - start);
            // Drops disallowed characters. For example, a typed "1g2" becomes "12".
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isCharAllowed(c))
                    sb.append(c);
                else
                    keepOriginal = false;
            }
            if (keepOriginal)
                return null;
            else {
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(sb);
                    TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                    return sp;
                } else {
                    return sb;
                }
            }
        }

        private boolean isCharAllowed(char c) {
            // Accepts Character.isDigit digits and the letters a–f in either case; upper-casing is
            // left to the AllCaps filter.
            return Character.isDigit(c) || "abcdef".contains(Character.toString(Character.toLowerCase(c)));
        }
    }
}
