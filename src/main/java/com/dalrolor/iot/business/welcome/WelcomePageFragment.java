package com.dalrolor.iot.business.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.LoginActivity;

/**
 * One welcome page: its picture and a button to the next page; the last page's button marks
 * the welcome as seen and goes on to login.
 */
public class WelcomePageFragment extends Fragment {
    private static final String KEY_POSITION = "position";
    private static final int[] PICTURES = {R.drawable.welcome_page1, R.drawable.welcome_page2,
            R.drawable.welcome_page3, R.drawable.welcome_page4};

    public static WelcomePageFragment newInstance(int position) {
        WelcomePageFragment fragment = new WelcomePageFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_page, container, false);
        final int position = getArguments().getInt(KEY_POSITION);
        final boolean last = position == WelcomeActivity.PAGE_COUNT - 1;
        ((ImageView) view.findViewById(R.id.iv_welcome)).setImageResource(PICTURES[position % PICTURES.length]);
        Button next = (Button) view.findViewById(R.id.btn_next);
        next.setText(last ? R.string.app_welcome_start : R.string.app_welcome_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (last) {
                    WelcomeActivity.setHadFirstLoaded();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    ((WelcomeActivity) getActivity()).NextPage();
                }
            }
        });
        return view;
    }
}
