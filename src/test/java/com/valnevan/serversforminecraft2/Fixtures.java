/*
 * Helpers shared by the Robolectric tests. Files go under the sandbox's external storage, and
 * their parent folders are made on every access. writeServers builds info.txt as JSON text plus
 * one small PNG per server, and installGame registers only the game's package. start runs
 * MainActivity through its setup lifecycle, so tests write files or install the game before
 * calling it.
 */
package com.valnevan.serversforminecraft2;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Files under Robolectric's external storage, the game's package, images shown, and the start. */
class Fixtures {
    static final String OPTIONS = "games/com.mojang/minecraftpe/options.txt";
    static final String SERVERS_DIR = "valneVan/ServersForMinecraft2/Servers/";
    /** Six servers; C, A, B, D, E are featured. */
    static final String[][] SERVERS = {
            {"A", "SURVIVAL\",\"PVP"}, {"B", "CREATIVE"}, {"C", "PVP"},
            {"D", "FACTIONS"}, {"E", "SKYWARS"}, {"F", "SURVIVAL"}};

    static File file(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creating the parent folders here lets write and read work on paths whose folders don't
        // exist yet.
        file.getParentFile().mkdirs();
        return file;
    }

    static void write(String path, String text) throws IOException {
        Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(String path) throws IOException {
        return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
    }

    static void installGame() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.mojang.minecraftpe";
        // Only a package record is added, with no activities, so the game has no launch intent
        // until a test adds one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void writeServers() throws IOException {
        StringBuilder json = new StringBuilder("{\"servers\":[");
        for (String[] server : SERVERS) {
            String name = server[0];
            // Only A, first in SERVERS, gets no leading comma. Category text is placed between
            // quotes as it stands, so A's entry expands to the two categories SURVIVAL and PVP.
            json.append(name.equals("A") ? "" : ",").append("{\"serverName\":\"").append(name)
                    .append("\",\"ip\":\"").append(name.toLowerCase()).append(".example.net\",\"port\":19132,\"icon\":\"")
                    .append(name).append(".png\",\"previewImage\":\"").append(name).append("-big.png\",\"categories\":[\"")
                    .append(server[1]).append("\"]}");
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file(SERVERS_DIR + name + "-big.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The icon is a copy of the preview. Files.copy with no options throws if the icon
            // file already exists, so this runs once per fresh storage.
            Files.copy(file(SERVERS_DIR + name + "-big.png").toPath(), file(SERVERS_DIR + name + ".png").toPath());
        }
        write(SERVERS_DIR + "info.txt", json + "],\"featuredServers\":[\"C\",\"A\",\"B\",\"D\",\"E\"]}");
    }

    static Bitmap bitmap(View view, int imageId) {
        return ((BitmapDrawable) ((ImageView) view.findViewById(imageId)).getDrawable()).getBitmap();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
