/*
 * Second step of the device connection flow: it inflates its layout and themes the next button. On
 * click, it replaces the content of fragment_connect_device with ConnectDevice3Fragment.
 */
package com.dradanor.igetgo.function.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.utils.UIUtils;

public class ConnectDevice2Fragment extends Fragment {

    private View connectDevice2View;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        connectDevice2View = inflater.inflate(R.layout.fragment_connect_device2,container,false);
         Button btnConnect2Next = (Button) connectDevice2View.findViewById(R.id.bt_connect2_next);

        UIUtils.setButtonTheme(btnConnect2Next);

        btnConnect2Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectDevice3Fragment connectDevice3Fragment = new ConnectDevice3Fragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_connect_device,connectDevice3Fragment);
                // Adding the swap to the back stack lets Back return to this step; the null name
                // means the entry can only be popped, not looked up by name.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        return connectDevice2View;
    }
}
