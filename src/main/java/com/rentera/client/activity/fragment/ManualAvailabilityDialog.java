package com.rentera.client.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.amazon.chime.R;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.models.PresenceSetting;
import com.rentera.client.models.PresenceSetting.ManualAvailability;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.XBaseModel;
import com.rentera.idiom.XDict;

/**
 * Lets the user set a manual availability (automatic, available, busy). The choice is saved on
 * the server; then the target gets result 1 with the new setting under "manual status changed".
 * The argument "manual status origin" is the availability shown as chosen.
 */
public class ManualAvailabilityDialog extends RenteraBasicDialogFragment {
    public static final String ARG_ORIGIN = "manual status origin";
    public static final String RESULT_CHANGED = "manual status changed";

    public static ManualAvailabilityDialog newInstance(Bundle args, Fragment target) {
        ManualAvailabilityDialog dialog = new ManualAvailabilityDialog();
        dialog.setArguments(args);
        dialog.setTargetFragment(target, args.getInt(ARG_REQUEST_CODE));
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_manual_presence, null);
        ManualAvailability origin = (ManualAvailability) getArguments().getSerializable(ARG_ORIGIN);
        bind(view, R.id.manual_presence_automatic_checkbox, ManualAvailability.AUTOMATIC, origin);
        bind(view, R.id.manual_presence_available_checkbox, ManualAvailability.AVAILABLE, origin);
        bind(view, R.id.manual_presence_busy_checkbox, ManualAvailability.BUSY, origin);
        view.findViewById(R.id.manual_presence_cancel_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dispatchDialogResult(DIALOG_CANCEL, null);
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    private void bind(View view, int id, final ManualAvailability availability, ManualAvailability origin) {
        RadioButton button = (RadioButton) view.findViewById(id);
        button.setChecked(availability == origin);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(availability);
            }
        });
    }

    private void save(ManualAvailability availability) {
        XDict params = PresenceSetting.getCreateParams(availability, null);
        final PresenceSetting setting = XBaseModel.initWithMap(params, PresenceSetting.class);
        RenteraDAO.getInstance().forClass(PresenceSetting.class).create(getActivity(), params,
                new XAsyncUICallback<PresenceSetting>((RenteraFragmentActivity) getActivity()) {
                    @Override
                    protected void onOk(PresenceSetting result) {
                        dispatchDialogResult(DIALOG_OK, new XDict(RESULT_CHANGED, setting));
                        dismissAllowingStateLoss();
                    }
                });
    }
}
