/*
 * Shows a yes/no dialog as a fragment, sets a custom font from the asset font.ttf on its text, and
 * passes the chosen answer to the host activity as an index through
 * OnSelectedButtonListener.onDialogSelected.
 */
package com.dalvabex.halloweendrummachine;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogFragment extends Fragment implements View.OnClickListener{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog, container, false);

        LinearLayout linearLayout = rootView.findViewById(R.id.dialogLayout);
        // The whole layout also listens, so a tap outside both answers reaches onClick and is
        // reported as -1.
        linearLayout.setOnClickListener(this);

        TextView textViewNO = rootView.findViewById(R.id.textViewNO);
        TextView textViewYES = rootView.findViewById(R.id.textViewYES);


        TextView textView = rootView.findViewById(R.id.textViewDialog);
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewNO.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewYES.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));

        textViewNO.setOnClickListener(this);
        textViewYES.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // YES maps to 2, NO to 1, and any other view, such as the dialog background, maps to -1.
        int buttonIndex = translateIdToIndex(view.getId());
        // Throws ClassCastException if the activity does not implement OnSelectedButtonListener.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onDialogSelected(buttonIndex);
    }

    int translateIdToIndex(int id) {
        // Stays -1 for any id not matched by the switch.
        int index = -1;

        switch (id) {
            case R.id.textViewYES:
                index = 2;
                break;

            case R.id.textViewNO:
                index = 1;
                break;
        }

        return index;
    }
}
