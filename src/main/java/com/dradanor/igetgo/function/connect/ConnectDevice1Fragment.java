/*
 * First step of the device-connect flow. A themed Next button swaps this fragment for
 * ConnectDevice2Fragment in the fragment_connect_device container and records the step on the back
 * stack.
 */
package com.dradanor.igetgo.function.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.utils.UIUtils;

/**
 * First step of connecting a device: asks for the watch to be on and near, then moves on to step 2.
 */
public class ConnectDevice1Fragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Factory that stores the two strings as fragment arguments under param1 and param2; arguments
     * survive when the system re-creates the fragment.
     */
    public static ConnectDevice1Fragment newInstance(String param1, String param2) {
        ConnectDevice1Fragment fragment = new ConnectDevice1Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View connectDevice1View = inflater.inflate(R.layout.fragment_connect_device1, container, false);
        Button btnConnect1Next = connectDevice1View.findViewById(R.id.bt_connect1_next);
        UIUtils.setButtonTheme(btnConnect1Next);
        btnConnect1Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replace removes whatever fragment sits in the container. addToBackStack(null)
                // makes Back return to this step instead of leaving the activity.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_connect_device, new ConnectDevice2Fragment());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        return connectDevice1View;
    }
}
