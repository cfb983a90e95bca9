package com.valnevan.serversforminecraft2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.util.List;

/**
 * One server as read by Gson from info.txt. The icon and preview image are the names of image
 * files in the folder of info.txt, decoded on each call.
 */
public class Server {
    private String serverName;
    private String ip;
    private int port;
    private String icon;
    private String previewImage;
    private List<CategoryType> categories;

    public String getServerName() {
        return serverName;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public Bitmap getIcon() {
        return decode(icon);
    }

    public Bitmap getPreviewImage() {
        return decode(previewImage);
    }

    public List<CategoryType> getCategories() {
        return categories;
    }

    private static Bitmap decode(String fileName) {
        return BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/valneVan/ServersForMinecraft2/Servers/" + fileName);
    }
}
