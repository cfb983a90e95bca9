/*
 * Builds the server screen from a Server decoded out of the "SERVER" extra, fills the name,
 * preview image and address views, and wires two buttons. One button passes the stored server to
 * addServer, which rewrites the game's server list file through UpdateServers. The other asks the
 * package manager for the game's launch intent.
 */
package com.valnevan.serversforminecraft2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;

/**
 * Shows the server given as JSON in the extra "SERVER". "Add Server" puts it into the game's
 * server list, and "Open Minecraft" starts the game.
 */
public class ViewServerActivity extends AppCompatActivity {
    private Server server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_server);
        // The whole screen reads this one object, so onCreate must set it before either click
        // handler can run.
        server = new Gson().fromJson(getIntent().getStringExtra("SERVER"), Server.class);

        ((TextView) findViewById(R.id.serverName)).setText(server.getServerName());
        ((ImageView) findViewById(R.id.previewImage)).setImageBitmap(server.getPreviewImage());
        ((TextView) findViewById(R.id.serverAddress)).setText(server.getIp() + ":" + server.getPort());

        findViewById(R.id.addServer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addServer();
            }
        });
        findViewById(R.id.openMinecraft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is null when the game's package is absent or has no launcher activity, and
                // then the click does nothing.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Appends "index:name:address:port" to the game's external_servers.txt, numbered one past the
     * lines already there.
     */
    private void addServer() {
        String path = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftpe/external_servers.txt";
        String text = new File(path).exists() ? UpdateServers.getInfoFromFileWithNextLine(path) : "";
        // A missing or empty file gives index 1. With one line already there, split gives one
        // part, so the new line is numbered 2, as in 1:B:... followed by 2:E:.... The new line
        // gets a leading "\n" only when earlier text exists.
        int index = text.isEmpty() ? 1 : text.split("\n").length + 1;
        String line = index + ":" + server.getServerName() + ":" + server.getIp() + ":" + server.getPort();
        UpdateServers.setFile(path, text.isEmpty() ? line : text + "\n" + line);
    }
}
