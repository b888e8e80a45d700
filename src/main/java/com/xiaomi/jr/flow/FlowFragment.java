package com.xiaomi.jr.flow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xiaomi.jr.R;
import com.xiaomi.jr.base.BaseFragment;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.scaffold.config.BackendClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A native flow page tab: the "title" argument over a list of entries read from the "url"
 * argument, a JSON array of {"title": ..., "desc": ..., "deeplink": ...}. Tapping an entry opens
 * its deeplink (one without a scheme is taken under the backend's base URL). refresh() loads the
 * list the first time and after reload(); it may run before the fragment is attached, and the
 * list shows once the view exists. With the argument "onResumeIntercepted" the host refreshes
 * the page on resume, otherwise the fragment does.
 */
public class FlowFragment extends BaseFragment {

    /** One entry of a flow page. */
    static class FlowItem {
        String title;
        String desc;
        String deeplink;
    }

    private enum State { LOADING, LOADED, FAILED }

    private final List<FlowItem> mItems = new ArrayList<>();
    private State mState = State.LOADING;

    @Override
    protected void onLoad() {
        Bundle args = getArguments();
        String url = args != null ? args.getString("url") : null;
        if (TextUtils.isEmpty(url)) {
            mState = State.FAILED;
            render();
            return;
        }
        mState = State.LOADING;
        render();
        BackendClient.get(url, 0, (status, body) -> {
            List<FlowItem> items = status == 200 ? parse(body) : null;
            if (items != null) {
                mItems.clear();
                mItems.addAll(items);
                mState = State.LOADED;
            } else {
                mState = State.FAILED;
            }
            render();
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flow_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        TextView title = view.findViewById(R.id.flow_title);
        title.setText(args != null ? args.getString("title") : null);
        render();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        if (args == null || !args.getBoolean("onResumeIntercepted")) {
            refresh();
        }
    }

    /** Shows the current state in the view, if there is one yet. */
    private void render() {
        View view = getView();
        if (view == null) {
            return;
        }
        TextView status = view.findViewById(R.id.flow_status);
        ViewGroup list = view.findViewById(R.id.flow_items);
        list.removeAllViews();
        switch (mState) {
            case LOADING:
                status.setVisibility(View.VISIBLE);
                status.setText(R.string.flow_loading);
                return;
            case FAILED:
                status.setVisibility(View.VISIBLE);
                status.setText(R.string.flow_load_failed);
                return;
            default:
                break;
        }
        if (mItems.isEmpty()) {
            status.setVisibility(View.VISIBLE);
            status.setText(R.string.flow_empty);
            return;
        }
        status.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (FlowItem item : mItems) {
            View row = inflater.inflate(R.layout.flow_item, list, false);
            ((TextView) row.findViewById(R.id.flow_item_title)).setText(item.title);
            TextView desc = row.findViewById(R.id.flow_item_desc);
            desc.setText(item.desc);
            desc.setVisibility(TextUtils.isEmpty(item.desc) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(item.deeplink)) {
                String deeplink = BackendClient.toUrl(item.deeplink);
                row.setOnClickListener(v -> DeeplinkUtils.openDeeplink(this, item.title, deeplink));
            }
            list.addView(row);
        }
    }

    private static List<FlowItem> parse(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            FlowItem[] items = new Gson().fromJson(body, FlowItem[].class);
            if (items == null) {
                return null;
            }
            List<FlowItem> result = new ArrayList<>();
            for (FlowItem item : Arrays.asList(items)) {
                if (item != null && !TextUtils.isEmpty(item.title)) {
                    result.add(item);
                }
            }
            return result;
        } catch (JsonParseException e) {
            return null;
        }
    }
}
