/*
 * Shows a colour-picking dialog built on LobsterPicker, offering the colours in
 * Utils.MATERIAL_COLORS and passing the outcome to the hosting activity through Listener.
 * getInstance stores the title and previous colour as fragment arguments, which onCreateDialog
 * reads back. onAttach takes the listener from the host, so all three buttons depend on it having
 * run.
 */
package com.soltevio.vertretungsplan.frontend;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.com.johan.vertretungsplan.utils.Utils;
import com.larswerkman.lobsterpicker.ColorAdapter;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.soltevio.vertretungsplan_2.R;
import com.larswerkman.lobsterpicker.LobsterPicker;

import java.util.Objects;

public class LobsterpickerDialogFragment extends AppCompatDialogFragment {
    private Listener listener;
    private LobsterPicker lobsterPicker;

    public static LobsterpickerDialogFragment getInstance(String title, int previousColour) {
        LobsterpickerDialogFragment fragment = new LobsterpickerDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("previous_color", previousColour);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_lobsterpicker, null);
        lobsterPicker = v.findViewById(R.id.lobsterpicker);
        // Each palette entry has a single shade, so the shade argument is ignored and the position
        // indexes the colour array directly.
        lobsterPicker.setColorAdapter(new ColorAdapter() {
            @Override
            public int color(int pos, int shade) {
                return Utils.MATERIAL_COLORS[pos];
            }

            @Override
            public int size() {
                return Utils.MATERIAL_COLORS.length;
            }

            @Override
            public int shades(int pos) {
                return 1;
            }
        });
        // The previous colour is used both as the history entry and as the initial selection.
        lobsterPicker.setHistory(getArguments().getInt("previous_color"));
        lobsterPicker.setColor(getArguments().getInt("previous_color"));
        lobsterPicker.setColorHistoryEnabled(true);

        builder.setView(v)
                .setTitle(getArguments().getString("title"))
                .setPositiveButton(R.string.ok, (dialogInterface, i) ->
                        listener.onColorPicked(lobsterPicker.getColor()))
                .setNegativeButton(R.string.color_back_to_default, (d, id) ->
                        listener.onColorBackToDefault())
                .setNeutralButton(R.string.cancel, (dialog, which) -> {
                    Objects.requireNonNull(getDialog()).cancel();
                    listener.onCancelColorPicker();
                });
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement Listener; otherwise the cast failure is rethrown with a
        // message naming the context.
        try {
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement LobsterpickerDialogFragment.Listener");
        }
    }

    public interface Listener {
        void onColorPicked(int colour);
        void onColorBackToDefault();
        void onCancelColorPicker();
    }
}
