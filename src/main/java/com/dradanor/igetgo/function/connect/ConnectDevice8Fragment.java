/*
 * Failure screen of the connect flow; its Cancel button pops the back stack, returning to the
 * screen that was showing before this one was added.
 */
package com.dradanor.igetgo.function.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.utils.UIUtils;

public class ConnectDevice8Fragment extends Fragment {

    private View connectDevice8View;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        connectDevice8View = inflater.inflate(R.layout.fragment_connect_device8, container, false);
        Button btCancel = connectDevice8View.findViewById(R.id.bt_connect8_cancel);
        UIUtils.setButtonTheme(btCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        return connectDevice8View;
    }
}
