/*
 * Shows one featured server as a carousel page, with a name and a preview image scaled by a stored
 * factor. The page index, scale and server JSON travel in the fragment's arguments, so the system
 * can recreate the page; the context and pager adapter arrive later through setup. Clicking the
 * image opens ViewServerActivity with the server looked up through the adapter by the stored
 * index.
 */
package com.valnevan.serversforminecraft2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

public class FeaturedServersFragment extends Fragment {
    private FeaturedServersPagerAdapter adapter;
    private Context context;

    private Gson gson;

    /**
     * Packs the page state into a Bundle and builds the fragment with Fragment.instantiate, which
     * keeps the arguments for recreation.
     */
    public static Fragment newInstance(MainActivity context, int pos, float scale, String serverSerialized) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putString("server", serverSerialized);
        return Fragment.instantiate(context, FeaturedServersFragment.class.getName(), b);
    }

    /**
     * Called after newInstance. A page that the system restores is set up from its activity when
     * clicked, because the click listener uses context and adapter.
     */
    public void setup(Context context, FeaturedServersPagerAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        gson = new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gson is created here as well, since a recreated page can reach onCreateView without
        // setup having run.
        gson = new Gson();
        LinearLayout l = null;
        // With no parent container there is nothing to attach to, so no view is returned.
        if (container == null) {
            return l;
        }

        l = (LinearLayout)inflater.inflate(R.layout.featured_servers_carousel_item, container, false);
        final int pos = this.getArguments().getInt("pos");
        final String serverGson = this.getArguments().getString("server");
        Server server = gson.fromJson(serverGson, Server.class);

        TextView tv = l.findViewById(R.id.text);
        tv.setText(server.getServerName());
        ImageView iv = l.findViewById(R.id.image);
        iv.setImageBitmap(server.getPreviewImage());
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    setup(getActivity(), ((MainActivity) getActivity()).adapter);
                }
                Intent intent = new Intent(context, ViewServerActivity.class);
                // getServer takes pos modulo the page count again; pos is already 0 to 4 from
                // getItem, so the index does not change.
                intent.putExtra("SERVER",adapter.getServer(pos));
                context.startActivity(intent);
            }
        });

        FeaturedServersCarouselLayout root = l.findViewById(R.id.root);
        float scale = this.getArguments().getFloat("scale");
        root.setScaleBoth(scale);

        return l;
    }
}
