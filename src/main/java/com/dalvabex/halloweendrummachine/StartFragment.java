package com.dalvabex.halloweendrummachine;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * Builds the start screen with two text buttons and sends their clicks to the hosting activity as
 * codes 1 for Start and 2 for More Games. Both buttons use a font loaded from the app assets, and
 * the Start button plays the alpha1 animation when the view is created.
 */
public class StartFragment extends Fragment implements View.OnClickListener {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_start, container, false);

        TextView buttonStart = rootView.findViewById(R.id.textViewStart);
        // The font is read from the assets folder each time the view is created.
        buttonStart.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));

        TextView buttonMoreGames = rootView.findViewById(R.id.textViewMoreGames);
        buttonMoreGames.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));


        buttonStart.setOnClickListener(this);
        buttonMoreGames.setOnClickListener(this);

        Animation myFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha1);
        buttonStart.startAnimation(myFadeInAnimation);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // A view id with no match maps to -1, which MainActivity answers only with its click
        // sound.
        int buttonIndex = translateIdToIndex(v.getId());

        // The hosting activity must implement OnSelectedButtonListener, or this cast throws
        // ClassCastException.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onStartFragmentSelected(buttonIndex);
    }

    /**
     * Maps the two button view ids to the codes that onStartFragmentSelected handles: Start gives
     * 1 and More Games gives 2, and any other id gives -1.
     */
    int translateIdToIndex(int id) {
        int index = -1;

        switch (id) {
            case R.id.textViewStart:
                index = 1;
                break;
            case R.id.textViewMoreGames:
                index = 2;
                break;

            default:

        }
        return index;
    }
}
