/*
 * Adapts a list of Server objects to list rows, each showing a name and an icon, and can hand back
 * one server as a Gson JSON string by its position.
 */
package com.valnevan.serversforminecraft2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class AllServersListAdapter extends ArrayAdapter<Server> {
    private LayoutInflater layoutInflater;
    private List<Server> servers;
    private Context context;

    public AllServersListAdapter(Context context, List<Server> servers, LayoutInflater li) {
        super(context, R.layout.list_view_item, servers);
        this.context = context;
        this.servers = servers;
        this.layoutInflater = li;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = layoutInflater.inflate(R.layout.list_view_item, null, true);
        TextView serverName = rowView.findViewById(R.id.serverName);
        ImageView serverIcon = rowView.findViewById(R.id.serverIcon);
        // FIT_XY stretches the icon to fill the view without keeping its aspect ratio.
        serverIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        serverName.setText(servers.get(position).getServerName());
        serverIcon.setImageBitmap(servers.get(position).getIcon());
        return rowView;
    }

    /**
     * Returns the server at pos as JSON, the same form the activities pass in the SERVER extra;
     * pos must be a valid index into the backing list.
     */
    public String getServer(int pos) {
        Gson gson = new Gson();
        return gson.toJson(servers.get(pos));
    }
}
