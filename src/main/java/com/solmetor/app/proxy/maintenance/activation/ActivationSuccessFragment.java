package com.solmetor.app.proxy.maintenance.activation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.activity.MainActivity;

/**
 * Shown after a successful activation. Next opens the main screen and closes the activation
 * screen, so Back does not return to it.
 */
public class ActivationSuccessFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_success, container, false);
        view.findViewById(R.id.buttonNext).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
                activity.finish();
            }
        });
        return view;
    }
}
