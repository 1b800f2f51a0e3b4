/*
 * Shows one picture in a title-less full-screen dialog. newInstance stores the address in the
 * fragment arguments, onCreate applies the full-screen theme, and onCreateView has Glide load the
 * address into a PhotoView whose tap dismisses the dialog.
 */
package com.example.eiffelyk.yijianlian.modules.chats.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.zply.R;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * Full-screen look at one picture (a URL or a local path); a tap closes it.
 */
public class YJLChatLookImageFragment extends DialogFragment {

    private static final String ARG_URL = "image_url";

    /**
     * The address goes into the arguments Bundle rather than a field, so it is restored when the
     * system re-creates the fragment.
     */
    public static YJLChatLookImageFragment newInstance(String url) {
        YJLChatLookImageFragment fragment = new YJLChatLookImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, or the title and full-screen theme
        // would not apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yjl_chat_look_image, container, false);
        PhotoView photoView = view.findViewById(R.id.pv_look_image);
        // If the fragment has no arguments, Glide is handed null instead of the code throwing.
        Glide.with(this).load(getArguments() == null ? null : getArguments().getString(ARG_URL)).into(photoView);
        photoView.setOnClickListener(v -> dismiss());
        return view;
    }
}
