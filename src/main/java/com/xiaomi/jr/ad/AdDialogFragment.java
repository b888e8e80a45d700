package com.xiaomi.jr.ad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.NetworkPolicy;
import com.xiaomi.jr.R;
import com.xiaomi.jr.deeplink.DeeplinkUtils;

/**
 * Shows a dialog ad. Arguments: "image_url" (loaded from Picasso's cache only, where AdManager put
 * it) and "url" (opened when the picture is tapped); also "id", "from" and "source" from the
 * caller. The close button dismisses it.
 */
public class AdDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ad_dialog, container, false);
        Bundle args = requireArguments();
        String imageUrl = args.getString("image_url");
        String url = args.getString("url");

        ImageView image = view.findViewById(R.id.ad_image);
        AdManager.picasso(requireContext())
                .load(imageUrl)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(image);
        image.setOnClickListener(v -> {
            DeeplinkUtils.openDeeplink(requireActivity(), null, url);
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.ad_close).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
