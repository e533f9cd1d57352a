/*
 * Success screen of the connect flow: its one button leaves the connect activity, going to the
 * profile screen on first start or otherwise to the main screen in a fresh task.
 */
package com.dradanor.igetgo.function.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.function.myprofile.MyProfileActivity;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.utils.PreferencesUtils;
import com.dradanor.igetgo.utils.UIUtils;

public class ConnectDevice5Fragment extends Fragment {

    private View connectDevice5View;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        connectDevice5View = inflater.inflate(R.layout.fragment_connect_device5, container, false);
        Button btNext = connectDevice5View.findViewById(R.id.bt_connect5_next);
        UIUtils.setButtonTheme(btNext);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "first_start" defaults to true, so the profile screen opens until that flag has
                // been stored as false.
                if (PreferencesUtils.getBoolean(UIUtils.getContext(), "first_start", true)) {
                    startActivity(new Intent(getActivity(), MyProfileActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // NEW_TASK with CLEAR_TASK starts MainActivity in a new task and clears the
                    // activities that were in it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                // The host activity is finished on both paths, so Back does not return to the
                // connect flow.
                getActivity().finish();
            }
        });
        return connectDevice5View;
    }
}
